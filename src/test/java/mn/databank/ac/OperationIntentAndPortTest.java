/*
 * Starts MainActivity from intents that carry an operation and its extra, calls
 * MainUtils.operationStarter directly with bundles, and picks a USB device on PortChangeActivity.
 * Because the class extends StandIns, each test begins with PosTerminal and BankServer listening
 * and one terminal attached. Results are read from what PosTerminal recorded, from the bundles
 * operationStarter returns, and from GlobalVariables.DEVICE.
 */
package mn.databank.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mn.databank.ac.Activities.PortChangeActivity;
import mn.databank.ac.Utils.MainUtils;
import mn.databank.ac.Utils.TransactionCls;
import mn.databank.ac.Variables.GlobalVariables;

@RunWith(RobolectricTestRunner.class)
public class OperationIntentAndPortTest extends StandIns {

    @Test
    public void voidByIntentTakesTheSaleOutOfTheSettlementBehindAnEmptyScreen() throws Exception {
        // Init has to run before the terminal will take SALE or VOID.
        initialize();
        Intent sale = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("operation", "SALE").putExtra("extra", "150000");
        Robolectric.buildActivity(MainActivity.class, sale).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("operation", "VOID")
                .putExtra("extra", terminal.transactions.get(0).dbRefNo);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("VOID", terminal.lastCommand);
        Bundle settlement = new Bundle();
        settlement.putString("operation", "SETTLEMENT");
        // Once the only sale is voided, settlement reports a txn_count of twelve zeros.
        assertEquals("000000000000", MainUtils.operationStarter(activity, settlement).getString("txn_count"));
        assertNull(activity.findViewById(R.id.GetStatus));
        // An activity started with an operation shows no menu: the root view inside the content
        // frame has no children.
        assertEquals(0, ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildCount());
    }

    @Test
    public void operationsThatCannotRunLeaveThePortFree() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Bundle ping = new Bundle();
        // A bundle with no operation gets an error whose msg code is D01.
        assertEquals("D01", MainUtils.operationStarter(app, ping).getJSONObject("msg").getString("code"));
        ping.putString("operation", "PING");
        assertEquals("s300", MainUtils.operationStarter(app, ping).getString("terminal_model"));
        // FLAG_NO_CREATE only looks the PendingIntent up and gives null when none exists, so a
        // non-null result shows the app has already created it.
        assertNotNull(PendingIntent.getBroadcast(app, 0, new Intent("mn.databank.ac.GRANT_USB").setPackage("mn.databank.ac"),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE));
        // This address has nothing listening on it, so the next PING fails with S01. The
        // transaction flag must still be free afterwards.
        System.setProperty("usb_serial_tcp", "127.0.0.1:1");
        assertEquals("S01", MainUtils.operationStarter(app, ping).getJSONObject("msg").getString("code"));
        assertTrue(TransactionCls.getIsTranFree());
    }

    @Test
    public void portListsTheDevicesByNameAndStoresTheChoice() {
        // These two devices join the one that StandIns attached, which makes the three entries
        // counted below. The null-named device is listed too.
        attachTerminal("Second Reader");
        attachTerminal(null);
        PortChangeActivity activity = Robolectric.buildActivity(PortChangeActivity.class).setup().get();
        AutoCompleteTextView list = activity.findViewById(R.id.selectPortList);
        assertEquals(3, list.getAdapter().getCount());
        // getView needs a parent view, so a ListView on the same adapter serves as one. Every row
        // must build without throwing.
        ListView parent = new ListView(activity);
        parent.setAdapter(list.getAdapter());
        for (int i = 0; i < 3; i++) {
            assertNotNull(list.getAdapter().getView(i, null, parent));
        }
        int second = 0;
        // The test does not rely on the order of entries; it searches for the item by its text.
        while (!"Second Reader".equals(list.getAdapter().getItem(second))) {
            second++;
        }
        // The listener is called directly, with the position also passed as the id. Choosing an
        // entry stores its name and finishes the screen.
        list.getOnItemClickListener().onItemClick(parent, null, second, second);
        assertEquals("Second Reader", GlobalVariables.DEVICE);
        assertTrue(activity.isFinishing());
    }
}
