package app.recycler.base;

import android.support.v7.widget.RecyclerView;

public abstract class ItemMoveAdapter extends RecyclerView.Adapter {

    /**
     * Subclasses reorder their items when one moves from fromPosition to toPosition.
     */
    public abstract void onItemMove(int fromPosition, int toPosition);

}
