package org.selrabex.app.Connections;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * The app's stored values (logged-in user, carousel seen) in its default SharedPreferences.
 */
public class Shared {

    /**
     * apply() writes to disk in the background, but getDefaults sees the new value at once.
     */
    public void setDefaults(String key, String value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public String getDefaults(String key, Context context) {
        // Gives null for a key that was never stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }
}
