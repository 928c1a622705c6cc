/*
 * Wraps each Background in a BackgroundViewModel once, at construction, and binds those view
 * models to a data-bound item layout. The view model list is the state shared by binding, lookup
 * and selection. Each holder keeps one ItemClickListener whose model is re-pointed on every bind.
 * A click marks that item as the only selected one, and indexOf and setSelectedBackground let
 * callers find and mark a background from outside.
 */
package app.background.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.background.ui.ThumbnailBinder;

import com.selrito.background.controller.view_model.BackgroundViewModel;
import com.selrito.background.model.entity.Background;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.binding.BackgroundItemBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The inline strip of backgrounds with a single selection: a click selects the item and reports
 * its background.
 */
public class InlineBackgroundsAdapter extends RecyclerView.Adapter {

    /**
     * Null only with the empty constructor, whose list has no items, so no holder is bound and no
     * click can reach it.
     */
    private final BackgroundClickListener listener;
    private final List<BackgroundViewModel> backgrounds;

    public static class BackgroundViewHolder extends RecyclerView.ViewHolder {

        private final BackgroundItemBinding binding;
        /**
         * Created once per holder and kept across recycling; bind swaps its model instead of
         * building a new listener.
         */
        private final ItemClickListener clickListener;

        public BackgroundViewHolder(BackgroundItemBinding backgroundItemBinding, ItemClickListener itemClickListener) {
            super(backgroundItemBinding.getRoot());
            binding = backgroundItemBinding;
            clickListener = itemClickListener;
        }

        public void bind(BackgroundViewModel backgroundViewModel) {
            // Set before binding, so a click on a recycled view reports the item now shown, not
            // the one bound before.
            clickListener.setModel(backgroundViewModel);
            binding.setViewModel(backgroundViewModel);
            binding.setPresenter(new ThumbnailBinder());
            // Applies the new variables at once, so a recycled view does not show the old item
            // until the next frame.
            binding.executePendingBindings();
        }
    }

    private static class ItemClickListener implements View.OnClickListener {

        private BackgroundViewModel model;
        private final InlineBackgroundsAdapter adapter;

        private ItemClickListener(InlineBackgroundsAdapter inlineBackgroundsAdapter) {
            adapter = inlineBackgroundsAdapter;
        }

        public void setModel(BackgroundViewModel backgroundViewModel) {
            this.model = backgroundViewModel;
        }

        @Override
        public void onClick(View view) {
            // Selection is updated before the listener runs, so the listener already sees this
            // item marked as the only selected one.
            adapter.setSelectedBackground(model.getBackground());
            adapter.listener.onBackgroundClick(model.getBackground());
        }
    }

    /**
     * Used for the error state and before the first load: no listener and no items.
     */
    public InlineBackgroundsAdapter() {
        listener = null;
        backgrounds = Collections.emptyList();
    }

    public InlineBackgroundsAdapter(BackgroundClickListener backgroundClickListener, List<Background> backgroundList) {
        this.listener = backgroundClickListener;
        this.backgrounds = new ArrayList<>(backgroundList.size());
        for (Background background : backgroundList)
            this.backgrounds.add(new BackgroundViewModel(background));
    }

    @Override
    public int getItemCount() {
        return backgrounds.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The adapter itself is passed so the click can both change the selection and reach the
        // outer listener.
        return new BackgroundViewHolder(DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.background_adapter_backgrounds, viewGroup, false), new ItemClickListener(this));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        BackgroundViewHolder backgroundViewHolder = (BackgroundViewHolder) viewHolder;
        backgroundViewHolder.bind(backgrounds.get(i));
        // Only the image takes clicks, not the whole item root.
        backgroundViewHolder.binding.imageView.setOnClickListener(backgroundViewHolder.clickListener);
    }

    /**
     * Position of the background in the list, or -1 when it is not there.
     */
    public int indexOf(Background background) {
        for (int i = 0; i < backgrounds.size(); i++) {
            // Returns the first match, so with duplicate backgrounds the later ones are never
            // found.
            if (backgrounds.get(i).getBackground().equals(background)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Selects the given background alone; null clears the selection.
     */
    public void setSelectedBackground(Background background) {
        for (BackgroundViewModel backgroundViewModel : backgrounds) {
            // Every item is set, so the old selection is switched off without being tracked
            // separately; with no equal item, all end up unselected.
            backgroundViewModel.setSelected(backgroundViewModel.getBackground().equals(background));
        }
    }

    public interface BackgroundClickListener {
        void onBackgroundClick(Background background);
    }
}
