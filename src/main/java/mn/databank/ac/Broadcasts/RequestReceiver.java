/*
 * Answers broadcast requests from other apps by running the terminal operation named by the intent
 * action and broadcasting the result back. Each request carries a JSON "request" extra with app_id
 * and sometimes more keys. The receiver turns it into a Bundle with an "operation" name, calls
 * MainUtils.operationStarter synchronously, and passes the result to callback. callback sends it
 * as a broadcast whose action is the caller's app_id. While TransactionCls reports a transaction
 * in progress, requests are only logged and get no reply.
 */
package mn.databank.ac.Broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import mn.databank.ac.ACApplication;
import mn.databank.ac.Utils.MainUtils;
import mn.databank.ac.Utils.TransactionCls;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestReceiver extends BroadcastReceiver {
    String TAG = "RequestReceiver";
    /**
     * Overwritten by each request before callback is called, so it holds the most recent caller's
     * app_id.
     */
    private String app_id = "";

    /**
     * Each action is this prefix plus a suffix, for example "mn.databank.ac.SALE". They are
     * compared with equalsIgnoreCase, so the case of the sender's action does not matter.
     */
    public static String ACTION = "mn.databank.ac";
    public static String SKEY_ACTION = ACTION + ".SKEY";
    public static String ECHO_ACTION = ACTION + ".ECHO";
    public static String SETTLEMENT_ACTION = ACTION + ".SETTLEMENT";
    public static String SALE_ACTION = ACTION + ".SALE";
    public static String VOID_ACTION = ACTION + ".VOID";
    public static String PING_ACTION = ACTION + ".PING";

    @Override
    public void onReceive(Context context, Intent intent) {

        // If the check fails, nothing is sent back, so the caller must handle getting no reply.
        if(TransactionCls.getIsTranFree()){
            if(PING_ACTION.equalsIgnoreCase(intent.getAction())){

                String jReq = intent.getStringExtra("request");
                try{
                    // Invalid JSON, or any key read with getString that is missing, throws and is
                    // caught below, so the request is dropped without a reply.
                    JSONObject req = new JSONObject(jReq);
                    app_id = req.getString("app_id");
                    Log.e(TAG, req.toString(2));

                    Bundle data = new Bundle();
                    data.putString("operation", "PING");
                    Log.e(TAG,  data.toString());
                    // Runs inside onReceive, which by default runs on the main thread, and the
                    // reply is sent only after it returns.
                    JSONObject result = MainUtils.operationStarter(ACApplication.appContext, data);
                    callback(result, app_id, "PING");
                } catch (JSONException | RuntimeException j) {
                    Log.e(TAG, "request dropped", j);
                }
            }
            else if(ECHO_ACTION.equalsIgnoreCase(intent.getAction())) {

                String jReq = intent.getStringExtra("request");
                try{
                    JSONObject req = new JSONObject(jReq);
                    // db_ref_no is not used further, but getString still makes it required, so an
                    // ECHO request without it is dropped.
                    String dbRefNo = req.getString("db_ref_no");
                    app_id = req.getString("app_id");

                    Bundle data = new Bundle();
                    data.putString("operation", "ECHO");
                    Log.e(TAG,  data.toString());
                    JSONObject result = MainUtils.operationStarter(ACApplication.appContext, data);
                    callback(result, app_id, "ECHO");
                } catch (JSONException | RuntimeException j) {
                    Log.e(TAG, "request dropped", j);
                }
            }
            else if(SKEY_ACTION.equalsIgnoreCase(intent.getAction())) {

                String jReq = intent.getStringExtra("request");
                try{
                    JSONObject req = new JSONObject(jReq);
                    String dbRefNo = req.getString("db_ref_no");
                    app_id = req.getString("app_id");

                    Bundle data = new Bundle();
                    data.putString("operation", "SKEY");
                    Log.e(TAG,  data.toString());
                    JSONObject result = MainUtils.operationStarter(ACApplication.appContext, data);
                    callback(result, app_id, "SKEY");
                } catch (JSONException | RuntimeException j) {
                    Log.e(TAG, "request dropped", j);
                }
            }
            else if(SALE_ACTION.equalsIgnoreCase(intent.getAction())) {
                String jReq = intent.getStringExtra("request");
                Log.e(TAG, "sale get extra"+ jReq);

                try{
                    JSONObject req = new JSONObject(jReq);
                    // Both db_ref_no and amount are required. Only amount is passed on, as the
                    // string under "extra".
                    String dbRefNo = req.getString("db_ref_no");
                    String amount = req.getString("amount");
                    app_id = req.getString("app_id");
                    Log.e(TAG, "sale get extra"+ dbRefNo);
                    Log.e(TAG, "sale get extra"+ amount);

                    Bundle data = new Bundle();
                    data.putString("operation", "SALE");
                    data.putString("extra", amount);

                    Log.e(TAG,  data.toString());
                    JSONObject result = MainUtils.operationStarter(ACApplication.appContext, data);
                    callback(result, app_id, "SALE");
                } catch (JSONException | RuntimeException j) {
                    Log.e(TAG, "request dropped", j);
                }
            }
            else if(VOID_ACTION.equalsIgnoreCase(intent.getAction())) {
                String jReq = intent.getStringExtra("request");
                try{
                    JSONObject req = new JSONObject(jReq);
                    String dbRefNo = req.getString("db_ref_no");
                    app_id = req.getString("app_id");

                    Bundle data = new Bundle();
                    data.putString("operation", "VOID");
                    // The reference number is the only value passed to the VOID operation, under
                    // "extra".
                    data.putString("extra", dbRefNo);

                    Log.e(TAG,  data.toString());
                    JSONObject result = MainUtils.operationStarter(ACApplication.appContext, data);
                    callback(result, app_id, "VOID");
                } catch (JSONException | RuntimeException j) {
                    Log.e(TAG, "request dropped", j);
                }
            }
            else if(SETTLEMENT_ACTION.equalsIgnoreCase(intent.getAction())) {

                String jReq = intent.getStringExtra("request");
                try{
                    JSONObject req = new JSONObject(jReq);
                    // SETTLEMENT needs only app_id in the request.
                    app_id = req.getString("app_id");
                    Log.e(TAG, req.toString(2));

                    Bundle data = new Bundle();
                    data.putString("operation", "SETTLEMENT");
                    Log.e(TAG,  data.toString());
                    JSONObject result = MainUtils.operationStarter(ACApplication.appContext, data);
                    callback(result, app_id, "SETTLEMENT");
                } catch (JSONException | RuntimeException j) {
                    Log.e(TAG, "request dropped", j);
                }
            }
        }
        else{
            Log.e(TAG,"Tran is not free");
        }
    }

    /**
     * Builds an error envelope: status_code "ng" with a msg object holding body and code. A
     * JSONException is rethrown unchecked, so callers need no try/catch.
     */
    public static JSONObject buildNG(String body, String code) {
        JSONObject result = new JSONObject();
        JSONObject msg = new JSONObject();
        try {
            result.put("status_code", "ng");

            msg.put("body", body);
            msg.put("code", code);
            result.put("msg", msg);
        } catch (JSONException j) {
            throw new RuntimeException(j);
        }
        return result;
    }

    /**
     * The success envelope has msg as an empty string, not an object as in buildNG, so readers
     * must check status_code before reading msg.
     */
    public static JSONObject buildOK(JSONObject ret) {
        JSONObject o = new JSONObject();
        try {
            o.put("status_code", "ok");
            o.put("ret", ret);
            o.put("msg", "");
        } catch (JSONException j) {
            throw new RuntimeException(j);
        }
        return o;
    }

    /**
     * Does nothing when resultRet is null. PING counts as ok whatever its code, while the other
     * operations are ok only when response_code is "000". optString returns an empty string for an
     * absent code, so such a result becomes "ng" with code "". A result of {"response_code":"051"}
     * produces {"status_code":"ng","msg":{"code":"051"}}.
     */
    public void callback(JSONObject resultRet, String appId, String operation) {
        Log.e(TAG, "callback");
        Context context = ACApplication.appContext;

        Log.e(TAG, "callback operation : " + operation);
        Log.e(TAG, "callback result : " + resultRet);

        JSONObject result = new JSONObject();
        if(resultRet != null) {
            try {
                String responseCode = resultRet.optString("response_code");
                if (
                        operation.equals("PING")
                        || responseCode.equals("000")
                ) {
                    result.put("status_code", "ok");
                    result.put("ret", resultRet);
                }
                else {
                    result.put("status_code", "ng");
                    JSONObject msgObj = new JSONObject();
                    msgObj.put("code",responseCode);
                    result.put("msg",msgObj);
                }
                if(appId != null){
                    Intent intent = new Intent();
                    // The reply action is the caller's app_id, so the caller needs a receiver
                    // registered for exactly that action.
                    intent.setAction(appId);
                    intent.putExtra("response", result.toString());

                    context.sendBroadcast(intent);
                }
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
