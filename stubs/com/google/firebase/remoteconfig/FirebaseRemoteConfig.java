// Stand-in for Firebase Remote Config (not served for the support library). There is no server:
// values come from setDefaults, converted as the real client converts them, and a fetch fails.
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static FirebaseRemoteConfig instance;
    private final Map<String, String> defaults = new HashMap<>();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setDefaults(Map<String, Object> values) {
        defaults.clear();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            defaults.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
    }

    public String getString(String key) {
        String value = defaults.get(key);
        return value == null ? "" : value;
    }

    public boolean getBoolean(String key) {
        return TRUE.matcher(getString(key)).matches();
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key));
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /**
     * Always fails at once here, unlike the real fetch, so values come only from setDefaults.
     */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forException(new Exception("no Remote Config server"));
    }

    /**
     * Always false here, since nothing was fetched to activate.
     */
    public boolean activateFetched() {
        return false;
    }
}
