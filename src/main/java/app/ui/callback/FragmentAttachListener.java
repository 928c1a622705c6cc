package app.ui.callback;

import android.support.v4.app.FragmentManager;

public interface FragmentAttachListener {
    /**
     * Called with the child fragment manager of a fragment that has just attached.
     */
    void onFragmentAttached(FragmentManager manager);
}
