/*
 * Maps each PreferenceStore call onto one SharedPreferences file, opened once in the constructor.
 * Every write opens its own editor and applies it, so two puts are two separate edits. The typed
 * getters pass straight through, and the one-argument getters hand them a fixed default.
 */
package com.ixrirel.guanjia.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * PreferenceStore over the SharedPreferences file of the given name. Writes are applied
 * asynchronously; the one-argument getters default to 0, false or null.
 */
public class SharedPreferenceStore implements PreferenceStore {

    private final SharedPreferences prefs;

    public SharedPreferenceStore(Context context, String name) {
        // MODE_PRIVATE limits the file to this app, and any instance built with the same name
        // reaches the same file.
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        // apply updates the in-memory copy at once, so a read right after sees the value. It
        // writes to disk later and reports no failure.
        prefs.edit().putBoolean(key, value).apply();
    }

    @Override
    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    @Override
    public void putFloat(String key, float value) {
        prefs.edit().putFloat(key, value).apply();
    }

    @Override
    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    @Override
    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Booleans, ints, floats and longs keep their type; anything else is stored as its text.
     */
    @Override
    public void putObject(String key, Object value) {
        if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            putLong(key, (Long) value);
        } else {
            // A null value reaches putString as null, which SharedPreferences treats as removing
            // the key. A Double of 1.5 is stored as the text "1.5".
            putString(key, value == null ? null : value.toString());
        }
    }

    @Override
    public Object getObject(String key) {
        // Returns the raw stored value, so a Double saved through putObject comes back as a
        // String, and a missing key gives null.
        return prefs.getAll().get(key);
    }

    @Override
    public boolean contains(String key) {
        return prefs.contains(key);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return prefs.getFloat(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        // Throws ClassCastException if the key holds another type: putLong("k", 5L) followed by
        // getInt("k", 0) fails instead of returning 0.
        return prefs.getInt(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return prefs.getLong(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }

    @Override
    public int getInt(String key) {
        return getInt(key, 0);
    }

    @Override
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    @Override
    public float getFloat(String key) {
        return getFloat(key, 0f);
    }

    @Override
    public long getLong(String key) {
        return getLong(key, 0L);
    }

    @Override
    public String getString(String key) {
        return getString(key, null);
    }

    @Override
    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }

    /**
     * Resetting a key drops its stored value, so reads fall back to their defaults.
     */
    @Override
    public void reset(String key) {
        remove(key);
    }
}
