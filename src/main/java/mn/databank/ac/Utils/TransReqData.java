/*
 * Holds transaction request fields as public strings and turns them into JSON text whose keys
 * match the field names. toJson builds the object in toJsonObject and returns its compact form.
 * The indented form is only written to the log.
 */
package mn.databank.ac.Utils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class TransReqData {
    public static final String TAG = "TransactionRequestData";
    public String amount;
    public String prg_name;
    public String from;
    public String layout_option;
    public String layout_data;
    public String payment_type;

    public String toJson(){
        JSONObject jsonTrans = toJsonObject();
        return jsonTrans.toString();
    }
    private JSONObject toJsonObject()
    {
        JSONObject jsonTrans = new JSONObject();
        try {
            // org.json's put removes the key when the value is null, so unset fields are left out
            // of the output.
            jsonTrans.put("amount", amount);
            jsonTrans.put("prg_name", prg_name);

            jsonTrans.put("from", from);
            jsonTrans.put("layout_option", layout_option);
            jsonTrans.put("layout_data", layout_data);
            jsonTrans.put("payment_type", payment_type);
            Log.d(TAG, String.format("toJson: %s", jsonTrans.toString(2)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonTrans;
    }
}
