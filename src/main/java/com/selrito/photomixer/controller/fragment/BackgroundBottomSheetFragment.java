/*
 * Shows a bottom sheet with two choices, camera or gallery, and passes the user's choice to a
 * listener once external-storage write permission is held. Both choices run the same permission
 * flow and differ only in request code (1 or 3) and callback. The flow checks the permission, asks
 * for it, or opens the app's settings page, depending on the system rationale flag and a boolean
 * saved in default shared preferences. onRequestPermissionsResult completes a request by calling
 * the listener, or shows a Snackbar whose Retry action starts the flow again. The listener comes
 * from the host activity or parent fragment in onAttach and is cleared in onDetach.
 */
package com.selrito.photomixer.controller.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selrito.background.controller.fragment.BackgroundsSearchFragment;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.binding.BottomSheetBinding;

public class BackgroundBottomSheetFragment extends BottomSheetDialogFragment {
    /**
     * Receives openCamera/openGallery callbacks; only set between onAttach and onDetach.
     */
    private BackgroundSourceListener listener;

//  -------------- PUBLIC STATIC METHODS --------------

    public static BackgroundBottomSheetFragment newInstance() {
        return new BackgroundBottomSheetFragment();
    }

//  -------------- PUBLIC METHODS --------------

    @Override
    public void onDetach() {
        // Drops the reference to the host so the fragment does not keep it after detaching.
        listener = null;
        super.onDetach();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        //noinspection ConstantConditions
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;

                // design_bottom_sheet is the support library's container for the sheet content;
                // BottomSheetBehavior is attached to that view.
                FrameLayout bottomSheet = (FrameLayout) d.findViewById(R.id.design_bottom_sheet);

                // Without the container the sheet keeps its default state instead of failing.
                if (bottomSheet == null) {
                    return;
                }

                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        return dialog;
    }

    /**
     * Public entry points for the sheet's two rows; both go through the permission flow before any
     * callback runs.
     */
    public void onCameraClicked() {
        requestCameraPermission();
    }

    public void onGalleryClicked() {
        requestGalleryPermission();
    }

//  -------------- OVERRIDDEN METHODS from Fragment --------------

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host context is tried first. Otherwise the value of getParentFragment() must implement
        // BackgroundSourceListener, or attaching fails with ClassCastException.
        if (context instanceof BackgroundSourceListener) {
            listener = (BackgroundSourceListener) context;
        } else {
            Fragment parent = getParentFragment();

            if (!(parent instanceof BackgroundSourceListener)) {
                throw new ClassCastException("Parent of " + BackgroundsSearchFragment.class.toString() + " must implement" +
                        BackgroundsSearchFragment.BackgroundSelectionListener.class.toString());
            }

            listener = (BackgroundSourceListener) parent;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned root view to the
        // container itself.
        BottomSheetBinding binding = DataBindingUtil.inflate(inflater, R.layout.background_fragment_bottom_sheet, container, false);

        // The primary row starts the camera flow and the secondary row starts the gallery flow.
        binding.primaryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCameraClicked();
            }
        });

        binding.secondaryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onGalleryClicked();
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Codes 1 and 3 must match those passed to requestPermissions below; any other code is
        // ignored. An empty grantResults array counts as a denial.
        switch (requestCode) {
            case 1:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    listener.openCamera();
                } else if (getView() != null) {
                    Snackbar snackbar = Snackbar.make(getView(), R.string.error_require_permission_to_open_camera, Snackbar.LENGTH_LONG);

                    // Retry runs the whole flow again, so a repeat denial can end on the settings
                    // screen instead of a dialog.
                    snackbar.setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestCameraPermission();
                        }
                    })
                            .show();
                }

                break;
            case 3:
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    listener.openGallery();
                } else if (getView() != null) {
                    Snackbar snackbar = Snackbar.make(getView(), R.string.error_require_permission_to_open_gallery, Snackbar.LENGTH_LONG);

                    snackbar.setAction(R.string.retry, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requestGalleryPermission();
                        }
                    })
                            .show();
                }

                break;
        }
    }

//  -------------- PRIVATE METHODS --------------

    private void requestCameraPermission() {
        // Nothing happens while getContext() returns null.
        if (getContext() == null) {
            return;
        }

        // If the permission is already granted the listener is called at once; otherwise one of
        // three branches runs. Trace: first tap, rationale false and flag unset, so the permission
        // is requested. After one denial, rationale is true, so the flag is saved and the request
        // repeats. After a denial with "don't ask again", rationale is false but the flag is true,
        // so the settings page opens.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // A true rationale means the user has denied at least once, so the flag records that
            // later false rationales mean the dialog is blocked.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                        .putBoolean("keyWriteExternalStorageShowRequestPermissionRationale", true)
                        .apply();

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("keyWriteExternalStorageShowRequestPermissionRationale", false)) {
                // Permission was permanently denied: open the app settings
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // The "package" URI scheme points the settings intent at this app's details page.
                intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));

                startActivity(intent);
            } else {
                // Flag unset and no rationale: treated as a first request.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            }
        } else {
            listener.openCamera();
        }
    }

    /**
     * Same flow as the camera path, but with request code 3, and it ends in openGallery.
     */
    private void requestGalleryPermission() {
        if (getContext() == null) {
            return;
        }

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                        .putBoolean("keyWriteExternalStorageShowRequestPermissionRationale", true)
                        .apply();

                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
            } else if (PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("keyWriteExternalStorageShowRequestPermissionRationale", false)) {
                // Permission was permanently denied: open the app settings
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getContext().getPackageName(), null));

                startActivity(intent);
            } else {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
            }
        } else {
            listener.openGallery();
        }
    }

//  -------------- INNER CLASSES --------------

    public interface BackgroundSourceListener {
        /**
         * Called only once the storage permission is granted, either directly or from
         * onRequestPermissionsResult.
         */
        void openCamera();

        void openGallery();
    }
}
