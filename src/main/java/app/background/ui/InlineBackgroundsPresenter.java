/*
 * Loads the full background list for the inline picker, rebuilds its adapter, scrolls near the
 * current selection and records picks. Unlike the search page, load does not look for cached
 * items, so each load or reload goes to BackgroundApi.fetchBackgrounds. The static Listener stores
 * a pick in the view model before telling the pick listener, and that stored selection is what the
 * next successful load scrolls to.
 */
package app.background.ui;

import android.content.Context;

import com.selrito.background.controller.fragment.InlineBackgroundsFragment;
import com.selrito.background.controller.view_model.InlineBackgroundsFragmentViewModel;
import com.selrito.background.model.entity.Background;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

import app.background.adapter.InlineBackgroundsAdapter;
import app.background.network.BackgroundApi;

public class InlineBackgroundsPresenter implements BackgroundApi.BackgroundsCallback
{
    private final Context appContext;
    private final InlineBackgroundsFragmentViewModel viewModel;
    private InlineBackgroundsFragment.BackgroundPickListener listener;

    public InlineBackgroundsPresenter(Context context,
                                      InlineBackgroundsFragmentViewModel viewModel,
                                      InlineBackgroundsFragment.BackgroundPickListener listener)
    {
        this.appContext=context.getApplicationContext();
        this.viewModel=viewModel;
        this.listener=listener;
    }

    public void load(Context context)
    {
        viewModel.setError(false);
        viewModel.setLoading(true);
        
        BackgroundApi.getInstance().fetchBackgrounds(context, this);
    }
    
    public void reload()
    {
        load(appContext);
    }

    @Override
    public void onBackgroundsLoaded(List<Background> backgrounds)
    {
        viewModel.setError(false);
        viewModel.setLoading(false);
        viewModel.setBackgrounds(backgrounds);
        
        InlineBackgroundsAdapter adapter=new InlineBackgroundsAdapter(new Listener(this), backgrounds);
        viewModel.setAdapter(adapter);
        int offset=adapter.indexOf(viewModel.getSelectedBackground());
        //scroll to the item before the selected one, unless the selected one is the first or the last
        int dest =(offset-1>=0 && offset!= adapter.getItemCount()-1)? offset-1 : offset;
        viewModel.getLayoutManager().scrollToPosition(dest);
    }

    @Override
    public void onError()
    {
        viewModel.setLoading(false);
        viewModel.setError(true);
        viewModel.setBackgrounds(Collections.<Background>emptyList());
        // A new empty adapter replaces the previous one, so earlier items are not shown alongside
        // the error state.
        viewModel.setAdapter(new InlineBackgroundsAdapter());
    }

    /**
     * Left empty because this presenter only calls fetchBackgrounds.
     */
    @Override
    public void onCategoryBackgroundsLoaded(List<Background> backgrounds)
    {
        
    }
    
    public static class Listener implements InlineBackgroundsAdapter.BackgroundClickListener 
    {
        private WeakReference<InlineBackgroundsPresenter> presenterRef;
        public Listener(InlineBackgroundsPresenter presenter)
        {
            presenterRef=new WeakReference<>(presenter);
        }
    
        @Override
        public void onBackgroundClick(Background pickedBackground)
        {
            InlineBackgroundsPresenter presenter=presenterRef.get();
            if(presenter==null)
                return;
            
            // Stored before the callback, so the pick becomes the scroll target for later loads.
            presenter.viewModel.setSelectedBackground(pickedBackground);
            presenter.listener.onBackgroundPicked(pickedBackground);
        }
    }
}
