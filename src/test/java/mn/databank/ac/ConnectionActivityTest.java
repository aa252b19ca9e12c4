/*
 * Tests the terminal initialization screen, ConnectionActivity, under Robolectric by reading the
 * shared preferences it writes. A successful init stores the terminal's identity, user and date,
 * clears IS_NEED_INIT and gives the terminal a working key. An empty form marks its fields and
 * sends nothing. A refused or unreachable server shows its reply in a dialog and leaves the app
 * uninitialized, and so does a terminal of another model.
 */
package mn.databank.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import mn.databank.ac.Activities.ConnectionActivity;

import mn.databank.ac.Utils.AcqSwitchSharedPh;

@RunWith(RobolectricTestRunner.class)
public class ConnectionActivityTest extends StandIns {

    @Test
    public void initStoresTheTerminalAndKeysIt() throws Exception {
        initialize();
        assertEquals(false, ACApplication.sharedPref.getValue("IS_NEED_INIT", true));
        assertEquals("DB000101", ACApplication.sharedPref.getValue("TERMINAL_ID", ""));
        assertEquals("MR000101", ACApplication.sharedPref.getValue("MERCHANT_ID", ""));
        // The serial is read from the device, so only its model prefix is checked.
        assertTrue(((String) ACApplication.sharedPref.getValue("TERMINAL_SN", "")).startsWith("S300"));
        assertEquals("104", ACApplication.sharedPref.getValue("TERMINAL_VERSION", ""));
        assertEquals("FW-2.4.1", ACApplication.sharedPref.getValue("TERMINAL_FIRMWARE", ""));
        assertEquals("cashier@narantuul.mn", ACApplication.sharedPref.getValue("CONFIG_KEY_INIT_USER", ""));
        assertFalse(((String) ACApplication.sharedPref.getValue("CONFIG_KEY_INIT_DATE", "")).isEmpty());
        // The stored acquirer configuration must not hold the network encryption key.
        assertFalse(AcqSwitchSharedPh.ReadDynAcq(0).contains("network_encryption_key"));
        assertEquals("DB000101", terminal.terminalId);
        // A non-empty working key shows the key exchange reached the terminal after init.
        assertFalse(terminal.workingKey.isEmpty());
    }

    @Test
    public void emptyFormIsMarkedAndNotSent() throws Exception {
        ConnectionActivity activity = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
        // Waits out the screen's own start-up work before touching the form.
        waitForBackground();
        activity.findViewById(R.id.btn_init_connection).performClick();
        waitForBackground();
        // Each required field left empty gets an error mark.
        assertNotNull(((EditText) activity.findViewById(R.id.txt_init_terminal_id)).getError());
        assertNotNull(((EditText) activity.findViewById(R.id.txt_init_user_name)).getError());
        assertNotNull(((EditText) activity.findViewById(R.id.txt_init_trc)).getError());
        // No key was registered at the bank, so nothing was sent.
        assertTrue(bank.networkKeys.isEmpty());
    }

    @Test
    public void wrongPasswordShowsTheServersReply() throws Exception {
        // Same form values as a good init except the password, which the server refuses.
        ConnectionActivity activity = initialize("DB000101", "cashier@narantuul.mn", "TRC0101", "wrong");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog shows the server's "ng" reply as it came.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("\"status_code\":\"ng\""));
        assertEquals(true, ACApplication.sharedPref.getValue("IS_NEED_INIT", true));
        // A refused init stores no acquirer list.
        assertFalse(ACApplication.sharedPref.contain("list_Acq"));
        assertNotNull(activity);

        // Port 1 on loopback refuses the connection, so the second init fails before any server
        // reply.
        System.setProperty("dtb_api_url", "http://127.0.0.1:1");
        initialize();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // An unreachable server gives the app's own error body in the dialog instead of a server
        // reply.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("\"body\":\"Алдаа\""));
    }

    @Test
    public void initOfAnotherModelStoresNoTerminal() throws Exception {
        ConnectionActivity activity = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
        waitForBackground();
        // The detected model is overwritten before the click, so init runs as if on an A920.
        ReflectionHelpers.setField(activity, "terminalModel", "A920");
        ((EditText) activity.findViewById(R.id.txt_init_terminal_id)).setText("DB000101");
        ((EditText) activity.findViewById(R.id.txt_init_user_name)).setText("cashier@narantuul.mn");
        ((EditText) activity.findViewById(R.id.txt_init_trc)).setText("TRC0101");
        ((EditText) activity.findViewById(R.id.txt_init_user_pass)).setText("Cash1er!");
        activity.findViewById(R.id.btn_init_connection).performClick();
        waitForBackground();
        // Another model leaves the app needing init and stores no terminal id.
        assertEquals(true, ACApplication.sharedPref.getValue("IS_NEED_INIT", true));
        assertEquals("", ACApplication.sharedPref.getValue("TERMINAL_ID", ""));
    }
}
