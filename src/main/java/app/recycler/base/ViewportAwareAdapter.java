package app.recycler.base;

import android.support.v7.widget.RecyclerView;

public abstract class ViewportAwareAdapter extends RecyclerView.Adapter {

    /**
     * Subclasses size their items to the list's content area, width by height without padding.
     */
    public abstract void onViewportSizeChanged(int width, int height);

}
