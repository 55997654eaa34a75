// Stand-in for the FastSave library (com.appizona.yehiahd:fastsave, not served here):
// a key-value store kept in the app's SharedPreferences; objects are stored as Gson JSON.
// Only the members the app calls.
package com.appizona.yehiahd.fastsave;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class FastSave {
    private static final String PREFS_NAME = "fast_save";
    private static FastSave instance;

    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private FastSave(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Opens the store; must run (Application.onCreate) before getInstance(). */
    public static synchronized void init(Context context) {
        instance = new FastSave(context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
    }

    public static synchronized FastSave getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FastSave.init(context) was not called");
        }
        return instance;
    }

    public void saveString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return isKeyExists(key) ? prefs.getString(key, defaultValue) : defaultValue;
    }

    public void saveBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return isKeyExists(key) ? prefs.getBoolean(key, defaultValue) : defaultValue;
    }

    /** Stores the object as JSON; a null object removes the key. */
    public <T> void saveObject(String key, T object) {
        if (object == null) {
            deleteValue(key);
            return;
        }
        prefs.edit().putString(key, gson.toJson(object)).apply();
    }

    /** The object stored under key, or null when there is none. */
    public <T> T getObject(String key, Class<T> classOfT) {
        String json = prefs.getString(key, null);
        if (json == null) {
            return null;
        }
        return gson.fromJson(json, classOfT);
    }

    public void deleteValue(String key) {
        prefs.edit().remove(key).apply();
    }

    public boolean isKeyExists(String key) {
        return prefs.contains(key);
    }

    /** Removes every stored value. */
    public void clearSession() {
        prefs.edit().clear().apply();
    }
}
