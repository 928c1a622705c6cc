package core.kit.text.controller.presenter;

import android.content.Context;

import com.selrito.text.controller.fragment.FontsFragment;
import com.selrito.text.controller.view_model.FontsViewModel;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.text.adapter.FontAdapter;

/**
 * Lists the fonts in assets/fonts, led by the empty name of the default typeface, and forwards
 * a picked font to the listener.
 */
public class FontsPresenter implements FontAdapter.FontSelectionListener {

    private final Context context;
    private final FontsViewModel viewModel;
    private final FontsFragment.FontListener listener;

    public FontsPresenter(Context context, FontsViewModel viewModel, FontsFragment.FontListener listener) {
        this.context = context.getApplicationContext();
        this.viewModel = viewModel;
        this.listener = listener;
    }

    public void init() {
        List<CharSequence> fonts = new ArrayList<>();
        fonts.add("");
        try {
            fonts.addAll(Arrays.asList(context.getAssets().list("fonts")));
        } catch (IOException e) {
            // No font folder: only the default typeface is offered.
        }
        FontAdapter adapter = new FontAdapter(this, fonts);
        adapter.selectFont(viewModel.getFont());
        viewModel.setAdapter(adapter);
    }

    @Override
    public void onFontSelected(CharSequence font) {
        listener.onFontChanged(font);
    }
}
