package app.background.adapter;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.background.ui.ThumbnailBinder;
import app.recycler.base.ViewportAwareAdapter;

import com.selrito.background.controller.view_model.BackgroundViewModel;
import com.selrito.background.model.entity.Background;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.binding.BackgroundBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The backgrounds of one category, sized to fill the rows of the wrapping flexbox layout: the
 * thumbnails of a row keep their aspect ratios and share one height, so that the row is exactly as
 * wide as the viewport. SmartRecyclerView hands the viewport size over through onViewportSizeChanged.
 */
public class BackgroundsSearchPageAdapter extends ViewportAwareAdapter {

    private final BackgroundClickListener listener;
    private final List<BackgroundViewModel> backgrounds;
    private int viewportWidth = -1;
    private int viewportHeight = -1;

    public static class BackgroundViewHolder extends RecyclerView.ViewHolder {

        private final BackgroundBinding binding;
        private final ItemClickListener clickListener;

        public BackgroundViewHolder(BackgroundBinding backgroundBinding, ItemClickListener itemClickListener) {
            super(backgroundBinding.getRoot());
            binding = backgroundBinding;
            clickListener = itemClickListener;
        }

        public void bind(BackgroundViewModel backgroundViewModel) {
            clickListener.setModel(backgroundViewModel);
            binding.setBackgroundViewModel(backgroundViewModel);
            binding.setPresenter(new ThumbnailBinder());
            binding.executePendingBindings();
        }
    }

    private static class ItemClickListener implements View.OnClickListener {

        private BackgroundViewModel model;
        private final BackgroundClickListener listener;

        private ItemClickListener(BackgroundClickListener backgroundClickListener) {
            listener = backgroundClickListener;
        }

        public void setModel(BackgroundViewModel backgroundViewModel) {
            this.model = backgroundViewModel;
        }

        @Override
        public void onClick(View view) {
            listener.onBackgroundClick(model.getBackground());
        }
    }

    /**
     * Used before the first load and for the error state: no listener and no items. Items inflate
     * from their parent's context, so the context is not kept.
     */
    public BackgroundsSearchPageAdapter(Context context) {
        listener = null;
        backgrounds = Collections.emptyList();
    }

    public BackgroundsSearchPageAdapter(Context context, BackgroundClickListener backgroundClickListener, List<Background> backgroundList) {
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
        return new BackgroundViewHolder(DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.background_search_adapter_backgrounds, viewGroup, false), new ItemClickListener(listener));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        BackgroundViewHolder backgroundViewHolder = (BackgroundViewHolder) viewHolder;
        backgroundViewHolder.bind(backgrounds.get(i));
        backgroundViewHolder.binding.backgroundImage.setOnClickListener(backgroundViewHolder.clickListener);
    }

    /**
     * SmartRecyclerView passes the size of its content area here.
     */
    @Override
    public void onViewportSizeChanged(int width, int height) {
        setViewportSize(width, height);
    }

    /**
     * Rows aim at a third of the viewport height; a row is closed once its thumbnails at that
     * height reach the viewport width, and is then scaled to fit it exactly. The last row keeps
     * the target height.
     */
    public void setViewportSize(int width, int height) {
        // Every layout of the list reports its size; only a new size resizes the items, whose
        // resizing lays the list out again.
        if (width == viewportWidth && height == viewportHeight) {
            return;
        }
        viewportWidth = width;
        viewportHeight = height;
        width = Math.max(0, width);
        int rowHeight = Math.max(0, height) / 3;
        int rowStart = 0;
        float rowRatio = 0;
        for (int i = 0; i < backgrounds.size(); i++) {
            rowRatio += ratio(backgrounds.get(i));
            if (rowRatio * rowHeight >= width) {
                fillRow(rowStart, i + 1, (int) (width / rowRatio), width);
                rowStart = i + 1;
                rowRatio = 0;
            }
        }
        for (int i = rowStart; i < backgrounds.size(); i++) {
            BackgroundViewModel backgroundViewModel = backgrounds.get(i);
            backgroundViewModel.setNewWidth((int) (ratio(backgroundViewModel) * rowHeight));
            backgroundViewModel.setNewHeight(rowHeight);
        }
    }

    private void fillRow(int start, int end, int height, int width) {
        int left = 0;
        for (int i = start; i < end; i++) {
            BackgroundViewModel backgroundViewModel = backgrounds.get(i);
            // The last item takes the rest, so the row is exactly as wide as the viewport.
            int itemWidth = (i == end - 1) ? width - left : (int) (ratio(backgroundViewModel) * height);
            backgroundViewModel.setNewWidth(itemWidth);
            backgroundViewModel.setNewHeight(height);
            left += itemWidth;
        }
    }

    /**
     * Width to height of the thumbnail; square when its size is unknown.
     */
    private static float ratio(BackgroundViewModel backgroundViewModel) {
        if (backgroundViewModel.getWidth() <= 0 || backgroundViewModel.getHeight() <= 0) {
            return 1f;
        }
        return (float) backgroundViewModel.getWidth() / backgroundViewModel.getHeight();
    }

    public interface BackgroundClickListener {
        void onBackgroundClick(Background background);
    }
}
