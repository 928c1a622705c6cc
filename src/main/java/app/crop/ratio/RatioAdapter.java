/*
 * Shows crop ratios as single-choice buttons in a RecyclerView. Each Ratio is wrapped in a
 * RatioViewModel, and that list is shared by the adapter and every click listener. A click clears
 * the selection flag on all entries, marks the clicked one and reports its Ratio to a weakly held
 * listener. The constructor selects the first ratio.
 */
package app.crop.ratio;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrito.crop.controller.view_model.RatioViewModel;
import com.selrito.crop.model.entity.Ratio;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.binding.AbstractRatioBinding;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RatioAdapter extends RecyclerView.Adapter {

    private final WeakReference<RatioSelectListener> listenerRef;
    private List<RatioViewModel> ratios;

    public static class RatioViewHolder extends RecyclerView.ViewHolder {

        private final AbstractRatioBinding binding;
        /**
         * One listener per holder; bind() repoints it at the current item, so a recycled holder
         * reports the item it now shows.
         */
        private final RatioClickListener clickListener;

        public RatioViewHolder(AbstractRatioBinding abstractRatioBinding, RatioClickListener ratioClickListener) {
            super(abstractRatioBinding.getRoot());
            binding = abstractRatioBinding;
            clickListener = ratioClickListener;
        }

        public void bind(RatioViewModel ratioViewModel) {
            clickListener.setSelectedModel(ratioViewModel);
            binding.setViewModel(ratioViewModel);
            binding.executePendingBindings();
        }
    }

    private static class RatioClickListener implements View.OnClickListener {

        private RatioViewModel selectedModel;
        private final WeakReference<RatioSelectListener> listenerRef;
        /**
         * The same list instance as the adapter's, so refills done through setRatios are seen here
         * too.
         */
        private List<RatioViewModel> ratios;

        public void setSelectedModel(RatioViewModel selectedModel) {
            this.selectedModel = selectedModel;
        }

        @Override
        public void onClick(View view) {
            // Clearing every entry first keeps at most one selected: with A selected, tapping C
            // clears A, sets C and sends C's Ratio to the listener.
            for (RatioViewModel ratio : ratios) {
                if (ratio.isSelected()) {
                    ratio.setSelected(false);
                }
            }
            selectedModel.setSelected(true);
            RatioSelectListener listener = listenerRef.get();
            if (listener != null) {
                listener.onRatioSelected(selectedModel.getRatio());
            }
        }

        private RatioClickListener(RatioSelectListener listener, List<RatioViewModel> ratios) {
            this.listenerRef = new WeakReference<>(listener);
            this.ratios = ratios;

        }
    }


    public RatioAdapter(RatioSelectListener ratioSelectListener, List<Ratio> ratios) {
        this.listenerRef = new WeakReference<>(ratioSelectListener);
        this.ratios = new ArrayList<>(ratios.size());
        setRatios(ratios);
        // Done after setRatios, which builds fresh view models; an empty input leaves nothing
        // selected.
        if (!this.ratios.isEmpty()) {
            this.ratios.get(0).setSelected(true);
        }
    }

    @Override
    public int getItemCount() {
        return this.ratios == null ? 0 : this.ratios.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The listener is read from the weak reference now and wrapped again by the click
        // listener; if it is already gone, clicks still move the selection but report nothing.
        return new RatioViewHolder(DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.crop_adapter_ratios, viewGroup, false), new RatioClickListener(this.listenerRef.get(), this.ratios));
    }

    /**
     * Refills the existing list in place rather than replacing it, which keeps every click
     * listener pointed at the current entries.
     */
    public void setRatios(List<Ratio> list) {
        ratios.clear();
        for (Ratio ratio : list) {
            RatioViewModel ratioViewModel = new RatioViewModel(ratio);

            this.ratios.add(ratioViewModel);

        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RatioViewHolder ratioViewHolder = (RatioViewHolder) viewHolder;
        ratioViewHolder.bind(ratios.get(position));
        ratioViewHolder.binding.button.setOnClickListener(ratioViewHolder.clickListener);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public interface RatioSelectListener {
        void onRatioSelected(Ratio ratio);
    }
}
