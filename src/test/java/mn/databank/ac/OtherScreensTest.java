/*
 * Opens ComplainActivity and PingActivity, shows the three loading dialogs, and checks that
 * ACApplication's info, error and success dialogs appear only while an activity is resumed. It
 * then checks the JSON and lookup behaviour of TransResultData, TransReqData and PosInfo. The
 * class does not extend StandIns, so no terminal or bank is running here.
 */
package mn.databank.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import mn.databank.ac.Activities.ComplainActivity;
import mn.databank.ac.Activities.PingActivity;
import mn.databank.ac.LoadingDialog.LoadingDialog;
import mn.databank.ac.LoadingDialog.LoadingDialogError;
import mn.databank.ac.LoadingDialog.LoadingDialogSuccess;
import mn.databank.ac.Utils.PosInfo;
import mn.databank.ac.Utils.TransReqData;
import mn.databank.ac.Utils.TransResultData;

@RunWith(RobolectricTestRunner.class)
public class OtherScreensTest {

    @Test
    public void screensAndDialogsShow() {
        ComplainActivity complain = Robolectric.buildActivity(ComplainActivity.class).setup().get();
        assertNotNull(complain.findViewById(R.id.sendBtn));
        ActivityController<PingActivity> pingScreen = Robolectric.buildActivity(PingActivity.class).setup();
        PingActivity ping = pingScreen.get();
        assertNotNull(ping.findViewById(R.id.toolbar));
        for (android.app.Dialog d : new android.app.Dialog[]{new LoadingDialog(ping), new LoadingDialogError(ping), new LoadingDialogSuccess(ping)}) {
            d.show();
            assertTrue(d.isShowing());
        }
        ACApplication.getApp().showInfo("info");
        // The main looper is idled so that anything showInfo posted has run before the latest
        // dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("info", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        ACApplication.getApp().showError("error");
        shadowOf(Looper.getMainLooper()).idle();
        // showError shows a fixed title, whatever message it is given.
        assertEquals("Алдаа", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
        ACApplication.getApp().DialogSuccess("done");
        assertEquals("done", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

        // a paused screen is no longer where dialogs go
        pingScreen.pause();
        // Pausing clears the current activity. The later showInfo then opens no dialog, and the
        // latest dialog is still the success one.
        assertNull(ACApplication.getApp().getCurrentActivity());
        ACApplication.getApp().showInfo("later");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("done", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
    }

    @Test
    public void publicCallsAnswer() throws Exception {
        TransResultData result = new TransResultData();
        // getResponse maps a code to a string resource. A code it does not list, such as "99",
        // falls back to dtb_response_unknown.
        assertEquals(ACApplication.getApp().getString(R.string.dtb_response_00), result.getResponse("00"));
        assertEquals(ACApplication.getApp().getString(R.string.dtb_response_unknown), result.getResponse("99"));
        result.code = "00";
        assertEquals("00", new JSONObject(result.toJson()).getString("code"));
        TransReqData request = new TransReqData();
        request.amount = "1500";
        assertEquals("1500", new JSONObject(request.toJson()).getString("amount"));
        // PosInfo reads its values here from the pos_info system property. A key that property
        // does not hold gives null.
        System.setProperty("pos_info", "{\"vat_rate\":\"10\"}");
        assertEquals("10", PosInfo.getPosInfoValue(PosInfo.POS_INFO_VAT_RATE));
        assertNull(PosInfo.getPosInfoValue(PosInfo.POS_INFO_US_CVM_LIMIT));
    }
}
