package com.ixrirel.guanjia.prefs;

/**
 * Simple interface for PreferenceStore implementations.
 */
public interface PreferenceStore {

    /**
     * Sets a value in the Preference store, persisting asynchronously if
     * supported by preferences implementation.
     *
     * @param key   The name of the value to insert.
     * @param value The value to insert
     */
    void putBoolean(String key, boolean value);

    /**
     * Sets a value in the Preference store, persisting asynchronously if
     * supported by preferences implementation.
     *
     * @param key   The name of the value to insert.
     * @param value The value to insert
     */
    void putInt(String key, int value);

    /**
     * Sets a value in the Preference store, persisting asynchronously if
     * supported by preferences implementation.
     *
     * @param key   The name of the value to insert.
     * @param value The value to insert
     */
    void putFloat(String key, float value);

    /**
     * Sets a value in the Preference store, persisting asynchronously if
     * supported by preferences implementation.
     *
     * @param key   The name of the value to insert.
     * @param value The value to insert
     */
    void putLong(String key, long value);

    /**
     * Sets a value in the Preference store, persisting asynchronously if
     * supported by preferences implementation.
     *
     * @param key   The name of the value to insert.
     * @param value The value to insert
     */
    void putString(String key, String value);

    /**
     * Unlike the typed setters, this takes any value. How it is stored is left to the
     * implementation.
     */
    void putObject(String key, Object value);
    /**
     * Returns Object, so callers cast to the type they stored. A wrong type only shows up as a
     * ClassCastException at the caller.
     */
    Object getObject(String key);

    /**
     * Check if preference is stored.
     *
     * @param key The name of the preference .
     * @return true if value available (value could be null)
     */
    boolean contains(String key);

    /**
     * @param key          The preference referred by <code>key</code>
     * @param defaultValue The default value if preference not available
     * @return The preference or, The default value if the preference not found
     */

    float getFloat(String key, float defaultValue);

    /**
     * @param key          The preference referred by <code>key</code>
     * @param defaultValue The default value if preference not available
     * @return The preference or, The default value if the preference not found
     */

    int getInt(String key, int defaultValue);

    /**
     * @param key          The preference referred by <code>key</code>
     * @param defaultValue The default value if preference not available
     * @return The preference or, The default value if the preference not found
     */

    long getLong(String key, long defaultValue);

    /**
     * @param key          The preference referred by <code>key</code>
     * @param defaultValue The default value if preference not available, null allowed
     * @return The preference or, The default value if the preference not found or null
     */

    String getString(String key, String defaultValue);

    /**
     * @param key          The preference referred by <code>key</code>
     * @param defaultValue The default value if preference not available
     * @return The preference or, The default value if the preference not found
     */

    boolean getBoolean(String key, boolean defaultValue);

    /**
     * @param key The preference referred by key
     * @return The preference
     */
    int getInt(String key);

    /**
     * @param key The preference referred by key
     * @return The preference
     */
    boolean getBoolean(String key);

    /**
     * @param key The preference referred by key
     * @return The preference
     */
    float getFloat(String key);

    /**
     * @param key The preference referred by key
     * @return The preference
     */
    long getLong(String key);

    /**
     * @param key The preference referred by key
     * @return The preference or, null if the preference not found or null
     */
    String getString(String key);

    /**
     * Remove the preference referred by <code>key</code>
     */
    void remove(String key);

    /**
     * reset the key
     */
    void reset(String key);
}
