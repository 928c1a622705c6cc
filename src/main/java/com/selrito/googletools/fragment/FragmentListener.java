package com.selrito.googletools.fragment;

/**
 * Callbacks for a fragment being shown, hidden, refreshed or closed.
 */
public interface FragmentListener {
    void onClosed();

    void onHidden();

    void onRefresh();

    void onShown();
}
