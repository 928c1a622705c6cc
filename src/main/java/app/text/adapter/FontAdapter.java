/*
 * Shows font names as RecyclerView rows and keeps a single-selection state on their
 * FontViewModels. The main constructor wraps each name in a model. Each row's holder owns a click
 * listener that bind points at that row's model, so a click notifies the FontSelectionListener,
 * clears every other model and selects the clicked one. selectFont applies the same selection from
 * code and returns the matched position. Each row draws its label in a typeface loaded from the
 * fonts asset folder.
 */
package app.text.adapter;

import android.databinding.DataBindingUtil;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.binding.AbstractFontBinding;
import com.selrito.text.controller.view_model.FontViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FontAdapter extends RecyclerView.Adapter {
    private final FontSelectionListener listener;
    private List<FontViewModel> fontModels;

    /**
     * With no listener and an immutable empty list, the adapter shows no rows and selectFont
     * returns -1.
     */
    public FontAdapter() {
        listener = null;
        fontModels = Collections.emptyList();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AbstractFontBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.text_adapter_fonts, parent, false);
        return new FontViewHolder(binding, new FontClickListener(listener));
    }

    @Override
    public int getItemCount() {
        return fontModels == null ? 0 : fontModels.size();
    }

    /**
     * Every model is updated: a match is selected and all others are cleared, so an unknown font
     * leaves nothing selected. If names repeat, each copy is selected and the last index wins,
     * e.g. fonts [A, B, A] with A selects 0 and 2 and returns 2.
     */
    public int selectFont(CharSequence font) {
        if (font == null) {
            return -1;
        }

        int selected = -1;

        for (int i = 0; i < fontModels.size(); i++) {
            FontViewModel viewModel = fontModels.get(i);
            // equals is called on the model's value, so a CharSequence of another class with the
            // same characters may not match.
            if (viewModel.getFont().equals(font)) {
                // select the new font
                viewModel.setSelected(true);
                selected = i;
            }
            else {
                viewModel.setSelected(false);
            }
        }
        return selected;
    }

    public FontAdapter(FontSelectionListener listener, List<CharSequence> fonts) {
        this.listener = listener;
        fontModels = new ArrayList<>(fonts.size());
        for (CharSequence font : fonts) {
            fontModels.add(new FontViewModel(font));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            default:
                FontViewHolder viewHolder = (FontViewHolder) holder;
                viewHolder.bind(fontModels.get(position));
                FrameLayout frameLayout = viewHolder.binding.frameLayout;
                frameLayout.setOnClickListener(viewHolder.clickListener);
                // An empty name skips loading and leaves the text view's current typeface as it
                // was.
                if (fontModels.get(position).getFont().length() > 0) {
                    // render the font
                    Typeface font = Typeface.createFromAsset(frameLayout.getContext().getAssets(),
                            "fonts/" + fontModels.get(position).getFont());
                    viewHolder.binding.textView.setTypeface(font);
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public static class FontViewHolder extends RecyclerView.ViewHolder {
        private final AbstractFontBinding binding;
        private final FontClickListener clickListener;

        FontViewHolder(AbstractFontBinding binding, FontClickListener listener) {
            super(binding.getRoot());
            this.binding = binding;
            this.clickListener = listener;
        }

        public void bind(FontViewModel fontViewModel) {
            // The listener is repointed before binding, so after a holder is recycled, its clicks
            // act on the newly bound model.
            clickListener.setModel(fontViewModel);
            binding.setViewModel(fontViewModel);
            // executePendingBindings applies the model to the views at once rather than on the
            // next frame.
            binding.executePendingBindings();
        }
    }

    private class FontClickListener implements View.OnClickListener {
        private final FontSelectionListener listener;
        private FontViewModel selectedModel;

        private FontClickListener(FontSelectionListener listener) {
            this.listener = listener;
        }

        void setModel(FontViewModel viewModel) {
            selectedModel = viewModel;
        }

        @Override
        public void onClick(View v) {
            // The listener is called before any flags change. After the loop, the clicked model,
            // which bind took from fontModels, is the only one left selected.
            listener.onFontSelected(selectedModel.getFont());
            // feed change back to list items
            for (FontViewModel model : fontModels) {
                if (model.isSelected()) {
                    model.setSelected(false);
                }
            }
            selectedModel.setSelected(true);
        }
    }

    public interface FontSelectionListener {
        public void onFontSelected(CharSequence font);
    }
}
