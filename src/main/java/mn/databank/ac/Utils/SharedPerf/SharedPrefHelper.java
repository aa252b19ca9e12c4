/*
 * Stores and reads values in a named private SharedPreferences file, choosing the typed setter or
 * getter from the runtime class of the value passed in. Writes go through one Editor built in the
 * constructor and are flushed with commit, which writes to disk on the calling thread before
 * returning. For reads, the second argument is both the default and the type selector, so
 * getSharedPreference and getValue give the same result for the same arguments.
 */
package mn.databank.ac.Utils.SharedPerf;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

public class SharedPrefHelper {
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public SharedPrefHelper(Context ctx, String fileName) {
        sharedPreferences = ctx.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    /**
     * Any type outside the five handled ones is saved as its toString text and must be read back
     * as a String. A null obj reaches the last branch, where obj.toString throws
     * NullPointerException.
     */
    public void put(String key, Object obj) {

        if (obj instanceof String) {
            editor.putString(key, (String) obj);
        } else if (obj instanceof Integer) {
            editor.putInt(key, (Integer) obj);
        } else if (obj instanceof Boolean) {
            editor.putBoolean(key, (Boolean) obj);
        } else if (obj instanceof Float) {
            editor.putFloat(key, (Float) obj);
        } else if (obj instanceof Long) {
            editor.putLong(key, (Long) obj);
        } else {
            editor.putString(key, obj.toString());
        }
        // commit blocks until the file is written, unlike apply.
        editor.commit();
    }

    /**
     * Example: passing 0 boxes it as an Integer, so the int getter runs with default 0. Reading a
     * key that was stored under a different type makes SharedPreferences throw ClassCastException.
     */
    public Object getSharedPreference(String key, Object anObject) {
        if (anObject instanceof String) {
            return sharedPreferences.getString(key, (String) anObject);
        } else if (anObject instanceof Integer) {
            return sharedPreferences.getInt(key, (Integer) anObject);
        } else if (anObject instanceof Boolean) {
            return sharedPreferences.getBoolean(key, (Boolean) anObject);
        } else if (anObject instanceof Float) {
            return sharedPreferences.getFloat(key, (Float) anObject);
        } else if (anObject instanceof Long) {
            return sharedPreferences.getLong(key, (Long) anObject);
        } else {
            // A null or unsupported default reads a String with a null default, matching the
            // toString fallback in put.
            return sharedPreferences.getString(key, null);
        }
    }

    public Object getValue(String section, Object anObject) {
        if (anObject instanceof String) {
            return sharedPreferences.getString(section,(String)anObject);
        } else if (anObject instanceof Integer) {
            return sharedPreferences.getInt(section,(Integer)anObject);
        } else if (anObject instanceof Boolean) {
            return sharedPreferences.getBoolean(section,(Boolean)anObject);
        } else if (anObject instanceof Float) {
            return sharedPreferences.getFloat(section,(Float)anObject);
        } else if (anObject instanceof Long) {
            return sharedPreferences.getLong(section,(Long)anObject);
        } else {
            return sharedPreferences.getString(section, null);
        }
    }

    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    public void clear(){
        editor.clear();
        editor.commit();
    }

    /**
     * Returns a boxed Boolean rather than a primitive boolean.
     */
    public Boolean contain(String s) {
        return sharedPreferences.contains(s);
    }

    public Map<String, ?> getAll() {
        return sharedPreferences.getAll();
    }

}
