/*
 * Keeps three lists of id-value pairs, each saved as a JSON array string in
 * ACApplication.sharedPref under its own key. Each Write loads its array, appends one
 * {"id","value"} object and saves the whole array back. An ID of 0 skips loading, so the list is
 * replaced by a one-entry array. Each Read scans its array in order and returns the value of the
 * first matching id, or "". Writes never remove entries, so after an id is written twice, Read
 * still returns its first value.
 */
package mn.databank.ac.Utils;

import android.util.Log;

import mn.databank.ac.ACApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AcqSwitchSharedPh {

    static String TAG = "AcqSwitchSharedPh";

    /**
     * Appends {"id": ID, "value": Acq} to DB_DYN_SETTINGS; e.g. stored [{"id":1,...}] with ID 2
     * gives a two-entry array, while ID 0 starts from an empty array and so saves only the new
     * entry.
     */
    public static void WriteDynAcq(String Acq, Integer ID) {

        Log.d(TAG, "ACQUIRER NUMBER : " + ID);
        Log.d(TAG, "ACQUIRER SETTINGS : " + Acq);

        JSONArray arr = new JSONArray();
        JSONObject object = new JSONObject();

            // Unboxes ID, so null throws; a missing or unparsable stored string makes the parse
            // throw JSONException, leaving arr empty.
            if(ID != 0) {
                try {
                    arr = new JSONArray(
                        (String) ACApplication.sharedPref.getValue(
                            "DB_DYN_SETTINGS",
                            ""
                        )
                    );

                    Log.d(TAG, "ACQUIRER ARRAY : " + arr.toString());

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            try {
                object.put("id", ID);
                object.put("value", Acq);

                arr.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        // The whole array is rewritten on each call; earlier entries with the same id stay ahead
        // of the new one.
        ACApplication.sharedPref.put("DB_DYN_SETTINGS", arr.toString());
        Log.d(TAG, "ACQUIRER ARRAY : " + arr.toString());
    }

    /**
     * Returns the value of the first entry whose id equals ID, or "" when none matches or the
     * stored text is empty or not a JSON array, since the parse then throws and is caught.
     */
    public static String ReadDynAcq(Integer ID) {

        Log.d(TAG, "ACQUIRER NUMBER : " + ID);

        JSONArray arr = new JSONArray();
        JSONObject object = new JSONObject();

        try {
            arr = new JSONArray(
                    (String) ACApplication.sharedPref.getValue(
                            "DB_DYN_SETTINGS",
                            ""
                    )
            );

            for (int i=0; i<arr.length(); i++) {
                // The cast expects every element to be a JSON object; optInt yields 0 for a
                // missing id, so ID 0 also matches such entries.
                object = (JSONObject)arr.get(i);
                if(object.optInt("id") == ID) {
                    return object.optString("value");
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same append-and-save scheme as WriteDynAcq on CONFIG_KEY_TOKEN_SETTINGS; only the entry
     * count is logged, not the token.
     */
    public static void WriteDynAccessToken(String Token, Integer ID) {

        Log.d(TAG, "ACCESS TOKEN NUMBER : " + ID);
        Log.d(TAG, "ACCESS TOKEN SETTINGS RECEIVED");

        JSONArray arr = new JSONArray();
        JSONObject object = new JSONObject();

        if(ID != 0) {
            try {
                arr = new JSONArray(
                        (String) ACApplication.sharedPref.getValue(
                                "CONFIG_KEY_TOKEN_SETTINGS",
                                ""
                        )
                );

                Log.d(TAG, "ACCESS TOKEN ARRAY SIZE : " + arr.length());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            object.put("id", ID);
            object.put("value", Token);

            arr.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ACApplication.sharedPref.put("CONFIG_KEY_TOKEN_SETTINGS", arr.toString());
        Log.d(TAG, "ACCESS TOKEN ARRAY SIZE : " + arr.length());
    }

    /**
     * Same lookup as ReadDynAcq, on CONFIG_KEY_TOKEN_SETTINGS.
     */
    public static String ReadDynAccessToken(Integer ID) {

        Log.d(TAG, "ACCESS TOKEN NUMBER : " + ID);

        JSONArray arr = new JSONArray();
        JSONObject object = new JSONObject();

        try {
            String sharedData = (String) ACApplication.sharedPref.getValue(
                        "CONFIG_KEY_TOKEN_SETTINGS",
                        ""
                );

            // Empty storage returns "" early instead of letting the JSONArray parse throw.
            if(sharedData.isEmpty()) {
                Log.d(TAG, "ACCESS TOKEN IS EMPTY RETURN CALLABLE !!! ");
                return sharedData;
            }

            arr = new JSONArray(sharedData);

            for (int i=0; i<arr.length(); i++) {
                object = (JSONObject)arr.get(i);
                if(object.optInt("id") == ID) {
                    String object_value = object.optString("value");
                    Log.d(TAG, "TAKEN ACCESS TOKEN SETTINGS FOR : " + ID);
                    return object_value;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Same append-and-save scheme as WriteDynAcq, on CONFIG_KEY_ARR_INDEXES.
     */
    public static void WriteDynEncKey(String key, Integer ID) {

        Log.d(TAG, "ENCRYPT KEY NUMBER : " + ID);
        Log.d(TAG, "ENCRYPT KEY RECEIVED");

        JSONArray arr = new JSONArray();
        JSONObject object = new JSONObject();

        if(ID != 0) {
            try {
                arr = new JSONArray(
                        (String) ACApplication.sharedPref.getValue(
                                "CONFIG_KEY_ARR_INDEXES",
                                ""
                        )
                );

                Log.d(TAG, "ACCESS TOKEN ARRAY SIZE : " + arr.length());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            object.put("id", ID);
            object.put("value", key);

            arr.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ACApplication.sharedPref.put("CONFIG_KEY_ARR_INDEXES", arr.toString());
        Log.d(TAG, "ENCRYPT KEY ARRAY SIZE : " + arr.length());
    }

    /**
     * Looks up CONFIG_KEY_ARR_INDEXES and returns "" for empty storage, no match or a parse
     * failure.
     */
    public static String ReadDynEncKey(Integer ID) {

        Log.d(TAG, "ENCRYPT KEY NUMBER : " + ID);

        JSONArray arr = new JSONArray();
        JSONObject object = new JSONObject();

        try {
            String sharedData = (String) ACApplication.sharedPref.getValue(
                    "CONFIG_KEY_ARR_INDEXES",
                    ""
            );

            if(sharedData.isEmpty()) {
                Log.d(TAG, "ENCRYPT KEY IS EMPTY RETURN CALLABLE !!! ");
                return sharedData;
            }

            arr = new JSONArray(sharedData);

            for (int i=0; i<arr.length(); i++) {
                object = (JSONObject)arr.get(i);
                if(object.optInt("id") == ID) {
                    String object_value = object.optString("value");
                    Log.d(TAG, "ENCRYPT KEY SETTINGS FOUND FOR : " + ID);
                    return object_value;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

}
