/*
 * Carries a transaction result and turns it into JSON in the same way as the request class, with
 * null fields left out. A static table maps response codes to string resources, so getResponse
 * returns a localized message. The message is resolved through ACApplication.getApp(), so the
 * application instance must be available.
 */
package mn.databank.ac.Utils;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import mn.databank.ac.ACApplication;
import mn.databank.ac.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TransResultData {
    public boolean success;
    public String code;
    public String error;
    public String payment_type;
    public String payment_result;

    /**
     * Codes "00" to "03" each have their own message. "04" shares the unknown message.
     */
    private static Map<String, Integer> dtb_responses;
    static {
        dtb_responses = new HashMap<>();
        dtb_responses.put("00", R.string.dtb_response_00);
        dtb_responses.put("01", R.string.dtb_response_01);
        dtb_responses.put("02", R.string.dtb_response_02);
        dtb_responses.put("03", R.string.dtb_response_03);
        dtb_responses.put("04", R.string.dtb_response_unknown);
    }

    public String toJson(){
        JSONObject jsonTrans = toJsonObject();
        return jsonTrans.toString();
    }
    private JSONObject toJsonObject()
    {
        JSONObject jsonTrans = new JSONObject();
        try {
            jsonTrans.put("success", success);
            jsonTrans.put("code", code);
            jsonTrans.put("error", error);
            jsonTrans.put("payment_type", payment_type);
            jsonTrans.put("payment_result", payment_result);
            Log.d("DTB ANDROID CONNECTION", String.format("toJson: %s", jsonTrans.toString(2)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonTrans;
    }

    /**
     * Uses its parameter, not the code field. An unmapped code such as "99", or a null, falls back
     * to the unknown message, since HashMap.get accepts a null key.
     */
    public String getResponse(String code){
        Integer resId = dtb_responses.get(code);
        if(resId == null)resId = R.string.dtb_response_unknown;
        return ACApplication.getApp().getString(resId);
    }
}
