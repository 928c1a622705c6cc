/*
 * Lets observers register and be told of changes, but only after a subclass marks a change with
 * setChanged. notifyObservers then clears the mark and calls update once on each observer. For
 * example, setChanged followed by notifyObservers(x) delivers x to every observer, and a second
 * notifyObservers with no new setChanged delivers nothing.
 */
package app.observer;

import java.util.ArrayList;
import java.util.List;

public class CustomObservable {
    boolean mChanged = false;
    final transient List<CustomObserver> mCustomObservers = new ArrayList<>();

    public void addObserver(CustomObserver customObserver) {
        // Null is rejected at once, and adding an equal observer again is ignored, so each
        // observer is notified at most once per round.
        if (customObserver == null) {
            throw new NullPointerException("CustomObserver == null");
        }
        synchronized (this) {
            if (!mCustomObservers.contains(customObserver)) {
                mCustomObservers.add(customObserver);
            }
        }
    }

    protected void clearChanged() {
        mChanged = false;
    }

    public int countObservers() {
        return mCustomObservers.size();
    }

    public synchronized void deleteObserver(CustomObserver customObserver) {
        mCustomObservers.remove(customObserver);
    }

    public synchronized void deleteObservers() {
        mCustomObservers.clear();
    }

    public boolean hasChanged() {
        return mChanged;
    }

    public void notifyObservers() {
        notifyObservers(null);
    }

    protected void setChanged() {
        mChanged = true;
    }

    public void notifyObservers(Object data) {
        CustomObserver[] observers;
        // Snapshot the observers under the lock, notify them outside it
        synchronized (this) {
            if (hasChanged()) {
                clearChanged();
                observers = new CustomObserver[mCustomObservers.size()];
                mCustomObservers.toArray(observers);
            } else {
                observers = null;
            }
        }
        if (observers != null) {
            for (CustomObserver observer : observers) {
                // Runs outside the lock on the snapshot, so observers added or removed during
                // update take effect only from the next round.
                observer.update(this, data);
            }
        }
    }
}
