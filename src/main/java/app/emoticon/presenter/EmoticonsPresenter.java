/*
 * Loads the emoticons of one category and publishes them through a view model, together with a
 * fresh EmoticonAdapter for each result. EmoticonLoader reports back through onLoaded or onError.
 * A tap in the adapter travels through EmoticonSelectionForwarder to the fragment's selection
 * listener. reload repeats the load for the category the view model currently holds.
 */
package app.emoticon.presenter;

import android.content.Context;

import app.emoticon.adapter.EmoticonAdapter;
import app.emoticon.net.EmoticonLoader;

import com.selrito.emoticon.controller.fragment.EmoticonsFragment;
import com.selrito.emoticon.controller.view_model.EmoticonsFragmentViewModel;
import com.selrito.emoticon.model.entity.Emoticon;
import com.selrito.emoticon.model.entity.EmoticonsCategory;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class EmoticonsPresenter implements EmoticonLoader.OnEmoticonsListener {
    private final Context context;
    private EmoticonsFragment.EmoticonSelectionListener fragmentCallback;
    private final EmoticonsFragmentViewModel viewModel;

    public static class EmoticonSelectionForwarder implements EmoticonAdapter.EmoticonSelectListener {
        /**
         * Weak, so the adapter set on the view model does not keep this presenter alive; taps that
         * arrive after it is collected are dropped.
         */
        private WeakReference<EmoticonsPresenter> presenterRef;

        public EmoticonSelectionForwarder(EmoticonsPresenter emoticonsPresenter) {
            this.presenterRef = new WeakReference<>(emoticonsPresenter);
        }

        @Override
        public void onEmoticonSelected(Emoticon emoticon) {
            EmoticonsPresenter emoticonsPresenter = this.presenterRef.get();
            if (emoticonsPresenter == null) {
                return;
            }
            // The fragment callback is read at tap time, not when the forwarder was created.
            emoticonsPresenter.fragmentCallback.onEmoticonSelected(emoticon);
        }
    }

    public EmoticonsPresenter(Context context, EmoticonsFragmentViewModel viewModel, EmoticonsFragment.EmoticonSelectionListener emoticonSelectionListener) {
        // Only the application context is kept, so the presenter holds no reference to an
        // activity.
        this.context = context.getApplicationContext();
        this.viewModel = viewModel;
        this.fragmentCallback = emoticonSelectionListener;
    }

    public void reload() {
        loadCategory(this.context, this.viewModel.getEmoticonsCategory());
    }

    public void loadCategory(Context context, EmoticonsCategory emoticonsCategory) {
        this.viewModel.setError(false);
        this.viewModel.setLoading(true);
        EmoticonLoader.getInstance().loadEmoticons(context, this, emoticonsCategory);
    }

    @Override
    public void onLoaded(List<Emoticon> emoticons) {
        this.viewModel.setError(false);
        this.viewModel.setLoading(false);
        this.viewModel.setEmoticons(emoticons);
        this.viewModel.setAdapter(new EmoticonAdapter(new EmoticonSelectionForwarder(this), emoticons));
    }

    @Override
    public void onError() {
        this.viewModel.setLoading(false);
        this.viewModel.setError(true);
        this.viewModel.setEmoticons(Collections.emptyList());
        // An adapter with no items replaces any earlier list, so old emoticons disappear on error.
        this.viewModel.setAdapter(new EmoticonAdapter());
    }
}
