/*
 * Tests BackgroundService through broadcasts under Robolectric. Each request is an Intent with
 * action mn.databank.ac.<ACTION> and a JSON "request" extra. Replies come back as a JSON
 * "response" extra, caught by a receiver on the action the requests name as app_id. The tests
 * cover a sale, void and settlement run, a request dropped while an operation runs, and malformed
 * requests that are dropped or refused while the service keeps answering.
 */
package mn.databank.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import mn.databank.ac.Services.BackgroundService;
import mn.databank.ac.Utils.MainUtils;
import mn.databank.ac.Utils.TransactionCls;

@RunWith(RobolectricTestRunner.class)
public class BroadcastApiTest extends StandIns {
    /**
     * Filled by the test's receiver and cleared before each request, so each request sees only its
     * own reply.
     */
    private final List<JSONObject> replies = new ArrayList<>();

    private void startService() throws Exception {
        initialize();
        // The service is created and started twice, with start ids 1 and 2, before any request is
        // sent.
        Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1).startCommand(0, 2);
        Context app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    replies.add(new JSONObject(intent.getStringExtra("response")));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }, new IntentFilter("mn.shop.pos.RESULT"));
        long deadline = System.currentTimeMillis() + 5000;
        // Waits up to 5 seconds until a receiver besides the test's own is registered, so the
        // first request is not sent before the service can hear it.
        while (shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().size() < 2 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
    }

    private JSONObject request(String action, String json) {
        replies.clear();
        // A null json gives the intent a null "request" extra, which is how one test sends no
        // request at all.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("mn.databank.ac." + action).putExtra("request", json));
        // The main looper is idled twice, so the request broadcast and a reply posted while it is
        // handled are both delivered before replies is read.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
        // A request gets at most one reply; null means the service sent none.
        assertTrue(replies.size() <= 1);
        return replies.isEmpty() ? null : replies.get(0);
    }

    @Test
    public void saleVoidAndSettlementAnswerTheCallingApp() throws Exception {
        startService();
        JSONObject sale = request("SALE", "{\"app_id\":\"mn.shop.pos.RESULT\",\"db_ref_no\":\"77\",\"amount\":\"150000\"}");
        assertEquals("ok", sale.getString("status_code"));
        assertEquals("000", sale.getJSONObject("ret").getString("response_code"));
        // The void names the sale by the db_ref_no the sale's reply returned.
        String voidRequest = "{\"app_id\":\"mn.shop.pos.RESULT\",\"db_ref_no\":\"" + sale.getJSONObject("ret").getString("db_ref_no") + "\"}";
        JSONObject voided = request("VOID", voidRequest);
        assertEquals("ok", voided.getString("status_code"));
        assertEquals("000", voided.getJSONObject("ret").getString("response_code"));
        // Voiding the same sale again is refused with message code "025".
        assertEquals("025", request("VOID", voidRequest).getJSONObject("msg").getString("code"));
        // This sale of 150000 is the one the settlement below must count.
        request("SALE", "{\"app_id\":\"mn.shop.pos.RESULT\",\"db_ref_no\":\"79\",\"amount\":\"150000\"}");
        // An amount of 900000000 is declined with code "061".
        JSONObject declined = request("SALE", "{\"app_id\":\"mn.shop.pos.RESULT\",\"db_ref_no\":\"78\",\"amount\":\"900000000\"}");
        assertEquals("ng", declined.getString("status_code"));
        assertEquals("061", declined.getJSONObject("msg").getString("code"));
        JSONObject settlement = request("SETTLEMENT", "{\"app_id\":\"mn.shop.pos.RESULT\"}");
        assertEquals("ok", settlement.getString("status_code"));
        // Of the three sales, 77 was voided and 78 declined, so only 79 is counted: one
        // transaction of 150000, each padded to 12 digits.
        assertEquals("000000000001", settlement.getJSONObject("ret").getString("txn_count"));
        assertEquals("000000150000", settlement.getJSONObject("ret").getString("amount"));
    }

    @Test
    public void requestWhileAnOperationRunsIsDropped() throws Exception {
        startService();
        Bundle echo = new Bundle();
        echo.putString("operation", "ECHO");
        // Starts an ECHO on the app's background executor.
        ACApplication.getApp().runInBackground(() -> MainUtils.operationStarter(ACApplication.appContext, echo));
        // Spins until the operation marks the terminal busy, so the PING below is sure to arrive
        // mid-operation.
        while (TransactionCls.getIsTranFree()) {
            Thread.sleep(5);
        }
        // While the terminal is busy the PING gets no reply at all.
        assertEquals(null, request("PING", "{\"app_id\":\"mn.shop.pos.RESULT\"}"));
        // After the background work ends the same PING is answered, with the terminal model among
        // its fields.
        waitForBackground();
        JSONObject ping = request("PING", "{\"app_id\":\"mn.shop.pos.RESULT\"}");
        assertEquals("ok", ping.getString("status_code"));
        assertEquals("s300", ping.getJSONObject("ret").getString("terminal_model"));
    }

    @Test
    public void malformedRequestsAreDroppedAndTheServiceGoesOn() throws Exception {
        startService();
        // A missing request, text that is not JSON, and JSON without app_id each go unanswered.
        assertEquals(null, request("SALE", null));
        assertEquals(null, request("SALE", "not json"));
        assertEquals(null, request("ECHO", "{\"db_ref_no\":\"5\"}"));
        // An amount that is not a whole number gets an "ng" reply.
        assertEquals("ng", request("SALE", "{\"app_id\":\"mn.shop.pos.RESULT\",\"db_ref_no\":\"5\",\"amount\":\"12.5\"}").getString("status_code"));
        // The refused sale leaves the terminal free, and the PING after it still gets an answer.
        assertTrue(TransactionCls.getIsTranFree());
        assertEquals("ok", request("PING", "{\"app_id\":\"mn.shop.pos.RESULT\"}").getString("status_code"));
    }
}
