/*
 * Lists text options by name as RecyclerView rows where each option toggles on and off on its own,
 * so any number can be selected at once. Each holder owns a click listener that bind points at its
 * row's model. A click flips that model and reports the matching Text.TextOption and its new state
 * to the listener. selectOption flips options from code without calling the listener.
 */
package app.text.adapter;

import android.databinding.DataBindingUtil;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrito.photo.mixer.R;
import com.selrito.photo.mixer.binding.AbstractTextOptionBinding;
import com.selrito.text.controller.view_model.TextOptionViewModel;
import com.selrito.text.model.entity.Text;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TextOptionAdapter extends RecyclerView.Adapter {
    private final TextOptionSelectionListener listener;
    private List<TextOptionViewModel> textOptions;

    /**
     * Without a listener and with an immutable empty list, no rows are created and selectOption
     * always returns -1.
     */
    public TextOptionAdapter() {
        listener = null;
        textOptions = Collections.emptyList();
    }

    @Override
    public int getItemCount() {
        return textOptions == null ? 0 : textOptions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AbstractTextOptionBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.text_adapter_text_options, parent, false);
        return new TextOptionViewHolder(binding, new TextOptionClickListener(listener));
    }

    /**
     * This toggles rather than sets, so two calls with the same name restore the original state.
     * An unmatched name changes nothing and returns -1, and repeated names are all flipped, with
     * the last index returned.
     */
    public int selectOption(String option) {
        if (option == null) {
            return -1;
        }

        int selected = -1;

        for (int i = 0; i < textOptions.size(); i++) {
            TextOptionViewModel viewModel = textOptions.get(i);
            if (viewModel.getName().equals(option)) {
                // toggle it
                viewModel.setSelected(!viewModel.isSelected());
                selected = i;
            }
        }
        return selected;
    }

    public TextOptionAdapter(TextOptionSelectionListener listener, List<String> options) {
        this.listener = listener;
        textOptions = new ArrayList<>(options.size());
        for (String option : options) {
            textOptions.add(new TextOptionViewModel(option));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            default:
                TextOptionViewHolder viewHolder = (TextOptionViewHolder) holder;
                viewHolder.bind(textOptions.get(position));
                viewHolder.binding.optionsLayout.setOnClickListener(viewHolder.clickListener);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    public static class TextOptionViewHolder extends RecyclerView.ViewHolder {
        private final AbstractTextOptionBinding binding;
        private final TextOptionClickListener clickListener;

        TextOptionViewHolder(AbstractTextOptionBinding binding, TextOptionClickListener listener) {
            super(binding.getRoot());
            this.binding = binding;
            this.clickListener = listener;
        }

        public void bind(TextOptionViewModel viewModel) {
            // Pointing the listener at the model before binding keeps clicks on a recycled row
            // tied to the option it now shows.
            clickListener.setModel(viewModel);

            binding.setViewModel(viewModel);
            binding.executePendingBindings();
        }
    }

    private class TextOptionClickListener implements View.OnClickListener {
        private final TextOptionSelectionListener listener;
        private TextOptionViewModel selectedModel;

        private TextOptionClickListener(TextOptionSelectionListener listener) {
            this.listener = listener;
        }

        void setModel(TextOptionViewModel viewModel) {
            selectedModel = viewModel;
        }

        @Override
        public void onClick(View v) {
            // valueOf needs the name to match an enum constant exactly, case included, and throws
            // IllegalArgumentException otherwise. Because it runs first, such a failure leaves the
            // model's selection unchanged.
            Text.TextOption textOption = Text.TextOption.valueOf(selectedModel.getName());
            // inverse the selection
            selectedModel.setSelected(!selectedModel.isSelected());
            // The listener gets the state after the flip, e.g. true when an unselected option is
            // clicked.
            listener.onOptionSelected(textOption, selectedModel.isSelected());
        }
    }

    public interface TextOptionSelectionListener {
        public void onOptionSelected(Text.TextOption option, boolean selected);
    }
}
