/*
 * Runs the editing screen and wires one project to every part of it: onCreate restores or creates
 * the project inside a retained child fragment, then builds the view models, touch controller and
 * presenter over that same instance. Pictures are asked for through loadPicture with a loader id,
 * and onLoadFinished turns each bitmap into a background, emoticon or mixable layer by that id.
 * Child panels and the source sheet report picks through the listener interfaces, which feed
 * loadPicture or the touch controller. The save button renders the project, writes it with
 * BitmapSafeSaveTask and passes the file to the host found in onAttach.
 */
package com.selrito.photomixer.controller.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.FileProvider;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.photo.preview.PreviewLoader;
import app.ui.callback.BackPressListener;
import app.ui.callback.ControlVisibilityListener;
import image.loader.BitmapLoader;
import image.loader.BitmapLoader.ImageResult;
import ui.layers.LayerListAdapter;
import ui.mixer.MixerPresenter;
import ui.mixer.MixerTouchController;

import com.selrito.background.controller.fragment.InlineBackgroundsFragment;
import com.selrito.background.model.entity.Background;
import com.selrito.common.util.BitmapSafeSaveTask;
import com.selrito.commons.util.DisplayUtils;
import com.selrito.commons.util.FileUtils;
import com.selrito.commons.util.UiUtils;
import com.selrito.emoticon.controller.fragment.EmoticonsSearchFragment;
import com.selrito.emoticon.model.entity.Emoticon;
import com.selrito.photo.mixer.BR;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.binding.PhotoMixerFragmentBinding;
import com.selrito.photomixer.application.XApplication;
import com.selrito.photomixer.controller.view_model.DocumentViewModel;
import com.selrito.photomixer.controller.view_model.PhotoMixerFragmentViewModel;
import com.selrito.photomixer.controller.view_model.PhotoMixerViewModel;
import com.selrito.photomixer.model.GraphicalObject;
import com.selrito.photomixer.model.Layer;
import com.selrito.photomixer.model.MixableGraphicalObject;
import com.selrito.photomixer.model.PhotoMixerProject;
import com.selrito.photomixer.model.PictureInfo;
import com.selrito.text.controller.fragment.AnalyticsFragment;
import com.selrito.text.controller.fragment.TextFragment;
import com.selrito.text.model.entity.Text;

import java.io.File;
import java.io.Serializable;
import java.net.URI;

/**
 * The editor: a background picture with photos, emoticons and text layered on it. The project is
 * kept by a retained ProjectFragment; the panels (backgrounds, emoticons, text) and the source
 * sheet for a photo to mix are child fragments that report back here. Pictures are loaded by
 * PreviewLoader: loader 0 is the background, 1 an emoticon, 2 a photo to mix.
 */
public class PhotoMixerFragment extends AnalyticsFragment implements BackPressListener,
        LoaderManager.LoaderCallbacks<ImageResult>,
        ControlVisibilityListener,
        LayerListAdapter.LayerClickCallback,
        InlineBackgroundsFragment.BackgroundPickListener,
        EmoticonsSearchFragment.EmoticonPickListener,
        TextFragment.TextListener,
        BackgroundBottomSheetFragment.BackgroundSourceListener {

    /**
     * The picture to open as background: a file path or a background of the catalogue.
     */
    public static class Request implements Serializable {
        /**
         * Each constructor sets one of the two fields and leaves the other null.
         * loadRequiredBackground checks the gallery URI before the background.
         */
        private String mPath;
        private Background mBackground;

        public Request(String path) {
            mPath = path;
        }

        public Request(Background background) {
            mBackground = background;
        }

        public String getPath() {
            return mPath;
        }

        public Background getBackground() {
            return mBackground;
        }
    }

    /**
     * Receives the rendered picture once the save task has written it. onAttach requires the
     * activity or the parent fragment to implement it.
     */
    public interface FileSavedListener {
        void onFileSaved(File file);
    }

    /**
     * Set in onAttach and cleared in onDetach. tempFileCallback checks it because a save can end
     * after the host is gone.
     */
    private FileSavedListener listener;
    private PhotoMixerFragmentBinding binding;
    /**
     * Wraps the project for layer state and tools. documentViewModel wraps its document, and
     * fragmentViewModel holds screen state such as the required background and the loading, saving
     * and error flags.
     */
    private PhotoMixerViewModel viewModel;
    private DocumentViewModel documentViewModel;
    private PhotoMixerFragmentViewModel fragmentViewModel;
    private MixerTouchController touchController;
    private MixerPresenter presenter;
    private FloatingActionButton fab;
    /**
     * Path of the temp file the camera writes into. It is kept in the Bundle so onActivityResult
     * can still load it after recreation.
     */
    private String cameraPhotoPath;

    /**
     * The request is read back from the arguments in onCreate, and only on a fresh start.
     */
    public static PhotoMixerFragment newInstance(Request request) {
        PhotoMixerFragment fragment = new PhotoMixerFragment();

        Bundle args = new Bundle();
        args.putSerializable("request", request);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The activity is checked first, so a parent fragment is used only when the activity is
        // not a listener.
        if (context instanceof FileSavedListener) {
            listener = (FileSavedListener) context;
        } else if (getParentFragment() instanceof FileSavedListener) {
            listener = (FileSavedListener) getParentFragment();
        } else {
            // Failing here makes a wrong host show up at attach time rather than at the first
            // save.
            throw new ClassCastException("Parent of " + PhotoMixerFragment.class.toString()
                    + " must implement " + FileSavedListener.class.toString());
        }
    }

    @Override
    public void onDetach() {
        listener = null;
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The project outlives a configuration change in the retained ProjectFragment.
        ProjectFragment projectFragment = (ProjectFragment) getChildFragmentManager().findFragmentByTag("projectFragment");
        // A project fragment found by tag is reused; otherwise a new one is added. The reference
        // is used at once, so its project is set even before the commit runs.
        if (projectFragment == null) {
            projectFragment = ProjectFragment.newInstance();
            getChildFragmentManager().beginTransaction().add(projectFragment, "projectFragment").commit();
        }
        // Preferences are read only when there is saved state, so JSON left by an earlier session
        // is ignored on a fresh start and a blank project is made.
        if (projectFragment.getProject() == null) {
            // After a process restart the project comes back from what onSaveInstanceState wrote.
            String json = savedInstanceState == null ? null
                    : XApplication.getDefaultPreferences(getContext()).getString("PhotoMixerProject", null);
            projectFragment.setProject(json == null ? new PhotoMixerProject() : readProject(json));
        }
        PhotoMixerProject project = projectFragment.getProject();

        // On a fresh start the screen state is built from the request; after recreation it comes
        // back from the Bundle.
        if (savedInstanceState == null) {
            Request request = (Request) getArguments().getSerializable("request");
            UiUtils.checkNotNull(request);

            fragmentViewModel = new PhotoMixerFragmentViewModel(getContext(), project);
            fragmentViewModel.setRequiredBackground(request.getBackground());
            if (request.getPath() != null) {
                fragmentViewModel.setRequiredGalleryBackgroundUri(URI.create(Uri.fromFile(new File(request.getPath())).toString()));
            }
        } else {
            fragmentViewModel = (PhotoMixerFragmentViewModel) savedInstanceState.getSerializable("viewModel");
            // The restored view model is pointed at the same project instance the other view
            // models use below.
            fragmentViewModel.setPhotoMixerProject(project);
            cameraPhotoPath = savedInstanceState.getString("cameraPhotoPath");
        }

        // All of these share the one project, so a layer added through touchController is what
        // viewModel and the layer list see.
        viewModel = new PhotoMixerViewModel(project);
        documentViewModel = new DocumentViewModel(project.getDocument());
        touchController = new MixerTouchController(getContext(), viewModel, documentViewModel, this);
        presenter = new MixerPresenter(getContext(), fragmentViewModel);

        // The layer actions live in the options menu; it follows the layer tools' state.
        setHasOptionsMenu(true);
        viewModel.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
            @Override
            public void onPropertyChanged(Observable sender, int propertyId) {
                // The callback can fire while the fragment is detached, when there is no activity
                // whose menu could be redrawn.
                if (propertyId == BR.refreshLayerTools && getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
            }
        });

        // A project that already has layers keeps them, so a restored project does not get a
        // second background layer.
        if (project.getLayers().isEmpty()) {
            loadRequiredBackground();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.photomixer_fragment_main, container, false);

        // A layout manager serves one RecyclerView only, so each new view gets its own.
        fragmentViewModel.initLayoutManager(getContext());
        // The adapter holds the project's own layer list, the same one touchController changes.
        fragmentViewModel.initAdapter(new LayerListAdapter(this, viewModel.getPhotoMixerProject().getLayers()));

        binding.setViewModel(viewModel);
        binding.setDocumentViewModel(documentViewModel);
        binding.setFragmentViewModel(fragmentViewModel);
        binding.setCallbacks(presenter);
        binding.setActions(touchController);

        binding.backgroundsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategory(PhotoMixerFragmentViewModel.ImageCategory.BACKGROUND);
            }
        });
        binding.emoticonsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategory(PhotoMixerFragmentViewModel.ImageCategory.EMOTICONS);
            }
        });
        binding.textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCategory(PhotoMixerFragmentViewModel.ImageCategory.TEXT);
            }
        });
        // Retry reloads the same required background after the error state was shown by
        // onLoadFinished.
        binding.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadRequiredBackground();
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((Toolbar) getActivity().findViewById(R.id.toolbar)).setTitle(R.string.app_name);
        // The button belongs to the activity layout, so it is looked up there once the activity
        // has created its views.
        fab = (FloatingActionButton) getActivity().findViewById(R.id.main_fab);
        showSaveButton();
    }

    @Override
    public void onDestroyView() {
        // Paired with initAdapter in onCreateView, so the next view is given a new adapter.
        fragmentViewModel.setAdapter(null);
        // The button's anchor goes with this view; it goes back to activity_main's.
        if (fab != null) {
            anchorSaveButton(R.id.root_layout, Gravity.BOTTOM | Gravity.END);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Both controllers were created in onCreate, so their observers are released in this
        // matching callback.
        touchController.unregisterObserver();
        presenter.unregisterObserver();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The Bundle carries the screen state and the camera path; the project goes to preferences
        // as JSON, read back in onCreate only when saved state exists.
        outState.putSerializable("viewModel", fragmentViewModel);
        outState.putString("cameraPhotoPath", cameraPhotoPath);
        XApplication.getDefaultPreferences(getContext()).edit()
                .putString("PhotoMixerProject", XApplication.getGson().toJson(viewModel.getPhotoMixerProject()))
                .apply();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.photomixer_layer_actions_menu, menu);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // invalidateOptionsMenu, called from the refreshLayerTools callback, makes this run again.
        // Both flip items follow the same flag.
        menu.findItem(R.id.photomixer_action_layer_top).setEnabled(viewModel.isBtnLayerMoveTopEnabled());
        menu.findItem(R.id.photomixer_action_layer_up).setEnabled(viewModel.isBtnLayerMoveUpEnabled());
        menu.findItem(R.id.photomixer_action_layer_down).setEnabled(viewModel.isBtnLayerMoveDownEnabled());
        menu.findItem(R.id.photomixer_action_layer_bottom).setEnabled(viewModel.isBtnLayerMoveBottomEnabled());
        menu.findItem(R.id.photomixer_action_flip_horizontal).setEnabled(viewModel.isBtnFlipEnabled());
        menu.findItem(R.id.photomixer_action_flip_vertical).setEnabled(viewModel.isBtnFlipEnabled());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; any other id goes to the superclass.
        switch (item.getItemId()) {
            case R.id.photomixer_action_layer_top:
                touchController.moveLayerToTop();
                return true;
            case R.id.photomixer_action_layer_up:
                touchController.moveLayerUpper();
                return true;
            case R.id.photomixer_action_layer_down:
                touchController.moveLayerLower();
                return true;
            case R.id.photomixer_action_layer_bottom:
                touchController.moveLayerToBottom();
                return true;
            case R.id.photomixer_action_flip_horizontal:
                touchController.flipLayersHorizontal();
                return true;
            case R.id.photomixer_action_flip_vertical:
                touchController.flipLayersVertical();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled or failed result, from the camera or the gallery, loads nothing.
        if (resultCode != Activity.RESULT_OK) {
            // The sheet closed for the picker; with nothing to mix yet it is offered again.
            if (viewModel.isOnlyBackgroundInProject()) {
                showBackgroundSourceSheet();
            }
            return;
        }

        // 1 is the camera, 3 the gallery, as in BackgroundBottomSheetFragment's permission codes.
        if (requestCode == 1) {
            // Loader 2 is a photo to mix. The camera wrote to cameraPhotoPath, given as
            // EXTRA_OUTPUT, so the returned intent is not read.
            loadPicture(2, new PictureInfo(cameraPhotoPath));
        } else if (requestCode == 3 && data != null && data.getData() != null) {
            loadPicture(2, new PictureInfo(URI.create(data.getData().toString())));
        }
    }

    /**
     * Nothing in the editor keeps back; leaving it takes the save button away.
     */
    @Override
    public boolean handleBackPress() {
        // Returning false leaves the back press to the host.
        hideSaveButton();
        return false;
    }

//  -------------- LOADING --------------

    @Override
    public Loader<ImageResult> onCreateLoader(int id, Bundle args) {
        // Set for every loader id and cleared in onLoadFinished, whether or not a bitmap arrived.
        fragmentViewModel.setLoadingImage(true);

        PictureInfo pictureInfo = (PictureInfo) args.getSerializable("pictureInfo");
        // The picture is asked for at screen size, the same size given to the layer objects in
        // onLoadFinished.
        return new PreviewLoader(getContext(), pictureInfo, DisplayUtils.getScreenWidth(getContext()), DisplayUtils.getScreenHeight(getContext()), null);
    }

    @Override
    public void onLoadFinished(Loader<ImageResult> loader, ImageResult result) {
        fragmentViewModel.setLoadingImage(false);

        // Destroyed at once, so a restart of this fragment does not deliver the picture again.
        int id = loader.getId();
        getLoaderManager().destroyLoader(id);

        // A null result counts as a failed load, like a result without a bitmap.
        Bitmap bitmap = result == null ? null : result.getBitmap();
        if (bitmap == null) {
            // A failed background shows the error state with its retry button. Other ids only show
            // a snackbar, and only while the view exists.
            if (id == 0) {
                fragmentViewModel.setError(true);
            } else if (getView() != null) {
                Snackbar.make(getView(), R.string.error_message, Snackbar.LENGTH_LONG).show();
            }
            return;
        }

        // Graphical objects take the height first and the width second, as at every construction
        // in this class.
        int width = DisplayUtils.getScreenWidth(getContext());
        int height = DisplayUtils.getScreenHeight(getContext());
        // The loader id chooses the layer kind: 0 background, 1 emoticon as a small layer, 2 a
        // mixable photo.
        switch (id) {
            case 0:
                touchController.addBackgroundLayer(new GraphicalObject(height, width, bitmap));
                // With nothing on it yet, the editor asks for a photo to mix.
                if (viewModel.isOnlyBackgroundInProject()) {
                    showBackgroundSourceSheet();
                }
                break;
            case 1:
                touchController.addSmallLayer(new GraphicalObject(height, width, bitmap));
                break;
            case 2:
                touchController.addMixableLayer(new MixableGraphicalObject(height, width, bitmap));
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<ImageResult> loader) {
    }

//  -------------- RECEIVERS --------------

    @Override
    public void hideControls() {
        // INVISIBLE keeps the containers' space, so the picture does not move when the controls
        // hide.
        binding.layersContainer.setVisibility(View.INVISIBLE);
        binding.topContainer.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showControls() {
        binding.layersContainer.setVisibility(View.VISIBLE);
        binding.topContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLayerClick(Layer layer) {
        touchController.selectLayer(layer);
    }

    @Override
    public void onBackgroundPicked(Background background) {
        // The gallery URI is cleared because loadRequiredBackground prefers it over the catalogue
        // background.
        fragmentViewModel.setRequiredBackground(background);
        fragmentViewModel.setRequiredGalleryBackgroundUri(null);
        loadRequiredBackground();
    }

    @Override
    public void onPicturePicked(PictureInfo pictureInfo) {
        // The catalogue background is cleared. A URI is used as is; otherwise the path becomes a
        // file URI.
        fragmentViewModel.setRequiredBackground(null);
        fragmentViewModel.setRequiredGalleryBackgroundUri(pictureInfo.getPictureURI() != null
                ? pictureInfo.getPictureURI()
                : URI.create(Uri.fromFile(new File(pictureInfo.getPicturePath())).toString()));
        loadRequiredBackground();
    }

    @Override
    public void onEmoticonPicked(Emoticon emoticon) {
        // Emoticons go through loader 1, so a new pick during a load replaces the pending one.
        loadPicture(1, new PictureInfo(emoticon.getUrl()));
    }

    @Override
    public void onTextChanged(Text text) {
        // An empty text has nothing to draw.
        if (TextUtils.isEmpty(text.getText())) {
            return;
        }

        Bitmap textBitmap = BitmapLoader.renderText(getContext(), text);
        touchController.addTextLayer(text, new GraphicalObject(DisplayUtils.getScreenHeight(getContext()), DisplayUtils.getScreenWidth(getContext()), textBitmap), 2);
    }

    @Override
    public void openCamera() {
        // The sheet is dismissed first; onActivityResult offers it again if the capture is
        // cancelled and only the background is there.
        dismissBackgroundSourceSheet();

        File photoFile = FileUtils.createCacheTempFile(getContext(), ".jpg");
        // Without a temp file there is nowhere for the camera to write, so nothing starts.
        if (photoFile == null) {
            return;
        }
        cameraPhotoPath = photoFile.getAbsolutePath();

        Uri photoUri;
        // From Android N on, passing a file URI to another app throws, so a FileProvider content
        // URI is used; the authority has to match the provider in the manifest.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoUri = FileProvider.getUriForFile(getContext(), "com.selrito.photo.mixer.fileprovider", photoFile);
        } else {
            photoUri = Uri.fromFile(photoFile);
        }

        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
            // Lets the camera app write into the content URI.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // Request code 1 is what onActivityResult reads as a camera result.
            startActivityForResult(intent, 1);
        } catch (ActivityNotFoundException e) {
            Snackbar.make(getView(), R.string.error_message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void openGallery() {
        dismissBackgroundSourceSheet();

        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // Request code 3 is what onActivityResult reads as a gallery result.
            startActivityForResult(intent, 3);
        } catch (ActivityNotFoundException e) {
            Snackbar.make(getView(), R.string.error_add_from_gallery_no_app_available, Snackbar.LENGTH_LONG).show();
        }
    }

//  -------------- PRIVATE METHODS --------------

    /**
     * Mixable objects keep no paints, mask or mixed bitmap in the JSON; they are built again here.
     */
    private PhotoMixerProject readProject(String json) {
        // The whole project, layers and document, comes from one JSON string, the format
        // onSaveInstanceState writes.
        PhotoMixerProject project = XApplication.getGson().fromJson(json, PhotoMixerProject.class);
        for (Layer layer : project.getLayers()) {
            if (layer.getGraphicalObject() instanceof MixableGraphicalObject) {
                ((MixableGraphicalObject) layer.getGraphicalObject()).rebuild();
            }
        }
        return project;
    }

    private void loadRequiredBackground() {
        // The error flag is cleared first, so a retry hides the error view while the load runs.
        fragmentViewModel.setError(false);

        URI galleryUri = fragmentViewModel.getRequiredGalleryBackgroundUri();
        Background background = fragmentViewModel.getRequiredBackground();
        // A gallery URI wins; otherwise the catalogue background is loaded from its thumbnail and
        // full URLs.
        loadPicture(0, galleryUri != null
                ? new PictureInfo(galleryUri)
                : new PictureInfo(background.getThumbnailUrl(), background.getUrl()));
    }

    private void loadPicture(int loaderId, PictureInfo pictureInfo) {
        Bundle args = new Bundle();
        args.putSerializable("pictureInfo", pictureInfo);
        // restartLoader drops a running load with the same id, so only the latest request of each
        // kind delivers.
        getLoaderManager().restartLoader(loaderId, args, this);
    }

    /**
     * Opens the panel of a category under the category buttons; a panel already shown stays.
     */
    private void showCategory(PhotoMixerFragmentViewModel.ImageCategory category) {
        // The state is updated before the tag check, so picking a panel already shown still opens
        // it.
        fragmentViewModel.setSelectedImageCategory(category);
        fragmentViewModel.setToggleBottomPanelOpen(true);

        // Panels are tagged with the category name, the key this check uses.
        if (getChildFragmentManager().findFragmentByTag(category.name()) != null) {
            return;
        }

        Fragment fragment;
        switch (category) {
            case BACKGROUND:
                fragment = InlineBackgroundsFragment.newInstance(new InlineBackgroundsFragment.Request(fragmentViewModel.getRequiredBackground()));
                break;
            case EMOTICONS:
                fragment = EmoticonsSearchFragment.newInstance(new EmoticonsSearchFragment.Request(false));
                break;
            // TEXT is the only category left, so it takes the default branch.
            default:
                fragment = TextFragment.newInstance(new TextFragment.Request.Builder().build());
                break;
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // replace keeps one panel in the container; switching categories removes the old one, so
        // going back to it builds a new instance.
        transaction.replace(R.id.photomixer_panel_container, fragment, category.name());
        transaction.commit();
    }

    private void showBackgroundSourceSheet() {
        // Both onLoadFinished and onActivityResult can ask for the sheet; the tag check keeps it
        // to a single instance.
        if (getChildFragmentManager().findFragmentByTag("backgroundBottomSheet") == null) {
            BackgroundBottomSheetFragment.newInstance().show(getChildFragmentManager(), "backgroundBottomSheet");
        }
    }

    private void dismissBackgroundSourceSheet() {
        BackgroundBottomSheetFragment sheet = (BackgroundBottomSheetFragment) getChildFragmentManager().findFragmentByTag("backgroundBottomSheet");
        if (sheet != null) {
            sheet.dismiss();
        }
    }

    /**
     * The button sits over the picture's end, above the layer strip (beside it in landscape), so
     * that it covers none of the editor's controls. The share screen, and this view's end, anchor it
     * back to root_layout.
     */
    private void showSaveButton() {
        // In landscape it sits at the bottom start of the layer strip, in portrait at its top end.
        anchorSaveButton(R.id.ll_layersContainer, getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                ? Gravity.BOTTOM | Gravity.START : Gravity.TOP | Gravity.END);
        fab.show();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing to render before the background is there, or while a picture loads or
                // the last render is being written.
                if (getContext() == null || fragmentViewModel.isPerformingAsyncOperation()
                        || viewModel.getPhotoMixerProject().getDocument() == null) {
                    return;
                }

                // The flag is set before the task starts and cleared by both callback paths. The
                // bitmap is rendered here; only the write runs in the task.
                fragmentViewModel.setSavingTempFile(true);
                new BitmapSafeSaveTask(getContext(), tempFileCallback).execute(touchController.renderToBitmap());
            }
        });
    }

    private void anchorSaveButton(int anchorId, int anchorGravity) {
        // The cast needs the button's parent to be a CoordinatorLayout.
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) fab.getLayoutParams();
        lp.setAnchorId(anchorId);
        lp.anchorGravity = anchorGravity;
        // The button's own gravity is fixed to top start, so anchorGravity alone sets where it
        // lands on the anchor.
        lp.gravity = Gravity.TOP | Gravity.START;
        fab.setLayoutParams(lp);
    }

    private void hideSaveButton() {
        // fab stays null until onActivityCreated, so a back press before then has no button to
        // hide.
        if (fab == null) {
            return;
        }
        // The click listener is removed with the button, so a save cannot start while it hides.
        fab.setOnClickListener(null);
        fab.hide();
    }

    /**
     * The task calls onSaveSucceeded with the file, or onSaveFailed, when it ends.
     */
    BitmapSafeSaveTask.BitmapSafeSaveCallback tempFileCallback = new BitmapSafeSaveTask.BitmapSafeSaveCallback() {
        @Override
        public void onSaveFailed() {
            // Clearing the flag lets the save button accept the next click.
            fragmentViewModel.setSavingTempFile(false);
        }

        @Override
        public void onSaveSucceeded(File file) {
            fragmentViewModel.setSavingTempFile(false);
            // The host may have detached while the file was written; then the file is not handed
            // on.
            if (listener != null) {
                listener.onFileSaved(file);
            }
        }
    };
}
