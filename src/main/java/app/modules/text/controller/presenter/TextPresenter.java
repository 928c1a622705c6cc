/*
 * Turns the text screen's button presses into changes of the shared view model. The finished Text
 * is built from that view model's current values only when the action button is pressed.
 */
package app.modules.text.controller.presenter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.selrito.text.controller.fragment.TextFragment;
import com.selrito.text.controller.view_model.TextFragmentViewModel;
import com.selrito.text.model.entity.Text;

/**
 * Handles the text screen's buttons: the three alignments write the gravity into the view model,
 * and the action button hands the finished Text to the listener.
 */
public class TextPresenter {

    private final TextFragmentViewModel viewModel;
    private final TextFragment.TextListener listener;

    public TextPresenter(Context context, TextFragmentViewModel viewModel, TextFragment.TextListener listener) {
        this.viewModel = viewModel;
        this.listener = listener;
    }

    /**
     * Left and right alignment keep the text centred vertically; CENTER covers both axes.
     */
    public void onAlignLeft() {
        viewModel.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    public void onAlignCenter() {
        viewModel.setGravity(Gravity.CENTER);
    }

    public void onAlignRight() {
        viewModel.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
    }

    public void onActionClick(View view) {
        // The font is stored by its toString form, and each field is read at this moment, so
        // earlier alignment changes are included.
        Text text = new Text.TextBuilder()
                .setText(viewModel.getText())
                .setFont(viewModel.getFont().toString())
                .setColor(viewModel.getColor())
                .setGravity(viewModel.getGravity())
                .setShadow(viewModel.isShadow())
                .setBold(viewModel.isBold())
                .setItalic(viewModel.isItalic())
                .build();
        listener.onTextChanged(text);
    }
}
