/*
 * Loads one category's backgrounds for a search page and turns item clicks into selection
 * callbacks. load calls fetchBackgroundsByCategory only when the view model's list is empty, and
 * otherwise replays the cached list through the same success method. Both success and failure
 * rebuild the page adapter. Clicks pass through the static Listener, which reaches this
 * presenter's page listener by weak reference.
 */
package app.background.ui;

import android.content.Context;

import com.selrito.background.controller.fragment.BackgroundsSearchPageFragment;
import com.selrito.background.controller.view_model.BackgroundsSearchPageFragmentViewModel;
import com.selrito.background.model.entity.Background;
import com.selrito.background.model.entity.BackgroundCategory;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import app.background.adapter.BackgroundsSearchPageAdapter;
import app.background.network.BackgroundApi;

public class BackgroundsSearchPagePresenter implements BackgroundApi.BackgroundsCallback
{
    private final Context appContext;
    private final BackgroundsSearchPageFragmentViewModel viewModel;
    private BackgroundsSearchPageFragment.BackgroundPageListener listener;

    public BackgroundsSearchPagePresenter(Context context,
                                          BackgroundsSearchPageFragmentViewModel viewModel,
                                          BackgroundsSearchPageFragment.BackgroundPageListener listener)
    {
        this.appContext=context.getApplicationContext();
        this.viewModel=viewModel;
        this.listener=listener;
    }
    
    public void reload()
    {
        load(appContext, viewModel.getBackgroundCategory());
    }

    public void load(Context context, BackgroundCategory category)
    {
        if(viewModel.getBackgrounds().isEmpty())
        {
            viewModel.setError(false);
            viewModel.setLoading(true);

             BackgroundApi.getInstance()
                  .fetchBackgroundsByCategory(context,this, category);
        }
        else
            onCategoryBackgroundsLoaded(viewModel.getBackgrounds());
    }
    
    @Override
    public void onCategoryBackgroundsLoaded(List<Background> backgrounds)
    {
        // Error is cleared here too, because on the cached path load skips the reset it does
        // before fetching.
        viewModel.setError(false);
        viewModel.setLoading(false);
        viewModel.setBackgrounds(backgrounds);
        viewModel.setAdapter(new BackgroundsSearchPageAdapter(appContext, new Listener(this), backgrounds));
    }

    @Override
    public void onError()
    {
        viewModel.setLoading(false);
        viewModel.setError(true);
        // Emptying the list after a failure makes the next load or reload fetch again instead of
        // replaying an empty cache.
        viewModel.setBackgrounds(Collections.<Background>emptyList());
        viewModel.setAdapter(new BackgroundsSearchPageAdapter(appContext));
    }

    /**
     * Left empty because this presenter only calls fetchBackgroundsByCategory, which does not
     * report through this method.
     */
    @Override
    public void onBackgroundsLoaded(List<Background> backgrounds) 
    {
        
    }

    public static class Listener implements BackgroundsSearchPageAdapter.BackgroundClickListener
    {
        /**
         * Weak so an adapter holding this listener does not keep the presenter alive. Once the
         * presenter is collected, clicks are ignored.
         */
        private WeakReference<BackgroundsSearchPagePresenter> presenterRef;

        public Listener(BackgroundsSearchPagePresenter presenter) 
        {
            presenterRef=new WeakReference<>(presenter);
        }

        @Override
        public void onBackgroundClick(Background background) 
        {
            BackgroundsSearchPagePresenter presenter= presenterRef.get();
            if(presenter==null)
                return;
            presenter.listener.onBackgroundSelected(background);
        }
    }

}
