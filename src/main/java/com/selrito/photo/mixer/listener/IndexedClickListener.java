package com.selrito.photo.mixer.listener;

import android.view.View;

public final class IndexedClickListener implements View.OnClickListener
{
    final ItemClickCallback callback;
    final int position;

    public IndexedClickListener(ItemClickCallback callback, int position)
    {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        callback.onItemClick(position, v);
    }

//----------------------------------------------------------------------------------------------//
// Inner Classes / Interfaces
//----------------------------------------------------------------------------------------------//

    public interface ItemClickCallback
    {
        void onItemClick(int position, View view);
    }

}
