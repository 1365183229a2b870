package com.ixrirel.guanjia.prefs;

import android.content.Context;

/**
 * The factory class for creating preference store.
 */
public final class PreferenceStoreFactory {

    /**
     * No instances; only the static create is used.
     */
    private PreferenceStoreFactory() {
    }

    /**
     * Creates a new preference store with shared preferences.
     *
     * @param context The application context.
     * @param name    The shared preferences name.
     * @return The preference store.
     */
    public static PreferenceStore create(Context context, String name) {
        // Each call returns a new store. AppPreferences calls this once per init.
        return new SharedPreferenceStore(context, name);
    }
}
