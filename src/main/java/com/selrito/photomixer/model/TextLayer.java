/*
 * A layer that carries the Text metadata it was created from alongside its graphical object.
 */
package com.selrito.photomixer.model;

import com.selrito.text.model.entity.Text;

public class TextLayer extends Layer {

    private Text mTextMetadata;

    public TextLayer(Text text) {
        super();
        this.mTextMetadata = text;
    }


    public TextLayer(boolean editable, GraphicalObject go, Text text) {
        super(editable, go);
        this.mTextMetadata = text;
    }

    public Text getTextMetadata() {
        return mTextMetadata;
    }

    /**
     * The hit test returns false when the layer is not touchable; otherwise the graphical object
     * decides, called with true as its third argument.
     */
    @Override
    public boolean isTouched(int x, int y) {
        if (!isTouchable())
            return false;

        return getGraphicalObject().isTouched(x, y, true);
    }
}
