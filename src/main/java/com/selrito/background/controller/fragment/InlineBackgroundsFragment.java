/*
 * Shows a list of backgrounds and lets the user pick one or pull a picture from the device
 * gallery, reporting the choice to a host that implements BackgroundPickListener. onAttach finds
 * that host. onCreate builds or restores the serialized view model, gives it a fresh adapter and
 * creates a presenter that holds the listener. onCreateView binds both to the layout and starts
 * loading. The gallery button's pick result comes back through onActivityResult, which turns the
 * URI into a PictureInfo, clears any background selection and passes the picture to the listener.
 */
package com.selrito.background.controller.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.background.adapter.InlineBackgroundsAdapter;
import app.background.ui.InlineBackgroundsPresenter;
import ui.bindings.SpacingItemDecoration;

import com.selrito.background.controller.view_model.InlineBackgroundsFragmentViewModel;
import com.selrito.background.model.entity.Background;
import com.selrito.commons.util.UiUtils;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.binding.InlineBackgroundsBinding;
import com.selrito.photomixer.model.PictureInfo;
import com.selrito.text.controller.fragment.AnalyticsFragment;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;

public class InlineBackgroundsFragment extends AnalyticsFragment
{
    /**
     * Serializable so newInstance can store it with putSerializable; the Background it carries
     * must itself be Serializable for the arguments to be saved.
     */
    public static class Request implements Serializable {
        private Background mBackground;

        public Request(Background background) {
            mBackground = background;
        }

        public Background getBackground() {
            return mBackground;
        }
    }

    /**
     * Implemented by the host activity or parent fragment, as resolved in onAttach; the same
     * listener object is also handed to the presenter in onCreate.
     */
    public interface BackgroundPickListener {
        void onBackgroundPicked(Background background);

        void onPicturePicked(PictureInfo pictureInfo);
    }

    private BackgroundPickListener mListener;
    private InlineBackgroundsFragmentViewModel mViewModel;
    private InlineBackgroundsPresenter mHandler;
    private boolean mFragmentOverlapping;
    /**
     * Result of the last gallery pick; it is reset before each conversion, so a failed lookup
     * leaves it null and stops before the listener is called.
     */
    private PictureInfo mPictureInfo = null;


    @Override
    public void onDestroyView() {
        // setAdapter notifies the binding, so the bound list drops the adapter before the view is
        // torn down.
        mViewModel.setAdapter(null);
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Cleared so the fragment keeps no reference to a host it is no longer attached to.
        mListener = null;
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 1 is the request code the gallery button passes to
        // startActivityForResult, so both places must use the same value.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if ((requestCode == 1) &&
                    (data != null)) {
                Uri selectedImage = data.getData();

                if (selectedImage == null) {
                    Snackbar.make(getView(), R.string.error_loading_selected_image_no_more_available, Snackbar.LENGTH_SHORT).show();
                } else {

                    mPictureInfo = null;
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };

                    Cursor cursor = getContext().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    // A null cursor, or one with no rows, skips the path lookup and goes to the
                    // URI fallback below.
                    if (cursor != null && cursor.moveToFirst()) {

                        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);

                        // getColumnIndex gives -1 when the provider does not expose the DATA
                        // column; only an error is shown, so mPictureInfo stays null and the
                        // method returns before the listener is reached.
                        if(columnIndex == -1)
                        {
                            Snackbar.make(getView(), R.string.error_loading_selected_image_no_more_available, Snackbar.LENGTH_SHORT).show();

                        }else
                        {
                            String pathRef = cursor.getString(columnIndex);

                            if(pathRef!= null && !pathRef.isEmpty()) {
                                mPictureInfo = new PictureInfo(cursor.getString(columnIndex));
                            }else
                            {
                                // no file path available, fall back to the content uri
                                try {
                                    mPictureInfo = new PictureInfo(new URI(selectedImage.toString()));
                                } catch (URISyntaxException e) {
                                    e.printStackTrace();
                                    Snackbar.make(getView(), R.string.error_loading_selected_image_no_more_available, Snackbar.LENGTH_SHORT).show();
                                }
                            }
                        }
                        cursor.close();
                    }else
                    {
                        // A cursor with no rows is still open and must be closed before falling
                        // back.
                        if (cursor != null)
                            cursor.close();
                        // If the URI cannot be parsed, the error is shown and nothing is picked.
                        try {
                            mPictureInfo = new PictureInfo(new URI(selectedImage.toString()));
                        } catch (URISyntaxException e) {
                            e.printStackTrace();
                            Snackbar.make(getView(), R.string.error_loading_selected_image_no_more_available, Snackbar.LENGTH_SHORT).show();
                        }
                    }
                    // Null here after the -1 column case or a URI parse failure; in both cases the
                    // user has already seen the Snackbar.
                    if (mPictureInfo == null)
                        return;

                    // A picked picture replaces any chosen background, so the selection is cleared
                    // in the view model and in the adapter; the adapter may already be null after
                    // onDestroyView().
                    mViewModel.setSelectedBackground(null);
                    if(mViewModel.getAdapter() != null)
                        ((InlineBackgroundsAdapter) mViewModel.getAdapter()).setSelectedBackground(null);

                    mListener.onPicturePicked(mPictureInfo);
                }
            }

            super.onActivityResult(requestCode, resultCode, data);

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // first check if the hosting context implements the listener
        if(context instanceof BackgroundPickListener) {
            // onAttach runs before onCreate, so the listener is set by the time onCreate passes it
            // to the presenter.
            mListener = (BackgroundPickListener) context;
        }else {
            // otherwise fall back to the parent fragment
            Fragment parent = getParentFragment();

            if (parent instanceof BackgroundPickListener) {
                mListener = (BackgroundPickListener) parent;
            }else
            {
                // neither the context nor the parent implements the listener
                throw new ClassCastException(
                        "Parent of " + InlineBackgroundsFragment.class.toString()
                                + " must implement " + BackgroundPickListener.class.toString());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(false);

        Background selectedBackground = null;

        // Without arguments no background starts selected; with arguments, a Request must be
        // stored under "request", the key newInstance uses.
        if (getArguments() != null) {
            Request request = (Request) getArguments().getSerializable("request");
            UiUtils.checkNotNull(request);
            selectedBackground = request.getBackground();
        }

        // A new adapter is made on every creation because the view model keeps its adapter in a
        // transient field that is lost on serialization.
        InlineBackgroundsAdapter adapter = new InlineBackgroundsAdapter();

        // On a fresh start the selection comes from the Request; on recreation the saved view
        // model's selection is used and the Request's background is ignored.
        if (savedInstanceState == null) {
            mViewModel = new InlineBackgroundsFragmentViewModel(getContext(), selectedBackground, adapter);
            mHandler = new InlineBackgroundsPresenter(getContext(), mViewModel, mListener);
        }else
        {
            mFragmentOverlapping = savedInstanceState.getBoolean("mFragmentOverlapping");

            // After deserialization the view model's transient fields hold defaults (adapter,
            // layout manager and list null, flags false), so the adapter is reattached here
            // without notification and the layout manager is rebuilt in onCreateView.
            mViewModel = (InlineBackgroundsFragmentViewModel) savedInstanceState.getSerializable("viewModel");
            mViewModel.initAdapter(adapter);
            mHandler = new InlineBackgroundsPresenter(getContext(), mViewModel, mListener);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        InlineBackgroundsBinding binding = android.databinding.DataBindingUtil.inflate(inflater, R.layout.background_fragment_inline_backgrounds, container, false);
        // Builds the layout manager for the current orientation before the binding reads it; no
        // notification is needed because the view model is bound two lines below.
        mViewModel.initLayoutManager(getContext());

        binding.setViewModel(mViewModel);
        binding.setHandler(mHandler);

        binding.addFromGalleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Asks a gallery app for one image from the external images collection; the
                    // result returns to onActivityResult with request code 1.
                    Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 1);

                    Bundle params = new Bundle();
                    params.putString("content_type", "gallery");

                    // Logged only when startActivityForResult returned without throwing, so a
                    // device with no gallery app logs nothing and shows the Snackbar instead.
                    analytics.logEvent("in_background_add_from", params);

                }catch (ActivityNotFoundException e)
                {
                    Snackbar.make(getView(), R.string.error_add_from_gallery_no_app_available, Snackbar.LENGTH_LONG).show();
                }
            }
        });

        // Converts 8 dp to pixels; the cast drops any fraction.
        binding.backgroundList.addItemDecoration(new SpacingItemDecoration((int) UiUtils.dpToPx(getContext(), 8)));

        mHandler.load(getContext());

        return binding.getRoot();
    }

    public static InlineBackgroundsFragment newInstance(Request request) {
        InlineBackgroundsFragment fragment = new InlineBackgroundsFragment();

        Bundle args = new Bundle();
        args.putSerializable("request", request);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("mFragmentOverlapping", mFragmentOverlapping);

        // Only the view model's non-transient fields are written: the selected background and the
        // URI string.
        outState.putSerializable("viewModel", mViewModel);
    }
}
