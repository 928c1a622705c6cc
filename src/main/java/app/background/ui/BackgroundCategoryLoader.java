/*
 * Drives category loading for the background search screen. load asks BackgroundApi only when the
 * view model holds no categories and otherwise replays the cached list, while the callbacks write
 * loading, error, category and adapter state back into the same view model. The loader passes
 * itself as the callback, which BackgroundApi holds only weakly, so its owner must keep it
 * referenced until the reply arrives.
 */
package app.background.ui;

import android.content.Context;

import com.selrito.background.controller.fragment.BackgroundsSearchFragment;
import com.selrito.background.controller.view_model.BackgroundsSearchFragmentViewModel;
import com.selrito.background.model.entity.BackgroundCategory;
import com.selrito.common.util.BitmapSafeSaveTask;

import java.util.List;

import app.background.network.BackgroundApi;

public class BackgroundCategoryLoader implements BackgroundApi.CategoriesCallback 
{
    private BackgroundsSearchFragmentViewModel viewModel;
    private final Context appContext;

    public BackgroundCategoryLoader(Context context, BackgroundsSearchFragmentViewModel viewModel)
    {
        this.appContext=context.getApplicationContext();
        this.viewModel=viewModel;
    }

    
    public void load(Context context)
    {
        // An empty list is the only trigger for a network fetch, so calling reload after a success
        // pushes the cached list again instead of refetching.
        if(viewModel.getCategories().isEmpty())
        {
            viewModel.setLoading(true);
            viewModel.setError(false);
            
            BackgroundApi.getInstance().fetchCategories(context.getApplicationContext(), this);
        }
        else
            onCategoriesLoaded(viewModel.getCategories());
    }

    public void reload()
    {
        load(appContext);
    }
    
    @Override
    public void onCategoriesLoaded(List<BackgroundCategory> categories)
    {
        viewModel.setLoading(false);
        viewModel.setCategories(categories);
        
        // Needs the view model to already hold a CategoryPagerAdapter. A null adapter or any other
        // adapter type fails here.
        BackgroundsSearchFragment.CategoryPagerAdapter adapter= 
                (BackgroundsSearchFragment.CategoryPagerAdapter) viewModel.getAdapter();
        adapter.setCategories(categories);
        viewModel.setAdapter(adapter);       
    }

    
    @Override
    public void onError()
    {
        viewModel.setLoading(false);
        viewModel.setError(true);
    }

    public void cropBackground(BitmapSafeSaveTask.BitmapSafeSaveCallback listener)
    {
        new BitmapSafeSaveTask(appContext, listener).execute(viewModel.getCroppedBackground());
    }

}
