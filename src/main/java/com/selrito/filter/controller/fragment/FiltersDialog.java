/*
 * Shows a picture with a list of filters and returns the filtered bitmap to its host. newInstance
 * puts the PictureInfo into the arguments, onCreate reads it and creates the
 * FilterDialogViewModel, onCreateView binds that model and the filter RecyclerView, and
 * onActivityCreated starts loader 0, whose PreviewLoader bitmap goes to the model before the
 * filter list is rebuilt. Tapping a filter goes through isFilterAllowed, which starts an
 * ApplyFilterDialogTask, while the Apply, Restore and Save menu items commit, undo or deliver the
 * result to the OnFilterSavedListener. Menu enablement is recomputed from the model's bitmaps and
 * flags through propertyCallback.
 */
package com.selrito.filter.controller.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.databinding.Observable;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.filter.ui.FilterAdapter;
import app.photo.preview.PreviewLoader;
import app.filter.task.ApplyFilterDialogTask;
import image.loader.BitmapLoader.ImageResult;
import app.ui.callback.BackPressListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.selrito.commons.util.DisplayUtils;
import com.selrito.commons.util.MenuTintUtils;
import com.selrito.commons.util.UiUtils;
import com.selrito.filter.controller.view_model.FilterDialogViewModel;
import com.selrito.filter.controller.view_model.FilterViewModel;
import com.selrito.filter.model.entity.FactoryFilter;
import com.selrito.photo.mixer.BR;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.binding.FilterDialogBinding;
import com.selrito.photomixer.model.PictureInfo;
import com.selrito.text.controller.fragment.TrackedFragment;

import java.util.ArrayList;
import java.util.List;

public class FiltersDialog extends TrackedFragment implements BackPressListener, LoaderManager.LoaderCallbacks<ImageResult>, FilterAdapter.FilterSelectListener
{
    // Refreshes the menu state whenever one of the watched view model properties changes
    private final Observable.OnPropertyChangedCallback propertyCallback = new Observable.OnPropertyChangedCallback()
    {
        @Override
        public void onPropertyChanged(Observable sender,
                int propertyId)
        {
            // The watched ids are exactly the inputs of onPrepareOptionsMenu: the selected type
            // and applying flag decide Apply, the original and unfiltered bitmaps decide Restore,
            // and the original bitmap decides Save; any other property change is ignored.
            if (propertyId == BR.filterTypeSelected ||  propertyId == BR.applyingFilter)
            {
                onPrepareOptionsMenu(menu);
            }
            else if (propertyId == BR.unfilteredBitmap)
            {
                onPrepareOptionsMenu(menu);
            }
            else if (propertyId == BR.originalBitmap)
            {
                onPrepareOptionsMenu(menu);
            }
        }
    };
    /**
     * Host context or parent fragment found in onAttach, cleared in onDetach and called only by
     * the Save action.
     */
    private OnFilterSavedListener listener;
    /**
     * Most recent filter render; while its status is RUNNING, Apply, Restore and new filter picks
     * are refused.
     */
    private ApplyFilterDialogTask renderTask;
    /**
     * Request to apply filter
     */
    private PictureInfo           pictureInfo;
    /**
     * Created in onCreate and bound in onCreateView; other methods reach the same object through
     * binding.getViewModel().
     */
    private FilterDialogViewModel filterViewModel;
    private FilterDialogBinding   binding;
    /**
     * Points at binding.filterList; its adapter starts without entries in onCreateView and is
     * replaced with the filter entries once the preview loads.
     */
    private RecyclerView          recyclerView;
    /**
     * Null until onCreateOptionsMenu runs, which is why propertyCallback and onResume may pass
     * null into onPrepareOptionsMenu.
     */
    private Menu                  menu;

    public FiltersDialog()
    {
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Re-applies menu enablement; onPrepareOptionsMenu stops after the title update while menu is still
        // null.
        onPrepareOptionsMenu(menu);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The callback added here is removed in onStop, so view model changes reach the menu only
        // between the two.
        filterViewModel.addOnPropertyChangedCallback(propertyCallback);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        filterViewModel.removeOnPropertyChangedCallback(propertyCallback);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
        
        
        if (getArguments() != null)
        {
            // Reads the PictureInfo stored by newInstance; without arguments pictureInfo stays
            // null and is handed as such to PreviewLoader.
            pictureInfo = (PictureInfo) getArguments().getSerializable("request");
            UiUtils.checkNotNull(pictureInfo);
        }
        // A new view model is created each time onCreate runs; onCreateView binds it to the layout.
        filterViewModel = new FilterDialogViewModel();
    }

    /**
     * Use this factory so the request travels in the arguments under "request", the key that onCreate
     * reads back.
     */
    public static FiltersDialog newInstance(final PictureInfo request)
    {
        final FiltersDialog filtersFrag = new FiltersDialog();
        final Bundle args = new Bundle();
        args.putSerializable("request", request);
        filtersFrag.setArguments(args);

        return filtersFrag;
    }

    @Override
    public boolean handleBackPress()
    {
        // Pops this fragment synchronously and returns true to mark the back press as consumed.
        getFragmentManager().popBackStackImmediate();
        return true;
    }

    @Override
    public Loader<ImageResult> onCreateLoader(final int id,
            final Bundle args)
    {
        // The spinner is shown here and hidden in onLoadFinished; the null check covers a loader
        // created while no view exists.
        if (getView() != null)
        {
            getView().findViewById(R.id.rl_loading_spinner).setVisibility(View.VISIBLE);
        }

        // The preview is requested at the screen width and height as reported by DisplayUtils.
        int w = DisplayUtils.getScreenWidth(getContext());

        int h = DisplayUtils.getScreenHeight(getContext());

        return new PreviewLoader(getContext(), pictureInfo, w, h, null);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // If a loader with id 0 already exists, LoaderManager reuses it instead of starting a new
        // load of the picture.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu)
    {
        // The title is set before the null check, so it updates even when no menu exists yet.
        updateToolbarTitle();
        if (menu == null)
        {
            return;
        }
        super.onPrepareOptionsMenu(menu);
        
        // Shadows the field; binding.getViewModel() returns the model set in onCreateView.
        final FilterDialogViewModel filterViewModel = binding.getViewModel();
        if (menu.findItem(R.id.fd_action_save) != null)
        {
            // Save needs an original bitmap in the model.
            menu.findItem(R.id.fd_action_save).setEnabled(filterViewModel.getOriginalBitmap() != null);
        }
        
        if (menu.findItem(R.id.fd_action_apply) != null)
        {
            // Apply needs a selected filter type and no filter currently being applied.
            menu.findItem(R.id.fd_action_apply).setEnabled(
                    filterViewModel.getFilterTypeSelected() != null && !filterViewModel.isApplyingFilter());
        }

        if (menu.findItem(R.id.fd_action_restore) != null)
        {
            // Restore compares bitmap references, not pixels: it is disabled while original and
            // unfiltered are the same object or while a filter is being applied.
            menu.findItem(R.id.fd_action_restore).setEnabled(
                    !(filterViewModel.getOriginalBitmap() == filterViewModel.getUnfilteredBitmap()
                            || filterViewModel.isApplyingFilter()));
        }
    }

    private void updateToolbarTitle()
    {
        // Nothing to update while the fragment is not attached to an activity.
        if (getActivity() == null)
        {
            return;
        }
        
        final Toolbar toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.filters);
    }

    @Override
    public void onLoaderReset(final Loader<ImageResult> loader)
    {
    }

    @Override
    public void onLoadFinished(final Loader<ImageResult> loader,
            final ImageResult result)
    {
        // Hidden before the result is checked, so the spinner also clears on failure.
        if (getView() != null)
        {
            getView().findViewById(R.id.rl_loading_spinner).setVisibility(View.GONE);
        }
        
        // A failed load closes the dialog through popBackStack(), the same call used after saving.
        if (result == null || result.getBitmap() == null)
        {
            getFragmentManager().popBackStack();
            return;
        }

        // binding is null before onCreateView, and then the loaded bitmap is not used. The model
        // receives the bitmap before setupFilterList runs, because the new adapter takes its
        // source from the model's unfiltered bitmap.
        if (binding != null)
        {
            final FilterDialogViewModel filterDialogViewModel = binding.getViewModel();
            filterDialogViewModel.onBitmapLoaded(result.getBitmap());
            setupFilterList(binding);
        }
        
    }

    @Override
    public void onAttach(final Context context)
    {
        // The listener is the host context if it implements the interface, otherwise getParentFragment(). If
        // neither does, attach fails with ClassCastException.
        super.onAttach(context);
        if (context instanceof OnFilterSavedListener)
        {
            listener = (OnFilterSavedListener) context;
        }
        else
        {
            final Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof OnFilterSavedListener)
            {
                listener = (OnFilterSavedListener) parentFragment;
            }
            else
            {
                throw new ClassCastException(
                        context.toString() + (getParentFragment() != null ? " or " + getParentFragment().toString() : "") + " must implement"
                                + OnFilterSavedListener.class.toString());
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId())
        {
            // Logs the action, passes the model's filtered bitmap to the listener and then closes
            // the dialog.
            case R.id.fd_action_save:
            {
                final Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "save");
                analytics.logEvent("filter_select_menu_action", bundle);
                FilterDialogViewModel filterViewModel = binding.getViewModel();
                
                listener.onFilterSaved(filterViewModel.getFilteredBitmap());
                getFragmentManager().popBackStack();
                return true;
            }
            case R.id.fd_action_apply:
            {
                // While a render is RUNNING, Apply does nothing but still reports the item as
                // handled.
                if (renderTask != null && renderTask.getStatus() == AsyncTask.Status.RUNNING)
                {
                    return true;
                }
                
                final Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "apply");
                analytics.logEvent("filter_select_menu_action", bundle);
                FilterDialogViewModel filterViewModel = binding.getViewModel();
                // Any list selection is cleared before the model changes its bitmaps.
                if (recyclerView != null && recyclerView.getAdapter() !=null)
                {
                    ((FilterAdapter)recyclerView.getAdapter()).clearSelection();
                }
                // After applyFilter the adapter is handed the model's unfiltered bitmap as it
                // stands at that point.
                filterViewModel.applyFilter();
                ((FilterAdapter)recyclerView.getAdapter()).setSourceBitmap(filterViewModel.getUnfilteredBitmap());
                return true;
            }
            case R.id.fd_action_restore:
            {
                if (renderTask != null && renderTask.getStatus() == AsyncTask.Status.RUNNING)
                {
                    return true;
                }
                
                final Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "restore");
                analytics.logEvent("filter_select_menu_action", bundle);
                
                FilterDialogViewModel filterViewModel = binding.getViewModel();
                if (recyclerView != null && recyclerView.getAdapter() !=null)
                {
                    ((FilterAdapter)recyclerView.getAdapter()).clearSelection();
                }
                // Same sequence as Apply, but restoreOriginalBitmap replaces the model's bitmaps
                // before the adapter's source bitmap is reset.
                filterViewModel.restoreOriginalBitmap();
                ((FilterAdapter)recyclerView.getAdapter()).setSourceBitmap(filterViewModel.getUnfilteredBitmap());
                return true;
            }
            case android.R.id.home:
            {
                // Respond to the action bar's Up/Home button
                getActivity().onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container,
            final Bundle savedInstanceState)
    {
        
        // attachToRoot is false because the fragment manager adds the returned root to the
        // container itself.
        binding = DataBindingUtil.inflate(inflater, R.layout.filter_fragment_filters, container, false);
        binding.setViewModel(filterViewModel);
        
        recyclerView = binding.filterList;
        // Placeholder adapter without entries so the list has an adapter before the preview loads;
        // setupFilterList replaces it.
        recyclerView.setAdapter(new FilterAdapter(getContext(), this));
        return binding.getRoot();
    }

    private void setupFilterList(final FilterDialogBinding binding)
    {
        recyclerView = binding.filterList;

        // Capacity covers every filter type, but only types whose isEnabled() is true become
        // entries, in enum declaration order.
        final List<FilterViewModel> entries = new ArrayList<>(FactoryFilter.FilterType.values().length);
        for (FactoryFilter.FilterType type : FactoryFilter.FilterType.values())
        {
            if (type.isEnabled())
            {
                entries.add(new FilterViewModel(type));
            }
        }
        // Replaces the placeholder from onCreateView; the adapter gets this fragment as its
        // FilterSelectListener.
        recyclerView.setAdapter(new FilterAdapter(getContext(), this ,entries,binding.getViewModel().getUnfilteredBitmap()));

        // Portrait lays the filters out in a horizontal strip and any other orientation in a
        // vertical column, each with dividers along the same axis.
        if (getContext().getResources()
               .getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL));
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        }
        else
        {
            recyclerView.addItemDecoration(new DividerItemDecoration(recyclerView.getContext(), LinearLayoutManager.VERTICAL));
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        }
    }

    @Override
    public boolean isFilterAllowed(final FactoryFilter.FilterType type)
    {
        // Returning false rejects the pick while a render is running; every other path returns
        // true.
        if (renderTask != null && renderTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            return false;
        }
        final FilterDialogViewModel filterViewModel = binding.getViewModel();
        // A null type means the selection was cleared, so the model goes back to its unfiltered
        // bitmap.
        if (type == null)
        {
            filterViewModel.restoreUnfilteredBitmap();
        }
        else
        {
            // Re-picking the last selected type reuses the model's renderscript reserved bitmap
            // instead of starting a new render.
            if (type == filterViewModel.getLastFilterTypeSelected())
            {
                filterViewModel.setFilteredBitmap(filterViewModel.getRenderscriptReservedBitmap());
                filterViewModel.setFilterTypeSelected(type);
            }
            else
            {
                if (renderTask != null)
                {
                    // cancel(false) does not interrupt a task already executing; since RUNNING was
                    // ruled out above, this only affects a task that has not started.
                    renderTask.cancel(false);
                }
                // An AsyncTask can execute only once, so each new type gets a fresh task sharing
                // the same view model.
                renderTask = new ApplyFilterDialogTask(getContext(), filterViewModel);
                renderTask.execute(type);
                final Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, type.getName());
                analytics.logEvent("select_filter", bundle);
            }
        }
        return true;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu,
            final MenuInflater inflater)
    {
        // Clearing first keeps items from being duplicated if the menu already holds entries when
        // this runs.
        menu.clear();

        inflater.inflate(R.menu.filter_filters_dialog_actions_menu, menu);

        // The host must be an AppCompatActivity; its action bar's themed context is used to tint
        // the menu with textColorPrimary.
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        UiUtils.checkNotNull(actionBar);
        final Context context = actionBar.getThemedContext();
        if (context != null)
        {
            MenuTintUtils.tintMenu(context, menu, android.R.attr.textColorPrimary);
        }
        
        // Kept for later onPrepareOptionsMenu refreshes, which do nothing beyond the title until this is set.
        this.menu = menu;
    }

    /**
     * Receives the model's filtered bitmap when Save is chosen; implemented by the host activity
     * or the parent fragment.
     */
    public interface OnFilterSavedListener
    {
        void onFilterSaved(final Bitmap result);
    }
}
