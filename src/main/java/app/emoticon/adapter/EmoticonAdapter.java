/*
 * Lists emoticons in a RecyclerView, wrapping each Emoticon in an EmoticonViewModel whose
 * thumbnail is loaded by an EmoticonImageBinder. A tap on an item's image passes that item's
 * Emoticon to the select listener given at construction. The no-argument constructor gives an
 * adapter with no items and no listener, for showing an empty list.
 */
package app.emoticon.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.emoticon.presenter.EmoticonImageBinder;

import com.selrito.emoticon.controller.view_model.EmoticonViewModel;
import com.selrito.emoticon.model.entity.Emoticon;
import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.binding.EmoticonBaseBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class EmoticonAdapter extends RecyclerView.Adapter {

    private final EmoticonSelectListener listener;
    /**
     * Typed as Object but filled only with EmoticonViewModel instances, which the cast in
     * onBindViewHolder relies on.
     */
    private List<Object> emoticons;

    public static class EmoticonViewHolder extends RecyclerView.ViewHolder {

        private final EmoticonBaseBinding binding;
        private final EmoticonClickListener clickListener;

        public EmoticonViewHolder(EmoticonBaseBinding emoticonBaseBinding, EmoticonClickListener emoticonClickListener) {
            super(emoticonBaseBinding.getRoot());
            binding = emoticonBaseBinding;
            clickListener = emoticonClickListener;
        }

        /**
         * Rebinding repoints the holder's click listener, so a recycled holder reports the
         * emoticon it currently shows; a new image binder is made on every bind.
         */
        public void bind(EmoticonViewModel emoticonViewModel) {
            clickListener.setModel(emoticonViewModel);
            binding.setViewModel(emoticonViewModel);
            binding.setPresenter(new EmoticonImageBinder());
            binding.executePendingBindings();
        }
    }

    private static class EmoticonClickListener implements View.OnClickListener {

        private EmoticonViewModel model;
        private final EmoticonSelectListener listener;

        public void setModel(EmoticonViewModel emoticonViewModel) {
            this.model = emoticonViewModel;
        }

        @Override
        public void onClick(View view) {
            // Uses the model set by the most recent bind of this holder.
            listener.onEmoticonSelected(model.getEmoticon());
        }

        private EmoticonClickListener(EmoticonSelectListener emoticonSelectListener) {
            listener = emoticonSelectListener;

        }
    }


    public EmoticonAdapter() {
        listener = null;
        // An empty list makes getItemCount return 0, so no holder is ever created or bound and the
        // null listener is never reached.
        emoticons = Collections.emptyList();
    }

    @Override
    public int getItemCount() {
        return emoticons == null ? 0 : emoticons.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new EmoticonViewHolder(DataBindingUtil.inflate(LayoutInflater.from(viewGroup.getContext()), R.layout.emoticon_adapter_emoticons, viewGroup, false), new EmoticonClickListener(listener));
    }

    public EmoticonAdapter(EmoticonSelectListener emoticonSelectListener, List<Emoticon> emoticonList) {
        this.listener = emoticonSelectListener;
        // One view model per emoticon, in input order, so adapter positions match the given list.
        this.emoticons = new ArrayList<>(emoticonList.size());
        for (Emoticon emoticon : emoticonList)
            this.emoticons.add(new EmoticonViewModel(emoticon));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        EmoticonViewHolder emoticonViewHolder = (EmoticonViewHolder) viewHolder;
        emoticonViewHolder.bind((EmoticonViewModel) emoticons.get(position));
        // Clicks are wired to the image view only, not to the row root.
        emoticonViewHolder.binding.emoticonImage.setOnClickListener(emoticonViewHolder.clickListener);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public interface EmoticonSelectListener {
        void onEmoticonSelected(Emoticon emoticon);
    }
}
