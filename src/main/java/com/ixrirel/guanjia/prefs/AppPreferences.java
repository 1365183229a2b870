/*
 * Process-wide preference access: init builds one instance around a PreferenceStore that
 * PreferenceStoreFactory creates for a fixed settings file, and getInstance hands it out. Nearly
 * every method forwards straight to that store. Only getBoolean(key) and getInt(key, default)
 * differ, consulting an in-memory map of integers when the store lacks the key. The public KEY
 * constants name the stored session, auth, version, token and cached user entries.
 */
package com.ixrirel.guanjia.prefs;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

/**
 * This class deals with app preferences.
 */
public final class AppPreferences implements PreferenceStore {

    private PreferenceStore store;
    private static final String SETTINGS_FILE_NAME = "com.ixrirel.guanjiaHAIMI_BUYER_SETTING";

    public static final String KEY_SESSION_ID = "com.ixrirel.guanjia.PHPSESSID";
    public static final String KEY_AUTH = "com.ixrirel.guanjia.DMAUTH";
    public static final String KEY_VERSION_CODE = "com.ixrirel.guanjia.VERSION_CODE";
    public static final String KEY_QINIU_TOKEN = "com.ixrirel.guanjia.qiniu_token";

    public static final String KEY_USER_NAME = "com.ixrirel.guanjia.cache_user_name";
    public static final String KEY_USER_PASSWORD = "com.ixrirel.guanjia.cache_user_password";
    public static final String KEY_USER_ID = "com.ixrirel.guanjia.cache_user_id";


    private static AppPreferences instance;
    /**
     * Held only in memory, not in the backing store; read as the fallback for getBoolean(key) and
     * getInt(key, default) when the store lacks a key.
     */
    private HashMap<String, Integer> cache = new HashMap<String, Integer>();

    //TODO multithread-security?
    private AppPreferences(Context context) {
        this.store = PreferenceStoreFactory.create(context, SETTINGS_FILE_NAME);
    }

    public synchronized static void init(Context context) {
        // Each call replaces the instance; keeping the application context means the singleton
        // does not hold on to the Activity or Service that called it.
        instance = new AppPreferences(context.getApplicationContext());
    }

    /**
     * Returns the {@link AppPreferences} instance or null if it has not been
     * initialized with context. See {@link AppPreferences#init(Context)}.
     *
     * @return {@link AppPreferences}
     */
    public static AppPreferences getInstance() {
        return instance;
    }

    public boolean contains(String key) {
        return store.contains(key);
    }

    public void putBoolean(String key, boolean value) {
        store.putBoolean(key, value);
    }

    public void putInt(String key, int value) {
        store.putInt(key, value);
    }

    public void putFloat(String key, float value) {
        store.putFloat(key, value);
    }

    public void putLong(String key, long value) {
        store.putLong(key, value);
    }

    public void putString(String key, String value) {
        store.putString(key, value);
    }

    public boolean getBoolean(String key) {
        // A key present in the store returns its stored value; otherwise the result comes from the
        // cache, true only for a cached 1.
        if (contains(key)) {
            return store.getBoolean(key);
        }
        return getLegacyBoolean(key);
    }


    public boolean getBoolean(String key, boolean defaultValue) {
        return store.getBoolean(key, defaultValue);
    }


    public int getInt(String key) {
        return store.getInt(key);
    }

    public int getInt(String key, int defaultValue) {
        // Falls back to the cached integer, then to defaultValue, when the store lacks the key;
        // e.g. a missing key with no cache entry returns defaultValue.
        if (contains(key)) {
            return store.getInt(key, defaultValue);
        }
        return getIntFromCache(key, defaultValue);
    }

    public float getFloat(String key) {
        return store.getFloat(key);
    }

    public float getFloat(String key, float defaultValue) {
        return store.getFloat(key, defaultValue);
    }

    public long getLong(String key) {
        return store.getLong(key);
    }

    public long getLong(String key, long defaultValue) {
        return store.getLong(key, defaultValue);
    }

    public String getString(String key) {
        return store.getString(key);
    }

    public String getString(String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }
    @Override
    public void putObject(String key, Object value) {
        store.putObject(key, value);
    }
    @Override
    public Object getObject(String key) {
        return store.getObject(key);
    }

    public void remove(String key) {
        store.remove(key);
    }

    private boolean getLegacyBoolean(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        // Compares text forms, so a cached 1 gives true while 0, 2 or an absent entry give false.
        return "1".equals(cache.containsKey(key) ? cache.get(key).toString() : "");
    }

    private int  getIntFromCache(String key, int defaultValue){
        // A null key returns the default straight away, skipping the map lookup.
        if (key == null) {
            return defaultValue;
        }

        return  cache.containsKey(key) ? cache.get(key) : defaultValue ;
    }

    public void reset(String key){
        store.reset(key);
    }

}
