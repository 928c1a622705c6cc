/*
 * Wraps a click so the callback also gets a fixed integer id, letting one callback serve several
 * views and tell their clicks apart.
 */
package com.selrito.photo.mixer.listener;

import android.view.View;

public final class IndexedClickListener implements View.OnClickListener
{
    final ItemClickCallback callback;
    /**
     * Passed unchanged with every click, so the callback can tell which source fired.
     */
    final int sourceId;

    public IndexedClickListener(ItemClickCallback callback, int sourceId)
    {
        this.callback = callback;
        this.sourceId = sourceId;
    }

    @Override
    public void onClick(View v)
    {
        callback.onItemClick(sourceId, v);
    }

//----------------------------------------------------------------------------------------------//
// Inner Classes / Interfaces
//----------------------------------------------------------------------------------------------//

    public interface ItemClickCallback
    {
        void onItemClick(int sourceId, View view);
    }

}
