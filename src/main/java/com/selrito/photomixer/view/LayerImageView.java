/*
 * Image view for a layer that takes its default style from the layerImageViewStyle theme
 * attribute. When it is selected it gains equal padding on all four sides from the
 * layer_image_view_selected_padding dimension, and when it is deselected the padding goes back to
 * zero.
 */
package com.selrito.photomixer.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.selrito.photo.mixer.R;

public class LayerImageView extends AppCompatImageView {

    public LayerImageView(final Context context, final AttributeSet attrs) {
        super(
            context,
            attrs,
            R.attr.layerImageViewStyle
        );
    }

    public LayerImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LayerImageView(final Context context) {
        super(context, null, R.attr.layerImageViewStyle);
    }

    @Override
    public void setImageBitmap(final Bitmap bitmap) {
        super.setImageBitmap(bitmap);
    }

    @Override
    public void setSelected(final boolean selected) {
        super.setSelected(selected);

        final int padding;

        // The padding is read from isSelected() after the super call, so it follows the state just
        // stored. Any padding set earlier is overwritten on each call.
        if (isSelected()) {
            padding = getContext().getResources().getDimensionPixelSize(R.dimen.layer_image_view_selected_padding);
        } else {
            padding = 0;
        }

        setPadding(
            padding,
            padding,
            padding,
            padding
        );
    }

}
