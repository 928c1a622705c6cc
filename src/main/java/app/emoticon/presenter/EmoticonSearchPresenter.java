/*
 * Loads emoticon categories for a search screen and reflects the outcome in its view model. A load
 * sets loading on and error off, and then EmoticonLoader calls onLoaded or onError. Both turn
 * loading off; onLoaded also pushes the categories into the view model and its pager adapter,
 * while onError raises the error flag.
 */
package app.emoticon.presenter;

import android.content.Context;

import app.emoticon.net.EmoticonLoader;

import com.selrito.emoticon.controller.fragment.EmoticonsSearchFragment;
import com.selrito.emoticon.controller.view_model.EmoticonsSearchFragmentViewModel;
import com.selrito.emoticon.model.entity.EmoticonsCategory;

import java.util.List;

public class EmoticonSearchPresenter implements EmoticonLoader.OnCategoriesListener {

    private final Context context;
    private EmoticonsSearchFragmentViewModel viewModel;

    public EmoticonSearchPresenter(Context context, EmoticonsSearchFragmentViewModel emoticonsSearchFragmentViewModel) {
        this.context = context;
        this.viewModel = emoticonsSearchFragmentViewModel;
    }

    public void loadCategories(Context context) {
        this.viewModel.setLoading(true);
        this.viewModel.setError(false);
        EmoticonLoader.getInstance().loadCategories(context.getApplicationContext(), this);
    }

    public void reload() {
        loadCategories(this.context);
    }

    @Override
    public void onLoaded(List<EmoticonsCategory> categories) {
        this.viewModel.setLoading(false);
        this.viewModel.setEmoticonsCategories(categories);
        // Expects the view model to already hold an EmoticonsPagerAdapter; that adapter gets the
        // new categories and is then set on the view model again.
        EmoticonsSearchFragment.EmoticonsPagerAdapter emoticonsPagerAdapter = (EmoticonsSearchFragment.EmoticonsPagerAdapter) this.viewModel.getAdapter();
        emoticonsPagerAdapter.setCategories(categories);
        this.viewModel.setAdapter(emoticonsPagerAdapter);
    }

    @Override
    public void onError() {
        this.viewModel.setLoading(false);
        this.viewModel.setError(true);
    }
}
