package com.selrito.photo.mixer.listener;

import com.selrito.text.view.ColorPickerView;

public final class IndexedColorListener implements ColorPickerView.ColorChangedListener
{
    final ColorSelectCallback callback;
    final int position;

    public IndexedColorListener(ColorSelectCallback callback, int position)
    {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onColorChanged(int color)
    {
        callback.onColorSelected(position, color);
    }

    public interface ColorSelectCallback
    {
        void onColorSelected(int position, int color);
    }
}
