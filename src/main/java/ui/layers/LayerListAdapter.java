package ui.layers;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.binding.LayerBinding;
import com.selrito.photomixer.controller.view_model.LayerViewModel;
import com.selrito.photomixer.model.Layer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Wraps each Layer in its own LayerViewModel. Each model is told to stop observing when setLayers
 * replaces it or when stopObservingLayers is called.
 */
public class LayerListAdapter extends RecyclerView.Adapter implements Observer {
    
    public interface LayerClickCallback {
        void onLayerClick(Layer layer);
    }
    
    private final WeakReference<LayerClickCallback> callbackRef;
    /**
     * Holds only LayerViewModel instances, and every reader casts to that type.
     */
    private List<Object> layerModels;
    
    @Override
    public int getItemCount() {
        return layerModels == null ? 0 : layerModels.size();
    }
    
    @Override
    public int getItemViewType(int position) {
        return 0;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayerBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()),
            R.layout.photomixer_adapter_layers, parent, false);
        // The callback is read once here. The listener keeps its own weak reference, so a callback
        // that has been collected makes clicks do nothing.
        return new LayerViewHolder(binding, new LayerClickListener(callbackRef.get()));
    }
    
    /**
     * Call this when the adapter is discarded, so the models stop observing.
     */
    public void stopObservingLayers() {
        for (Object object : layerModels) {
            LayerViewModel model = (LayerViewModel) object;
            model.stopObserving();
        }
    }
    
    /**
     * Old models stop observing before the list is cleared, so replaced models do not stay
     * registered. Duplicate layers get separate models. The whole list is then rebound.
     */
    public void setLayers(LinkedList<Layer> layerCollection) {
        // The double cast only reinterprets the list; it never converts elements.
        for (LayerViewModel layerViewModel : (List<LayerViewModel>) (Object) layerModels) {
            layerViewModel.stopObserving();
        }
        
        layerModels.clear();
        for (Layer layer : layerCollection) {
            LayerViewModel layerViewModel = new LayerViewModel(layer);
            layerModels.add(layerViewModel);
        }
        
        notifyDataSetChanged();
    }
    
    public LayerListAdapter() {
        callbackRef = new WeakReference<>(null);
        layerModels = new ArrayList<>();
    }
    
    public LayerListAdapter(LayerClickCallback layerClickCallback, LinkedList<Layer> layerCollection) {
        callbackRef = new WeakReference<>(layerClickCallback);
        layerModels = new ArrayList<>(layerCollection.size());
        // The list is still empty here, so the stop loop in setLayers does nothing on this first
        // call.
        setLayers(layerCollection);
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getItemViewType(position);
        LayerViewHolder layerHolder = ((LayerViewHolder) holder);
        layerHolder.bind((LayerViewModel) layerModels.get(position));
        // The holder's listener was just pointed at the newly bound model, so clicks report that
        // row's layer.
        layerHolder.binding.layerContainer.setOnClickListener(layerHolder.clickListener);
    }
    
    @Override
    public void update(Observable observable, Object data) {
    
    }
    
    /**
     * Tracks the model of the row it is currently bound to. Clicks on layers that are not
     * touchable are dropped.
     */
    private static class LayerClickListener implements View.OnClickListener {
        
        private LayerViewModel layerModel;
        private final WeakReference<LayerClickCallback> callbackRef;
        
        @Override
        public void onClick(View view) {
            if (!layerModel.getLayer().isTouchable()) {
                return;
            }
            LayerClickCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onLayerClick(layerModel.getLayer());
            }
        }
        
        public void setLayerModel(LayerViewModel layerViewModel) {
            this.layerModel = layerViewModel;
        }
        
        private LayerClickListener(LayerClickCallback layerClickCallback) {
            callbackRef = new WeakReference<>(layerClickCallback);
        }
    }
    
    public static class LayerViewHolder extends RecyclerView.ViewHolder {
        
        private final LayerBinding binding;
        private final LayerClickListener clickListener;
        
        public LayerViewHolder(LayerBinding layerBinding, LayerClickListener layerClickListener) {
            super(layerBinding.getRoot());
            binding = layerBinding;
            clickListener = layerClickListener;
        }
        
        public void bind(LayerViewModel layerViewModel) {
            clickListener.setLayerModel(layerViewModel);
            binding.setViewModel(layerViewModel);
            binding.executePendingBindings();
        }
    }
}
