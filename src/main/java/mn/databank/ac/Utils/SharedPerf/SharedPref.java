/*
 * Wraps an Android SharedPreferences store, either the app's default file or a named private file,
 * behind typed put and get methods. One Editor is created in the constructor and reused by every
 * write. Each put, remove and clear calls apply, so the change is visible to reads at once and is
 * written to disk in the background. Reads go straight to the SharedPreferences, and the
 * one-argument getters fill in fixed defaults.
 */
package mn.databank.ac.Utils.SharedPerf;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

public class SharedPref {
    protected SharedPreferences sp;
    /**
     * Shared by every write method, so edits queued here by any call are applied together by the
     * next apply.
     */
    protected SharedPreferences.Editor editor;

    /**
     * The default preferences file is the same one that other code using PreferenceManager reads.
     */
    public SharedPref(Context context) {
        // get sharedPreferences using PreferenceManager
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
        editor.apply();
    }

    public SharedPref(Context context, String fileName) {
        // get sharedPreferences with file name
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        editor = sp.edit();
        editor.apply();
    }

    public void putString(String key, String value) {
        editor.putString(key, value).apply();
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return sp.getString(key, defaultValue);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value).apply();
    }

    /**
     * Returns -1 when the key is absent, so a stored -1 cannot be told apart from a missing key.
     */
    public int getInt(String key) {
        return getInt(key, -1);
    }

    public int getInt(String key, int defaultValue) {
        return sp.getInt(key, defaultValue);
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value).apply();
    }

    /**
     * Same -1 default as getInt, with the same ambiguity for a stored -1.
     */
    public long getLong(String key) {
        return getLong(key, -1);
    }

    public long getLong(String key, long defaultValue) {
        return sp.getLong(key, defaultValue);
    }

    public void putFloat(String key, float value) {
        editor.putFloat(key, value).apply();
    }

    public float getFloat(String key) {
        return getFloat(key, -1f);
    }

    public float getFloat(String key, float defaultValue) {
        return sp.getFloat(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    /**
     * A missing key reads as false.
     */
    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sp.getBoolean(key, defaultValue);
    }

    public Map<String, ?> getAll() {
        return sp.getAll();
    }

    public void remove(String key) {
        editor.remove(key).apply();
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    /**
     * Removes every key in the file this instance was built on, not only keys written through this
     * class.
     */
    public void clear() {
        editor.clear().apply();
    }

}
