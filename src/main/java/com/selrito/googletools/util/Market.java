/*
 * Keeps the selected app store in a process-wide singleton and maps each AppStore to an app-scheme
 * link prefix and a web URL. AppRater joins these with the package name to open the store page.
 * init must be called before getInstance, which otherwise throws.
 */
package com.selrito.googletools.util;

public final class Market {
    private static Market instance;
    private StoreConfig storeConfig;

    public static class StoreConfig {
        protected final AppStore store;

        public StoreConfig(AppStore store, String packageId) {
            this.store = store;
        }
    }

    public enum AppStore {
        AMAZON, GOOGLE, OPERA, NOKIA,
    }

    private Market(StoreConfig storeConfig) {
        this.storeConfig = storeConfig;
    }

    /**
     * Later calls swap the StoreConfig on the existing instance instead of creating a new one.
     */
    public static synchronized Market init(StoreConfig storeConfig) {
        if (instance == null) {
            instance = new Market(storeConfig);
        } else {
            instance.storeConfig = storeConfig;
        }
        return instance;
    }

    public static synchronized Market getInstance() {
        if (instance == null) {
            throw new RuntimeException("Market getInstance() called before init()");
        }
        return instance;
    }

    public String getStoreUrl(AppStore appStore) {
        String storeUrl;
        switch (appStore) {
            case AMAZON:
                storeUrl = "http://www.amazon.com/gp/mas/dl/android?p=";
                break;
            case OPERA:
                storeUrl = "http://apps.opera.com/it_it/" + storeConfig.store;
                break;
            // GOOGLE and NOKIA both fall here and get the Play web URL.
            default:
                storeUrl = "http://play.google.com/store/apps/details?id=";
        }
        return storeUrl;
    }

    public String getStorePrefix(AppStore appStore) {
        String storePrefix;
        switch (appStore) {
            case AMAZON:
                storePrefix = "amzn://apps/android?p=";
                break;
            case OPERA:
                // An empty prefix makes AppRater skip straight to the web URL for this store.
                storePrefix = "";
                break;
            // GOOGLE and NOKIA both get the market scheme prefix.
            default:
                storePrefix = "market://details?id=";
        }
        return storePrefix;
    }

    public AppStore getStore() {
        return storeConfig.store;
    }
}
