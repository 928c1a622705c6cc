/*
 * Holds one process-wide flag saying whether ad setup has finished; setting it always notifies
 * registered observers, so the rater and banner fragments re-check their state.
 */
package com.selrito.googletools.entity;

import app.observer.CustomObservable;

public class AdsConfig extends CustomObservable {
    private static final AdsConfig instance =
            new AdsConfig();
    private boolean configured;
    private AdsConfig() {
    }

    public static synchronized AdsConfig getInstance() {
        return instance;
    }

    public boolean getConfigured() {
        return configured;
    }

    public void setConfigured(boolean configured) {
        this.configured = configured;
        setChanged();
        notifyObservers();
    }
}
