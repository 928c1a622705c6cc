package com.selrito.background.controller.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.databinding.Observable;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.background.ui.BackgroundCategoryLoader;
import app.ui.callback.BackPressListener;
import app.ui.callback.FragmentAttachListener;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.selrito.background.controller.view_model.BackgroundsSearchFragmentViewModel;
import com.selrito.background.model.entity.Background;
import com.selrito.background.model.entity.BackgroundCategory;
import com.selrito.common.util.BitmapSafeSaveTask;
import com.selrito.commons.util.MenuTintUtils;
import com.selrito.commons.util.ReverseIterable;
import com.selrito.crop.controller.fragment.CropFragment;
import com.selrito.photo.mixer.BR;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.binding.BackgroundsSearchFragmentBinding;
import com.selrito.photomixer.application.GlideRequestsFactory;
import com.selrito.photomixer.application.XApplication;
import com.selrito.photomixer.model.PictureInfo;
import com.selrito.text.controller.fragment.AnalyticsFragment;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collections;
import java.util.List;

/**
 * Shows background categories as tabs of a pager and lets the user add a gallery picture through a
 * crop overlay. The host, either the context or getParentFragment(), must implement BackgroundSelectionListener
 * and FragmentAttachListener, or attaching throws ClassCastException.
 */
public class BackgroundsSearchFragment extends AnalyticsFragment implements
		BackPressListener,
		CropFragment.OnCropListener,
		BackgroundsSearchPageFragment.BackgroundPageListener,
		ViewPager.OnAdapterChangeListener,
		FragmentManager.OnBackStackChangedListener {

	/**
	 * Various Callbacks.
	 */
	protected BackgroundSelectionListener backgroundListener;
	protected FragmentAttachListener host;

	private BackgroundCategoryLoader loader;

	/**
	 * Binding.
	 */
	private BackgroundsSearchFragmentBinding binding;
	private BackgroundsSearchFragmentViewModel viewModel;

	/**
	 * Keeps track whether the crop fragment is overlapping.
	 * 背景网格视图上面的裁剪窗口是否存在及可见
	 */
	private boolean fragmentOverlapping;

	/**
	 * Picture info to load from select from local storage or URI opening
	 * intent. 从选择图片获取PictureInfo,或者读取URI
	 */
	private PictureInfo pictureInfo;

	/**
	 * A background was selected.
	 * 
	 * @param background
	 *            selected background
	 */
	@Override
	public void onBackgroundSelected(Background background) {
		backgroundListener.onBackgroundSelected(background);
	}

	public static BackgroundsSearchFragment newInstance() {
		BackgroundsSearchFragment fragment = new BackgroundsSearchFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Request code 1 must match the check in onActivityResult. The analytics event is logged
	 * only when launching the picker did not throw.
	 */
	public void openGalleryPicker() {
		try {
			Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, 1);

			Bundle params = new Bundle();
			params.putString("content_type", "gallery");
			analytics.logEvent("background_add_from", params);
		} catch (ActivityNotFoundException e) {
			Snackbar.make(getView(), R.string.error_add_from_gallery_no_app_available, Snackbar.LENGTH_LONG).show();
		}
	}

	/**
	 * Registered as a back stack listener in onCreate, so the host hears of every back stack
	 * change.
	 */
	@Override
	public void onBackStackChanged() {
		// Notify the host about the back stack change.
		host.onFragmentAttached(getChildFragmentManager());
	}

	/**
	 * Require user their permission to pick an image from the gallery.
	 */
	private void ensureStoragePermission() {
		if (getContext() == null) {
			return;
		}

		if (android.support.v4.content.ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			// When this check passes, the flag is stored. When it later fails with the flag set,
			// the app details settings screen opens instead of a new request. Without the flag,
			// the else branch could not tell a never-asked state from an earlier pass through
			// here.
			if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
				prefs.edit().putBoolean("keyWriteExternalStorageShowRequestPermissionRationale", true).apply();

				// Request code 3 must match the case handled in onRequestPermissionsResult.
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						3);
			} else {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
				boolean writeExternalStorageShowRationale = prefs.getBoolean(
						"keyWriteExternalStorageShowRequestPermissionRationale",
						false);

				if (writeExternalStorageShowRationale) {
					Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));
					startActivity(intent);
				} else {
					requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							3);
				}
			}
		} else {
			openGalleryPicker();
		}
	}

	private void setToolbarTitle() {
		if (getActivity() == null) {
			return;
		}
		final Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
		toolbar.setTitle(R.string.backgrounds);
	}

	@Override
    public void onDestroyView() {
		// The view model is written to saved state, so it drops its adapter reference along with
		// the view.
		viewModel.setAdapter(null);
	    super.onDestroyView();
    }

	@Override
	public void onDetach() {
		backgroundListener = null;
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Show the crop fragment for a picture picked from the gallery.
		if (pictureInfo != null) {
			// pictureInfo stays set until the crop is cancelled or finished, so this runs on every
			// call. showCropFragment adds nothing while a fragment tagged "cropFragment" exists.
			showCropFragment();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Both keys are read back in onCreateView. The view model must
		// stay Serializable.
		outState.putBoolean("mFragmentOverlapping", fragmentOverlapping);

		outState.putSerializable("viewModel", viewModel);
	}

	/*
	 * Shows the crop fragment for the picked picture unless it is already added.
	 */
	private void showCropFragment() {
		CropFragment cropFragment = (CropFragment) getChildFragmentManager().findFragmentByTag("cropFragment");
		if (cropFragment == null) {
			URI input_uri = (pictureInfo.getPictureURI() != null)
					? pictureInfo.getPictureURI()
					: URI.create(Uri.fromFile(new File(pictureInfo.getPicturePath())).toString());

			final CropFragment.CropRequest crop_request = new CropFragment.CropRequest(input_uri);
			cropFragment = CropFragment.newInstance(crop_request);
			FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			transaction.add(R.id.background_content,
					cropFragment,
					"cropFragment");
			// The back stack entry lets back remove the overlay. handleBackPress clears
			// fragmentOverlapping once the child back stack is empty.
			transaction.addToBackStack("cropFragment");
			transaction.commit();

			fragmentOverlapping = true;
		}
	}

	@Override
	public boolean handleBackPress() {
		List<Fragment> fragments = getChildFragmentManager().getFragments();
		if (fragments != null) {
			// Walks from the last fragment to the first, so the most recently added child that
			// is visible handles back. Only that one child is asked. With none, false is returned.
			for (Fragment fragment : ReverseIterable.of(fragments)) {
				if (fragment != null
						&& fragment.isVisible()
						&& fragment instanceof BackPressListener) {
					final boolean ret = ((BackPressListener)fragment).handleBackPress();
					if (ret && getChildFragmentManager().getBackStackEntryCount() == 0) {
						fragmentOverlapping = false;
						setToolbarTitle();
					}
					return ret;
				}
			}
		}
		return false;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		bindBackgroundListener(context);
		bindHost(context);
	}

	private void bindBackgroundListener(Context context) {
		// The context is checked before getParentFragment(), and the first match wins.
		if (context instanceof BackgroundSelectionListener) {
			backgroundListener = (BackgroundSelectionListener) context;
		} else if (getParentFragment() instanceof BackgroundSelectionListener) {
			backgroundListener = (BackgroundSelectionListener) getParentFragment();
		} else {
			throw new ClassCastException("Parent of "
					+ BackgroundsSearchFragment.class.toString()
					+ " must implement"
					+ BackgroundSelectionListener.class.toString());
		}
	}

	private void bindHost(Context context) {
		if (context instanceof FragmentAttachListener) {
			host = (FragmentAttachListener) context;
		} else if (getParentFragment() instanceof FragmentAttachListener) {
			host = (FragmentAttachListener) getParentFragment();
		} else {
			throw new ClassCastException("Parent of "
					+ BackgroundsSearchFragment.class.toString()
					+ " must implement"
					+ FragmentAttachListener.class.toString());
		}
	}

	@Override
	public void onCropFailed() {
		// Forget the picked picture.
		fragmentOverlapping = false;
		// Clearing pictureInfo stops onResume() from opening the crop again.
		pictureInfo = null;
	}

	/**
	 * Called when crop fragment is done cropping.
	 */
	@Override
	public void onCropped(Bitmap pic) {

		fragmentOverlapping = false;
		pictureInfo = null;

		// The bitmap is stored on the view model before the save starts with tempFileCallback.
		viewModel.setCroppedBackground(pic);
		viewModel.setSavingTempFile(true);
		loader.cropBackground(tempFileCallback);
	}

	private Menu menu;

	{
		// Refreshes the menu on a property change; the callback is never registered.
		new Observable.OnPropertyChangedCallback() {
			@Override
			public void onPropertyChanged(
					Observable sender,
					int propertyId) {
				if (propertyId == BR.savingTempFile) {
					BackgroundsSearchFragment.this.onPrepareOptionsMenu(menu);
				}
			}
		};
	}

	BitmapSafeSaveTask.BitmapSafeSaveCallback tempFileCallback = new BitmapSafeSaveTask.BitmapSafeSaveCallback() {
		@Override
		public void onSaveFailed() {
			viewModel.setSavingTempFile(false);
		}

		@Override
		public void onSaveSucceeded(File imageFile) {
			// On a null file, or while paused, the previous temp path is kept. The old file is
			// deleted only after a new one exists, so the view model refers to one temp file at
			// most. The saving flag is reset in every case.
			if (imageFile != null && !paused) {
				// Reclaim space occupied by temp file.
				if (viewModel.getUriString() != null) {
					File old = new File(viewModel.getUriString());
					old.delete();
				}
				viewModel.setUriString(imageFile.getAbsolutePath());
				backgroundListener.onImagePathSelected(viewModel.getUriString());
			}
			viewModel.setSavingTempFile(false);
		}
	};

	/**
	 * Loads the category icons into the tabs once the pager has its adapter.
	 */
	@Override
	public void onAdapterChanged(ViewPager viewPager, PagerAdapter oldAdapter, PagerAdapter newAdapter) {
		// Runs on every pager adapter change. Other adapter types, and a null getContext(), are ignored.
		if (!(newAdapter instanceof CategoryPagerAdapter) || getContext() == null) {
			return;
		}

		CategoryPagerAdapter adapter = (CategoryPagerAdapter) newAdapter;
		for (int i = 0; i < adapter.getCount(); i++) {
			// An index without a tab is skipped. Each tab gets its own listener, which sets either
			// the loaded icon or the error drawable.
			final TabLayout.Tab tab = binding.searchTabLayout.getTabAt(i);
			if (tab == null)
				continue;
			tab.setCustomView(R.layout.background_tab_background);

			com.bumptech.glide.request.RequestListener<Drawable> listener = new com.bumptech.glide.request.RequestListener<Drawable>() {
				@Override
				public boolean onLoadFailed(
						GlideException e,
						Object model,
						Target<Drawable> target,
						boolean isFirstResource) {
					Context context = getContext();
					if (context == null) {
						return false;
					}

					try {
						tab.setIcon(R.drawable.background_tab_background_error);
					} catch (IllegalArgumentException ignore) {
						return false;
					}
					return false;
				}

				@Override
				public boolean onResourceReady(
						Drawable resource,
						Object model,
						Target<Drawable> target,
						com.bumptech.glide.load.DataSource dataSource,
						boolean isFirstResource) {
					Context context = getContext();
					if (context == null) {
						return false;
					}

					try {
						tab.setIcon(resource);
					} catch (IllegalArgumentException ignore) {
						return false;
					}
					return false;
				}
			};
			BackgroundCategory category = adapter.getCategory(i);
			GlideRequestsFactory.with(this)
					.load(category.getUrl())
					.listener(listener)
					.submit(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
		}
	}

	/**
	 * Positions must lie in [0, getCount()). Only getCount() tolerates a null list.
	 */
	public static class CategoryPagerAdapter extends FragmentPagerAdapter {
		private List<BackgroundCategory> categories;

		public CategoryPagerAdapter(FragmentManager fm) {
			super(fm);
			categories = Collections.emptyList();
		}

		public CategoryPagerAdapter(FragmentManager fm, List<BackgroundCategory> categories) {
			super(fm);
			this.categories = categories;
		}

		@Override
		public int getCount() {
			return (categories == null) ? 0 : categories.size();
		}

		@Override
		public Fragment getItem(int position) {
			return BackgroundsSearchPageFragment.newInstance(
					new BackgroundsSearchPageFragment.BackgroundsRequest(categories.get(position)));
		}

		public BackgroundCategory getCategory(int position) {
			return categories.get(position);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return categories.get(position).getName();
		}

		@Override
		public Parcelable saveState() {
			// Returns null, so no page state is kept by this adapter.
			return null;
		}

		public void setCategories(List<BackgroundCategory> categories) {
			this.categories = categories;
		}
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		// A fresh view model starts with an empty adapter. On restore, the adapter is rebuilt from
		// the saved categories and handed to the restored view model.
		if (savedInstanceState == null) {
			final CategoryPagerAdapter categoryPagerAdapter = new CategoryPagerAdapter(getChildFragmentManager());
			viewModel = new BackgroundsSearchFragmentViewModel(categoryPagerAdapter);
		} else {
			fragmentOverlapping = savedInstanceState.getBoolean("mFragmentOverlapping");
			viewModel = (BackgroundsSearchFragmentViewModel) savedInstanceState.getSerializable("viewModel");

			final CategoryPagerAdapter categoryPagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(), viewModel.getCategories());
			viewModel.initAdapter(categoryPagerAdapter);
		}
		// The loader takes the view model, so it is created only after the view model exists.
		loader = new BackgroundCategoryLoader(getContext(), viewModel);

		binding = android.databinding.DataBindingUtil.inflate(inflater,
				R.layout.background_fragment_backgrounds_search,
				container,
				false);
		binding.setViewModel(viewModel);
		binding.setHandler(loader);

		binding.searchTabLayout.setupWithViewPager(binding.viewPager);
		// Registers this fragment for adapter changes, which load the tab icons.
		binding.viewPager.addOnAdapterChangeListener(this);

		loader.load(getContext());

		return binding.getRoot();
	}

	private void addFromGallery() {
		ensureStoragePermission();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clear any saved project.
		XApplication.getDefaultPreferences(getContext())
		.edit()
		.remove("PhotoMixerProject")
		.apply();
		setHasOptionsMenu(true);
		// Listen for back stack changes.
		getChildFragmentManager().addOnBackStackChangedListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Back is left to the activity.
				getActivity().onBackPressed();
				return true;
			case R.id.action_pictoris_app:
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://promo-two.example/in-app-ad"));
					// If no app can open the link, nothing happens and the item still counts as
					// handled.
					startActivity(intent);
				} catch (ActivityNotFoundException ignore) {
				}
				return true;
			case R.id.action_photo_frames_app:
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://promo-one.example/in-app-ad"));
					startActivity(intent);
				} catch (ActivityNotFoundException ignore) {
				}
				return true;

			case R.id.background_add_from_gallery:
				addFromGallery();
				return true;

			default:
				return false;
		}
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// The menu field stays null until onCreateOptionsMenu runs, so calls that pass it may
		// send null.
		if (menu == null) {
			return;
		}

		super.onPrepareOptionsMenu(menu);

		setToolbarTitle();

		// While a temp file is saving, every item except home and save is disabled.
		for (int i = 0; i < menu.size(); ++i) {
			MenuItem menuItem = menu.getItem(i);

			// Menu items "Home" and "Save" are allowed in any state
			if (menuItem.getItemId() == android.R.id.home ||
					menuItem.getItemId() == R.id.menu_item_save) {

				// Don't change the enable state of specific items
				continue;
			}

			// Are we saving a temp file
			menuItem.setEnabled(
					!viewModel.isSavingTempFile()
			);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		this.menu = menu;

		// Clearing first keeps repeated inflation from adding duplicate items.
		menu.clear();
		inflater.inflate(R.menu.background_backgrounds_search_actions_menu, menu);

		// Tint the add-from-gallery icon
		MenuItem menuItem = menu.findItem(R.id.background_add_from_gallery);

		MenuTintUtils.tintDrawable(((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar()
				.getThemedContext(),
				menuItem.getIcon(),
				android.R.attr.textColorPrimary);
	}

	/**
	 * Receives response on write external storage permission request.
	 */
	@Override
	public void onRequestPermissionsResult(
			int requestCode,
			String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode) {
			case 3:
				// Only one permission is requested, so only the first result matters. An empty
				// array counts as denied.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					openGalleryPicker();
				} else {
					if (getView() != null) {
						Snackbar snackbar = Snackbar.make(
								getView(), R.string.error_require_permission_to_open_gallery,
								Snackbar.LENGTH_LONG);
						snackbar.setAction(R.string.retry, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Retry runs the whole check again, so it may open settings
								// instead of asking.
								ensureStoragePermission();
							}
						});
						snackbar.show();
					}
				}
				break;
		}
	}

	/**
	 * Handles the picture picked from the gallery.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK &&
				requestCode == 1) {
			if (requestCode == 1) {
				if (data != null) {
					Uri contentURI = data.getData();
					if (contentURI == null) {
						Snackbar.make(getView(),
								R.string.error_loading_selected_image_no_more_available,
								Snackbar.LENGTH_SHORT).show();
					} else {
						// A path from the DATA column is preferred. A null or empty path, a null
						// cursor or an empty cursor falls back to the content URI. A
						// URISyntaxException leaves pictureInfo as it was.
						String[] filePath = {MediaStore.Images.Media.DATA};
						Cursor cursor = getContext()
								.getContentResolver()
								.query(contentURI, filePath, null, null, null);
						if (cursor != null && cursor.moveToFirst()) {
							int columnIndex = cursor.getColumnIndex(filePath[0]);
							// Check we got anything back
							if (columnIndex == -1) {
								Snackbar.make(getView(),
										R.string.error_loading_selected_image_no_more_available,
										Snackbar.LENGTH_SHORT).show();
								cursor.close();
							} else {

								// Cursor should be moved to first by now & should return a string
								String path = cursor.getString(columnIndex);
								if (path != null && !path.isEmpty()) {
									if (cursor.getString(columnIndex) == null) {
										Snackbar.make(getView(),
												R.string.error_loading_selected_image_no_more_available,
												Snackbar.LENGTH_SHORT).show();
									} else {
										pictureInfo = new PictureInfo(cursor.getString(columnIndex));
										cursor.close();
									}
								} else {
									// No file path available, fall back to the content URI.
									try {
										pictureInfo = new PictureInfo(new URI(contentURI.toString()));
									} catch (URISyntaxException e) {
										e.printStackTrace();
									}
									cursor.close();
								}
							}
						} else {
							if (cursor != null) {
								cursor.close();
							}
							try {
								pictureInfo = new PictureInfo(new URI(contentURI.toString()));
							} catch (URISyntaxException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Callbacks to the host of this fragment.
	 */
	public interface BackgroundSelectionListener {

		/**
		 * We got a background from user. Now send it further to higher up.
		 */
		void onBackgroundSelected(Background background);

		// 图片存储路径选择
		void onImagePathSelected(String picturePath);
	}
}
