/*
 * Hosts the cropping screen. It builds a view model from the requested image URI, or restores it
 * from saved state, and lets a presenter load and crop the image. It then reports the cropped
 * bitmap or a cancellation to the hosting activity or parent fragment and pops itself off the back
 * stack. Reset and save menu items are enabled from view-model state, and a property callback
 * refreshes them when the loading or error flags change. The crop rectangle is read from the view
 * of the sampled bitmap and scaled back up by the sample size before cropping starts.
 */
package com.selrito.crop.controller.fragment;

import android.content.Context;
import android.databinding.Observable;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.crop.presenter.CropPresenter;
import app.crop.ratio.RatioAdapter;
import image.loader.BitmapLoader;
import app.ui.callback.BackPressListener;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.selrito.commons.util.MenuTintUtils;
import com.selrito.commons.util.ReverseIterable;
import com.selrito.commons.util.UiUtils;
import com.selrito.crop.controller.view_model.CropFragmentViewModel;
import com.selrito.crop.model.entity.Ratio;
import com.selrito.photo.mixer.BR;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.binding.AbstractCropFragmentBinding;
import com.selrito.text.controller.fragment.AnalyticsFragment;

import java.io.Serializable;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Subclass of  {@link Fragment} with Crop functionality.
 */
public class CropFragment extends AnalyticsFragment implements BackPressListener, CropPresenter.CropCallback, RatioAdapter.RatioSelectListener {
    /**
     * Set in onAttach to the context or the parent fragment, whichever implements the listener,
     * and null after onDetach.
     */
    private OnCropListener callbacks;
    /**
     * Stored in onCreateOptionsMenu so the property callback can refresh item states later; null
     * until then.
     */
    private Menu menu;
    private CropFragmentViewModel viewModel;
    private CropPresenter presenter;
    private CropImageView cropImageView;

    /**
     * Registered in onStart and removed in onStop, so it only fires while the fragment is started,
     * and the paused flag narrows that further.
     */
    private final Observable.OnPropertyChangedCallback propertyChangedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (paused) {
                // We require event processing when fragment is in the foreground only.
                return;
            }
            // Only the two flags that affect whether reset and save are enabled trigger a refresh;
            // other properties are ignored.
            if (propertyId == BR.loadingImage || propertyId == BR.croppingError) {
                CropFragment.this.onPrepareOptionsMenu(menu);
            }
        }
    };

    private void updateToolbarTitle() {
        if (getActivity() == null) {
            // Fragment must be already removed.
            return;
        }
        Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.crop));
    }

    @Override
    public void onDestroyView() {
        // Drops the adapter built in onCreateView; a new one is created and set each time the view
        // is recreated.
        viewModel.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        callbacks = null;
        super.onDetach();
    }

    @Override
    public void onStart() {
        super.onStart();

        viewModel.addOnPropertyChangedCallback(propertyChangedCallback);
    }

    @Override
    public void onStop() {
        super.onStop();

        viewModel.removeOnPropertyChangedCallback(propertyChangedCallback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // With no arguments the uri stays null and is passed to the view model as is.
        URI uri = null;

        if (getArguments() != null) {
            CropRequest request = (CropRequest) getArguments().getSerializable("request");
            // Once arguments exist, a request must be among them; a missing one throws here.
            UiUtils.checkNotNull(request);
            uri = request.getUri();
        }

        // In both branches a new presenter is bound to the view model, because only the view model
        // is saved in the bundle.
        if (savedInstanceState == null) {


            viewModel = new CropFragmentViewModel(getContext(), uri);
            presenter = new CropPresenter(getContext(), viewModel, this);
        } else {
            // Restore last state from the saved instance bundle.
            viewModel = (CropFragmentViewModel) savedInstanceState.getSerializable("viewModel");
            presenter = new CropPresenter(getContext(), viewModel, this);
        }

        // The image is loaded on every creation, including after a restore.
        presenter.loadImage();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putSerializable("viewModel", viewModel);
    }

    @Override
    public void onCropError() {
        Snackbar.make(getView(), "Error during cropping the picture, please try again with another crop size", Snackbar.LENGTH_LONG).show();
    }

    @Override
    public boolean handleBackPress() {
        // Children are checked newest first; the first visible one that handles back presses
        // decides the result on its own.
        for (Fragment fragment : ReverseIterable.of(getChildFragmentManager().getFragments())) {
            if (fragment != null && fragment.isVisible() && fragment instanceof BackPressListener) {
                return ((BackPressListener) fragment).handleBackPress();
            }
        }
        // Otherwise back means cancel: the host is told, this fragment is popped, and true marks
        // the press as handled.
        callbacks.onCropFailed();
        getFragmentManager().popBackStackImmediate();
        return true;
    }

    public static CropFragment newInstance(CropRequest request) {
        CropFragment fragment = new CropFragment();
        Bundle args = new Bundle();
        args.putSerializable("request", request);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        updateToolbarTitle();

        // The property callback may pass the stored menu before onCreateOptionsMenu has run; the
        // title is still updated in that case.
        if (menu == null) {
            return;
        }

        MenuItem resetItem = menu.findItem(R.id.crop_action_reset_crop);
        setItemEnabled(resetItem, viewModel.isActionResetCropEnabled());

        MenuItem saveItem = menu.findItem(R.id.crop_main_action_save);
        setItemEnabled(saveItem, viewModel.isActionSaveEnabled());
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OnCropListener) {
            callbacks = (OnCropListener) context;
            return;
        }
        Fragment parentFragment = getParentFragment();
        if (parentFragment instanceof OnCropListener) {
            callbacks = (OnCropListener) parentFragment;
            return;
        }

        // Attaching to a host where neither the context nor the parent fragment implements
        // OnCropListener fails at once.
        throw new ClassCastException("Parent of " + CropFragment.class.toString() + " must implement " + OnCropListener.class.toString());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.crop_action_reset_crop:
                cropImageView.resetCropRect();
                return true;
            case R.id.crop_main_action_save:
                int multiply = viewModel.getSampledBitmap() == null ? 1 : viewModel.getSampledBitmap().getSampleSize();
                // Scale the crop rect back up by the bitmap's sample size
                RectF newRect = new RectF(cropImageView.getCropRect());
                // With sample size 4, a rect of (10,20,110,220) on the sampled bitmap becomes
                // (40,80,440,880) in full-resolution pixels; without a sampled bitmap the factor
                // is 1.
                newRect.set(newRect.left * multiply
                        , newRect.top * multiply
                        , newRect.right * multiply
                        , newRect.bottom * multiply);

                viewModel.setRegion(newRect);
                // This fragment was given to the presenter as its CropCallback, so the outcome
                // comes back through onCropped or onCropError.
                presenter.startCrop();
                return true;
            default:
                return false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AbstractCropFragmentBinding binding = android.databinding.DataBindingUtil.inflate(inflater, R.layout.crop_fragment_main, container, false);

        // "Custom" comes first and frees the aspect ratio; every other entry locks it, and 11:21
        // and 21:11 carry the labels 1:1.91 and 1.91:1 because 21/11 ≈ 1.909.
        List<Ratio> ratios = new ArrayList<>(Arrays.asList(
                new Ratio("Custom"),
                new Ratio(1, 1),
                new Ratio(1, 2),
                new Ratio(2, 1),
                new Ratio(11, 21, "1:1.91"),
                new Ratio(21, 11, "1.91:1"),
                new Ratio(9, 16),
                new Ratio(16, 9),
                new Ratio(2, 3),
                new Ratio(3, 2),
                new Ratio(3, 4),
                new Ratio(4, 3),
                new Ratio(4, 5),
                new Ratio(5, 4)
        ));

        RatioAdapter ratioAdapter = new RatioAdapter(this, ratios);
        viewModel.initAdapter(ratioAdapter);
        viewModel.initLayoutManager(getContext());

        binding.setViewModel(viewModel);
        // Binding the presenter as the layout's callbacks lets views declared in the layout call
        // it directly.
        binding.setCallbacks(presenter);

        // Kept for the reset and save menu actions and for ratio selection.
        cropImageView = binding.cropImageView;

        return binding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first keeps items from being duplicated if the menu is built again.
        menu.clear();
        inflater.inflate(R.menu.crop_main_actions, menu);
        // Icons are tinted with textColorPrimary from the action bar's themed context, so they
        // match the toolbar text.
        MenuTintUtils.tintMenu(((android.support.v7.app.AppCompatActivity) getActivity()).getSupportActionBar().getThemedContext(), menu, android.R.attr.textColorPrimary);
        this.menu = menu;
    }

    @Override
    public void onCropped(BitmapLoader.ImageResult result) {
        // A result that arrives while paused is ignored; no callback is made and the fragment is
        // not popped.
        if (paused) {
            return;
        }
        callbacks.onCropped(result.getBitmap());
        getFragmentManager().popBackStackImmediate();
    }

    @Override
    public void onRatioSelected(Ratio ratio) {
        Bundle bundle = new Bundle();
        bundle.putString("item_name", ratio.getText());
        // Logs the chosen ratio's label under the crop_select_ratio event.
        analytics.logEvent("crop_select_ratio", bundle);

        // Custom unlocks the aspect ratio; any other entry locks the crop to its x:y.
        if (ratio.getType() == Ratio.Type.CUSTOM) {
            cropImageView.setFixedAspectRatio(false);
        } else {
            cropImageView.setAspectRatio(ratio.getX(), ratio.getY());
        }
    }

    public interface OnCropListener {
        void onCropped(Bitmap bitmap);

        void onCropFailed();
    }

    /**
     * Request for {@link CropFragment}.
     */
    public static class CropRequest implements Serializable {
        private URI mUri;

        public CropRequest(URI uri) {
            this.mUri = uri;
        }

        public URI getUri() {
            return mUri;
        }

    }
}
