/*
 * Hosts the photo editor's result screen, where the edited image can be cropped, filtered, reset,
 * saved to the gallery or shared. onCreate builds or restores a serializable view model, loads the
 * image from its URI string, and hands the same view model to the presenter and to the data-bound
 * layout. Crop and filters editors are child fragments that replace the content area and report
 * back through onCropped or onFilterSaved, which store the new bitmap and ask the presenter to
 * export a temp file. The view model's fragmentOverlapping flag records whether an editor covers
 * the content, and its savingTempFile property, observed between onStart and onStop, switches the
 * FAB and menu items off while a write is running. Saving runs through a storage-permission check
 * before the presenter exports to the gallery and imageSaveCallback reports the outcome.
 */
package com.selrito.photomixer.controller.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.BaseTransientBottomBar;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ShareCompat.IntentBuilder;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.ui.callback.BackPressListener;
import image.loader.BitmapLoader;
import ui.mixer.SharePresenter;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selrito.common.util.BitmapSaveTask;
import com.selrito.common.util.StepTooltip;
import com.selrito.commons.util.MenuTintUtils;
import com.selrito.commons.util.ReverseIterable;
import com.selrito.commons.util.UiUtils;
import com.selrito.crop.controller.fragment.CropFragment;
import com.selrito.filter.controller.fragment.FiltersDialog;
import com.selrito.googletools.entity.RaterState;
import com.selrito.photo.mixer.BR;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.binding.ShareFragmentBinding;
import com.selrito.photomixer.activity.BaseActivity;
import com.selrito.photomixer.application.KeyProvider;
import com.selrito.photomixer.application.XApplication;
import com.selrito.photomixer.controller.view_model.ShareFragmentViewModel;
import com.selrito.photomixer.model.PictureInfo;
import com.selrito.text.controller.fragment.AnalyticsFragment;

import java.io.File;
import java.net.URI;
import java.util.List;

/**
 * Implements the crop and filter listeners so the child editors it opens can hand results back,
 * and BackPressListener so the host activity can route Back through it.
 */
public class ShareFragment extends AnalyticsFragment implements FiltersDialog.OnFilterSavedListener, CropFragment.OnCropListener, BackPressListener
{

	/**
	 * The activity's floating button, reused here as the share button; it is looked up in
	 * onActivityCreated, and hideSaveButton needs it to be set by then.
	 */
	private FloatingActionButton fab;
	/**
	 * Kept from onCreateOptionsMenu so onResume and the view-model callback can re-run
	 * onPrepareOptionsMenu; it is still null before the menu is first created.
	 */
	private Menu menu;
	/**
	 * Saved in onSaveInstanceState and restored in onCreate; the presenter and the layout binding
	 * hold this same instance, so all of them see the same image, URI string and flags.
	 */
	private ShareFragmentViewModel viewModel;
	private SharePresenter shareProcessor;
	private it.sephiroth.android.library.tooltip.Tooltip.TooltipView tooltip;
	/**
	 * Non-null only between showSavingDialog and dismissProgressDialog.
	 */
	private ProgressDialog progressDialog;
	private Snackbar errorSnackbar;
	/**
	 * Holds the latest saved or not-saved snackbar so onPause can dismiss it; each new snackbar
	 * replaces the reference.
	 */
	private Snackbar statusSnackbar;
	private FirebaseAnalytics analytics;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		analytics = FirebaseAnalytics.getInstance(getContext().getApplicationContext());

		// A new view model on first creation; after recreation the serialized one brings back the
		// URI string and flags.
		if (savedInstanceState == null)
			viewModel = new ShareFragmentViewModel();
		else
		{
			viewModel = (ShareFragmentViewModel) savedInstanceState.getSerializable("viewModel");
		}

		// Built after the view model is chosen, so the presenter works on the restored instance.
		shareProcessor = new SharePresenter(getContext(), viewModel);


		if (getArguments() != null)
		{
			// The argument only fills an empty URI string, so a restored view model keeps the one
			// it already had.
			if (viewModel.getUriString() == null || viewModel.getUriString().isEmpty())
			{
				String uriStringFromBundle = getArguments().getString("uriString");
				viewModel.setUriString(uriStringFromBundle);
			}
		}
		// The image is reloaded from the URI string on every creation, including after a restore.
		Bitmap originalImage = BitmapLoader.loadBitmap(viewModel.getUriString());
		viewModel.setOriginalImage(originalImage);
	}

	/**
	 * Stores the URI under "uriString", the key onCreate reads; passing it as an argument lets the
	 * framework hand it back when the fragment is recreated.
	 */
	public static ShareFragment newInstance(String imageUri)
	{
		ShareFragment shareFragment = new ShareFragment();
		Bundle args = new Bundle();
		args.putString("uriString", imageUri);
		shareFragment.setArguments(args);
		return shareFragment;
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// The key must match the one read in onCreate.
		outState.putSerializable("viewModel", viewModel);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Binding the view model and presenter means layout expressions and click handlers reach
		// the same objects the fragment uses.
		ShareFragmentBinding shareLayout = DataBindingUtil.inflate(inflater, R.layout.share_fragment_share, container, false);
		shareLayout.setShareFragmentViewModel(viewModel);
		shareLayout.setPresenter(shareProcessor);
		return shareLayout.getRoot();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The button is in the activity layout, so it can only be found once the activity exists.
		// hideSaveButton clears any old listener and hides it, then showSaveButton installs the
		// share listener unless an editor is covering the content.
		fab = (FloatingActionButton) getActivity().findViewById(R.id.main_fab);
		hideSaveButton();
		showSaveButton();
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		// Runs on every prepare, which also happens from onResume and the view-model callback, so
		// the title is put back after an editor changes it.
		setToolbarTitle();
		// This is null when onResume runs before onCreateOptionsMenu has stored a menu.
		if (menu == null) return;
		// Every item except Up and Save is disabled while the temp file is being written. Example:
		// with savingTempFile true, crop, filters and reset go disabled and Save stays enabled;
		// once it turns false they are enabled again.
		for (int i = 0; i < menu.size(); i++)
		{
			MenuItem item = menu.getItem(i);
			if (item.getItemId() == android.R.id.home || item.getItemId() == R.id.menu_item_save)
			{
				continue;
			}
			item.setEnabled(!viewModel.isSavingTempFile());
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		this.menu = menu;
		// Clearing first leaves only this fragment's items in the menu.
		menu.clear();
		inflater.inflate(R.menu.share_fragment_context_menu, menu);
		MenuTintUtils.tintMenu(((AppCompatActivity) getActivity()).getSupportActionBar().getThemedContext(), menu, android.R.attr.textColorPrimary);

		try
		{
			// Creating and at once destroying a RenderScript context tests whether RenderScript
			// works on this device. On failure the exception goes to Crashlytics, the view model
			// records it, and the filters item is hidden.
			RenderScript rs = RenderScript.create(getContext().getApplicationContext());
			rs.destroy();
			viewModel.setRsAvailable(true);
		} catch (RSRuntimeException e)
		{
			Crashlytics.logException(e);
			viewModel.setRsAvailable(false);
			menu.findItem(R.id.menu_item_filters).setVisible(false);
		}
		// The hint is attempted once, tracked by the pref_filter_tooltip_showed preference, and
		// only when filters are usable.
		if (viewModel.isRsAvailable() && !XApplication.getDefaultPreferences(getContext()).getBoolean("pref_filter_tooltip_showed", false))
		{
			// Posted to the main thread so it runs after the current menu pass, when the filters
			// item's view can be looked up in the activity.
			new Handler().post(new Runnable()
			{
				@Override
				public void run()
				{
					// Returns without setting the preference, so a later menu creation can try
					// again.
					if (getActivity() == null || getActivity().findViewById(R.id.menu_item_filters) == null)
					{
						return;
					}
					// While an editor covers the content the hint is skipped but still marked as
					// shown.
					if (viewModel.isFragmentOverlapping() == true)
					{
						XApplication.getDefaultPreferences(getContext()).edit().putBoolean("pref_filter_tooltip_showed", true).apply();
						return;
					}
					// paused comes from the superclass; when it is set no tooltip appears, but the
					// preference below is still written.
					if (!paused)
					{
						// New and returning users get different text; the anchor, gravity and
						// location are the same.
						if (XApplication.getRunType() == XApplication.RunType.NEW_USER)
						{
							tooltip = showTooltip(
									new StepTooltip(
											R.string.new_user_filters_tooltip,
											StepTooltip.Gravity.BOTTOM,
											StepTooltip.Location.TOOLBAR,
											R.id.menu_item_filters)
							);
						} else
						{
							tooltip = showTooltip(
									new StepTooltip(
											R.string.old_user_filters_tooltip,
											StepTooltip.Gravity.BOTTOM,
											StepTooltip.Location.TOOLBAR,
											R.id.menu_item_filters)
							);
						}
						// showTooltip returns null when the fragment has no context, activity or
						// view.
						if (tooltip != null)
							tooltip.show();
					}
					XApplication.getDefaultPreferences(getContext()).edit().putBoolean("pref_filter_tooltip_showed", true).apply();
				}
			});
		}
	}

	/**
	 * Called when the menu is prepared and when Back closes the last child editor; does nothing
	 * once detached.
	 */
	private void setToolbarTitle()
	{
		if (getActivity() == null)
		{
			return;
		}
		((Toolbar) getActivity().findViewById(R.id.toolbar)).setTitle(R.string.photo_editor_app_name);
	}

	/**
	 * Maps the step's location and gravity to an anchor view and a tooltip gravity, then builds a
	 * tooltip with an arrow, an overlay and a 300 ms show delay. TOOLBAR, ACTIVITY and any other
	 * location look the anchor up in the activity; only VIEW searches this fragment's view. A
	 * gravity that matches no case falls back to LEFT. The tooltip is only made here; the caller
	 * must call show().
	 */
	private it.sephiroth.android.library.tooltip.Tooltip.TooltipView showTooltip(StepTooltip step)
	{
		if (getContext() == null || getActivity() == null || getView() == null)
		{
			return null;
		}

		Context context = getContext();
		it.sephiroth.android.library.tooltip.Tooltip.Builder builder = new it.sephiroth.android.library.tooltip.Tooltip.Builder(101);

		builder.anchor(step.getLocation() == StepTooltip.Location.TOOLBAR
						? getActivity().findViewById(step.getViewId())
						: step.getLocation() == StepTooltip.Location.VIEW
						? getView().findViewById(step.getViewId())
						: step.getLocation() == StepTooltip.Location.ACTIVITY
						? getActivity().findViewById(step.getViewId())
						: getActivity().findViewById(step.getViewId()),
				step.getGravity() == StepTooltip.Gravity.BOTTOM
						? it.sephiroth.android.library.tooltip.Tooltip.Gravity.BOTTOM
						: step.getGravity() == StepTooltip.Gravity.TOP
						? it.sephiroth.android.library.tooltip.Tooltip.Gravity.TOP
						: step.getGravity() == StepTooltip.Gravity.LEFT
						? it.sephiroth.android.library.tooltip.Tooltip.Gravity.LEFT
						: step.getGravity() == StepTooltip.Gravity.RIGHT
						? it.sephiroth.android.library.tooltip.Tooltip.Gravity.RIGHT
						: step.getGravity() == StepTooltip.Gravity.CENTER
						? it.sephiroth.android.library.tooltip.Tooltip.Gravity.CENTER
						: it.sephiroth.android.library.tooltip.Tooltip.Gravity.LEFT
		);

		it.sephiroth.android.library.tooltip.Tooltip.ClosePolicy closePolicy = new it.sephiroth.android.library.tooltip.Tooltip.ClosePolicy();
		closePolicy.insidePolicy(true, false);
		closePolicy.outsidePolicy(true, false);

		builder.closePolicy(closePolicy, 0L);

		builder.activateDelay(0L);
		builder.showDelay(300L);
		builder.withArrow(true);
		builder.text(getResources(), step.getTextRes());
		builder.withOverlay(true);
		builder.fitToScreen(true);
		builder.floatingAnimation(it.sephiroth.android.library.tooltip.Tooltip.AnimationBuilder.DEFAULT);

		builder.build();

		return it.sephiroth.android.library.tooltip.Tooltip.make(context, builder);
	}

	/**
	 * The Show action opens the saved image in a viewer with read and write grant flags. The URI
	 * comes from imageSaveCallback and is a content URI on Android N and later, a file URI below
	 * that. Whatever dismisses the snackbar, including onPause, records a completion with false.
	 */
	public void showImageSavedSnackbar(final Uri imageUri)
	{
		if (getView() == null)
		{
			return;
		}
		statusSnackbar = Snackbar.make(getView(), R.string.image_saved, Snackbar.LENGTH_INDEFINITE)
				.setAction(R.string.show, new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(imageUri, "image/png");
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						getActivity().startActivity(intent);
					}
				})
				.addCallback(new BaseTransientBottomBar.BaseCallback<Snackbar>()
				{
					@Override
					public void onDismissed(Snackbar snackbar, int event)
					{
						super.onDismissed(snackbar, event);
						RaterState.requireInstance().recordCompletion(false);
					}
				});
		statusSnackbar.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Handled items return true; home breaks out of the switch and returns true after it.
		switch (item.getItemId())
		{
			case android.R.id.home:
			{
				getActivity().onBackPressed();
				break;
			}
			case R.id.menu_item_save:
			{
				if (getContext() != null)
				{
					if (getActivity() != null)
						((BaseActivity) getActivity()).hideInterstitial();
				}

				Bundle params = new Bundle();
				params.putString("item_name", "save");
				analytics.logEvent("share_select_menu_action", params);
				// Goes through the permission check, which either saves at once or asks for
				// storage permission first.
				retrySave();
				return true;
			}
			case R.id.menu_item_crop:
			{
				Bundle params = new Bundle();
				params.putString("item_name", "crop");
				analytics.logEvent("share_select_menu_action", params);
				// The tag lookup stops a second crop editor from opening while one is already
				// shown; the tap is then consumed and nothing happens.
				CropFragment existFragment = (CropFragment) getChildFragmentManager().findFragmentByTag("cropFragment");
				if (existFragment == null)
				{
					if (getContext() != null)
					{
						com.google.android.gms.analytics.Tracker tracker = XApplication.getTracker(getContext());
						com.google.android.gms.analytics.HitBuilders.EventBuilder dataMap = new com.google.android.gms.analytics.HitBuilders.EventBuilder();
						dataMap.setCategory("ShareOptionsItem");
						dataMap.setAction("ActionCrop clicked");
						dataMap.setLabel("ActionCrop item clicked");
						tracker.send(dataMap.build());
					}
					hideSaveButton();
					URI fileUri = URI.create(Uri.fromFile(new File(viewModel.getUriString())).toString());
					CropFragment cropFragment = CropFragment.newInstance(new CropFragment.CropRequest(fileUri));
					FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
					transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
					// The editor replaces the share content inside this fragment's child manager
					// and is added to its back stack, which handleBackPress reads.
					transaction.replace(R.id.share_content, cropFragment, "cropFragment");
					transaction.addToBackStack("cropFragment");
					transaction.commit();
					if (getActivity() != null)
						((BaseActivity) getActivity()).hideInterstitial();
					// Stays set until onCropped, onCropFailed or Back clears it; showSaveButton
					// and the tooltip check it meanwhile.
					viewModel.setFragmentOverlapping(true);
				}
				return true;
			}
			case R.id.menu_item_filters:
			{
				FiltersDialog existFragment = (FiltersDialog) getChildFragmentManager().findFragmentByTag("filtersDialog");
				if (existFragment == null)
				{
					// The item is hidden when RenderScript is missing; this guard also consumes
					// any click that still arrives.
					if (!viewModel.isRsAvailable())
					{
						return true;
					}
					Bundle params = new Bundle();
					params.putString("item_name", "filters");
					analytics.logEvent("share_select_menu_action", params);
					hideSaveButton();
					FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
					transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out, android.R.anim.fade_in, android.R.anim.fade_out);
					transaction.replace(R.id.share_content, FiltersDialog.newInstance(new PictureInfo(viewModel.getUriString())), "filtersDialog");
					// Unlike crop, the filters entry is added to the back stack without a name.
					transaction.addToBackStack(null);
					transaction.commit();
					if (getActivity() != null)
						((BaseActivity) getActivity()).hideInterstitial();
					viewModel.setFragmentOverlapping(true);
				}
				return true;
			}
			case R.id.menu_item_reset:
			{
				Bundle params = new Bundle();
				params.putString("item_name", "reset");
				analytics.logEvent("share_select_menu_action", params);
				// Reset goes straight to the presenter; no child editor opens.
				shareProcessor.resetAndExport();
				return true;
			}
			default:
				return false;
		}
		// Only the home case reaches this line.
		return true;
	}

	/**
	 * Clears the overlap flag, makes the cropped bitmap the current image and has the presenter
	 * write the temp file; savingTempFile changes are then handled by viewModelChangedCallback. An
	 * interstitial is tried only when the remote-config boolean named by KeyProvider.getFifthKey
	 * is true and the activity exists; otherwise inter stays false, and that value goes to
	 * recordCompletion.
	 */
	@Override
	public void onCropped(Bitmap bitmap)
	{
		viewModel.setFragmentOverlapping(false);
		viewModel.setCurrentImage(bitmap);
		shareProcessor.exportTempFile();
		boolean inter = false;
		if (FirebaseRemoteConfig.getInstance().getBoolean(KeyProvider.getFifthKey(getContext())) && getActivity() != null)
			inter = ((BaseActivity) getActivity()).tryShowInterstitial();
		RaterState.requireInstance().recordCompletion(inter);
	}

	/**
	 * Code 0 is the one requestStoragePermission uses; other codes are ignored here. A grant
	 * starts the gallery save at once. A denial, or an empty result array as Android gives when
	 * the request is interrupted, shows a snackbar whose Retry asks again.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode)
		{
			case 0:
			{
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					showSavingDialog();
					shareProcessor.exportToGallery(imageSaveCallback);
				} else
				{
					if (getView() == null)
					{
						return;
					}
					errorSnackbar = Snackbar.make(getView(), R.string.error_require_write_external_storage_for_save_in_gallery, Snackbar.LENGTH_LONG)
							.setAction(R.string.retry, new View.OnClickListener()
							{
								@Override
								public void onClick(View view)
								{
									requestStoragePermission();
								}
							});
					errorSnackbar.show();
				}
				break;
			}
		}
	}

	/**
	 * Used by imageSaveCallback when the export fails or returns no file; Retry goes back through
	 * the permission check.
	 */
	public void showSaveError()
	{
		if (getView() == null)
		{
			return;
		}
		statusSnackbar = Snackbar.make(getView(), R.string.image_not_saved, Snackbar.LENGTH_LONG);
		statusSnackbar.setAction(R.string.retry, new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				retrySave();
			}
		});
		statusSnackbar.show();
	}

	protected void retrySave()
	{
		requestStoragePermission();
	}

	/**
	 * Made non-cancelable so it stays up until the save callback or onPause dismisses it.
	 */
	public void showSavingDialog()
	{
		progressDialog = UiUtils.showProgressDialog(getContext(), 0, R.string.wait_while_saving);
		progressDialog.setCancelable(false);
	}

	/**
	 * Resets rotation, sets a tinted send icon, anchors the FAB to the bottom end of root_layout
	 * and installs the share listener. Nothing happens before fab is found or while an editor
	 * overlaps. On click the presenter fills a ShareCompat builder and the system chooser opens.
	 */
	public void showSaveButton()
	{
		if (getActivity() == null || fab == null || viewModel.isFragmentOverlapping())
		{
			return;
		}
		fab.setRotation(0);
		Drawable fabIcon = MenuTintUtils.getTintedDrawable(getContext(), R.drawable.ic_action_send_now, R.attr.colorTintActiveIcon);
		fab.setImageDrawable(fabIcon);
		CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
		lp.setAnchorId(R.id.root_layout);
		lp.anchorGravity = Gravity.END | Gravity.BOTTOM;
		fab.setLayoutParams(lp);
		fab.show();
		fab.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// A click can arrive after the fragment is detached, so both are checked before
				// any use.
				if (getContext() == null || getActivity() == null)
					return;

				XApplication.trackScreen(getContext(), "ShareDialog");
				analytics.setCurrentScreen(getActivity(), "ShareDialog", null);
				IntentBuilder shareBuilder = IntentBuilder.from(getActivity());
				shareProcessor.shareImage(shareBuilder);
				shareBuilder.startChooser();
				if (getActivity() != null)
					((BaseActivity) getActivity()).hideInterstitial();
				analytics.logEvent("share_select_fab_share", null);
			}
		});
	}

	/**
	 * The listener is cleared as well, so the shared FAB does nothing for this fragment until
	 * showSaveButton sets it again. fab must already have been set in onActivityCreated.
	 */
	public void hideSaveButton()
	{
		fab.setOnClickListener(null);
		fab.hide();
	}

	/**
	 * The null check makes later calls, from onPause or the save callback, do nothing after the
	 * first.
	 */
	public void dismissProgressDialog()
	{
		if (progressDialog == null)
			return;
		progressDialog.dismiss();
		progressDialog = null;
	}

	@Override
	public void onStop()
	{
		// Removed before super so property changes while stopped are not handled; onStart attaches
		// it again.
		viewModel.removeOnPropertyChangedCallback(viewModelChangedCallback);
		super.onStop();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		viewModel.addOnPropertyChangedCallback(viewModelChangedCallback);
	}

	/**
	 * Only the overlap flag is cleared; the image and the FAB are left as they are.
	 */
	@Override
	public void onCropFailed()
	{
		viewModel.setFragmentOverlapping(false);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Re-applies the enabled state of the menu items, since savingTempFile may have changed
		// while the callback was detached.
		onPrepareOptionsMenu(menu);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		// Removes this fragment's tooltip and every other tooltip in the context, then dismisses
		// both snackbars and the saving dialog. Dismissing the saved-image snackbar also runs its
		// recordCompletion callback.
		if (tooltip != null)
			tooltip.remove();
		tooltip = null;
		it.sephiroth.android.library.tooltip.Tooltip.removeAll(getContext());
		if (errorSnackbar != null)
			errorSnackbar.dismiss();
		if (statusSnackbar != null)
			statusSnackbar.dismiss();
		dismissProgressDialog();
	}

	/**
	 * Walks the child fragments newest first and gives Back to the first visible one that is a
	 * BackPressListener, returning its answer unchanged. If it handled Back and the child back
	 * stack is then empty, the share screen is restored: overlap cleared, FAB shown, title reset.
	 * With no such child, the FAB is hidden, the file at the URI string is deleted, and false lets
	 * the activity handle Back.
	 */
	@Override
	public boolean handleBackPress()
	{
		List<Fragment> fragments = getChildFragmentManager().getFragments();
		if (fragments != null)
		{
			for (Fragment fragment : ReverseIterable.of(fragments))
			{
				if (fragment != null && fragment.isVisible() && fragment instanceof BackPressListener)
				{
					boolean catched = ((BackPressListener) fragment).handleBackPress();
					if (catched && getChildFragmentManager().getBackStackEntryCount() == 0)
					{
						viewModel.setFragmentOverlapping(false);
						showSaveButton();
						setToolbarTitle();
					}
					return catched;
				}
			}
		}
		hideSaveButton();
		String tempStr = viewModel.getUriString();
		if (tempStr != null && !tempStr.isEmpty())
		{
			// The boolean result of delete is not checked.
			new File(tempStr).delete();
		}
		return false;
	}

	/**
	 * Same steps as onCropped, applied to the result of the filters editor.
	 */
	@Override
	public void onFilterSaved(Bitmap bitmap)
	{
		viewModel.setFragmentOverlapping(false);
		viewModel.setCurrentImage(bitmap);
		shareProcessor.exportTempFile();
		boolean inter = false;
		if (FirebaseRemoteConfig.getInstance().getBoolean(KeyProvider.getFifthKey(getContext())) && getActivity() != null)
			inter = ((BaseActivity) getActivity()).tryShowInterstitial();
		RaterState.requireInstance().recordCompletion(inter);
	}

	/**
	 * With WRITE_EXTERNAL_STORAGE already granted, saving starts at once; otherwise request code 0
	 * is used so onRequestPermissionsResult can match it. When Android says a rationale is due, a
	 * preference records it and the permission is asked for again. When no rationale is due, that
	 * preference tells whether this is the first request (ask) or a later one (open the settings
	 * screen).
	 */
	private void requestStoragePermission()
	{
		if (getContext() == null)
		{
			return;
		}
		if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
		{
			if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE))
			{
				PreferenceManager.getDefaultSharedPreferences(getContext())
						.edit()
						.putBoolean("keyWriteExternalStorageShowRequestPermissionRationale", true)
						.apply();
				requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
			} else
			{
				boolean shownRequestPermissionRationale = PreferenceManager.getDefaultSharedPreferences(getContext())
						.getBoolean("keyWriteExternalStorageShowRequestPermissionRationale", false);
				if (shownRequestPermissionRationale)
				{
					// The user declined before, so only the app settings screen can grant it now
					Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
					Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
					intent.setData(uri);
					startActivity(intent);
				} else
				{
					requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
				}
			}
		} else
		{
			showSavingDialog();
			shareProcessor.exportToGallery(imageSaveCallback);
		}
	}

	/**
	 * Reacts only to savingTempFile: while writing, the FAB is hidden; when writing ends, the menu
	 * is refreshed and the FAB is shown again, still subject to the overlap check. The prepare
	 * call after the branch runs in both cases, so items are disabled as soon as writing starts.
	 */
	private final Observable.OnPropertyChangedCallback viewModelChangedCallback = new Observable.OnPropertyChangedCallback()
	{
		@Override
		public void onPropertyChanged(Observable sender, int propertyId)
		{
			switch (propertyId)
			{
				case BR.savingTempFile:
				{
					if (viewModel.isSavingTempFile())
					{
						hideSaveButton();
					} else
					{
						onPrepareOptionsMenu(menu);
						showSaveButton();
					}
					onPrepareOptionsMenu(menu);
				}
			}
		}
	};
	BitmapSaveTask.BitmapSaveCallback imageSaveCallback = new BitmapSaveTask.BitmapSaveCallback()
	{
		@Override
		public void onSaveFailed()
		{
			dismissProgressDialog();
			showSaveError();
		}

		@Override
		public void onSaveSucceeded(File file)
		{
			dismissProgressDialog();
			if (file != null)
			{
				Uri uri;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
				{
					uri = FileProvider.getUriForFile(getContext(), "com.selrito.photo.mixer.fileprovider", file);
				} else
				{
					uri = Uri.fromFile(file);
				}
				shareProcessor.scanMediaFile(file.getAbsolutePath());
				showImageSavedSnackbar(uri);
			} else
			{
				showSaveError();
			}
		}
	};
}
