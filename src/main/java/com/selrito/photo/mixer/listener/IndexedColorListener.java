/*
 * Forwards color changes from a ColorPickerView to a shared callback, tagging each change with the
 * integer id given at construction, so one callback can handle several pickers.
 */
package com.selrito.photo.mixer.listener;

import com.selrito.text.view.ColorPickerView;

public final class IndexedColorListener implements ColorPickerView.ColorChangedListener
{
    final ColorSelectCallback callback;
    final int sourceId;

    public IndexedColorListener(ColorSelectCallback callback, int sourceId)
    {
        this.callback = callback;
        this.sourceId = sourceId;
    }

    @Override
    public void onColorChanged(int color)
    {
        callback.onColorSelected(sourceId, color);
    }

    public interface ColorSelectCallback
    {
        void onColorSelected(int sourceId, int color);
    }
}
