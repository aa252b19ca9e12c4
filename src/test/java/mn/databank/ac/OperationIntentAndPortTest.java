package mn.databank.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
import mn.databank.ac.Variables.GlobalVariables;

@RunWith(RobolectricTestRunner.class)
public class OperationIntentAndPortTest extends StandIns {

    @Test
    public void voidByIntentTakesTheSaleOutOfTheSettlementBehindAnEmptyScreen() throws Exception {
        initialize();
        Intent sale = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("operation", "SALE").putExtra("extra", "150000");
        Robolectric.buildActivity(MainActivity.class, sale).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("operation", "VOID")
                .putExtra("extra", terminal.transactions.get(0).dbRefNo);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("VOID", terminal.lastCommand);
        Bundle settlement = new Bundle();
        settlement.putString("operation", "SETTLEMENT");
        assertEquals("000000000000", MainUtils.operationStarter(activity, settlement).getString("txn_count"));
        assertNull(activity.findViewById(R.id.GetStatus));
        assertEquals(0, ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildCount());
    }

    @Test
    public void portListsTheDevicesByNameAndStoresTheChoice() {
        attachTerminal("Second Reader");
        PortChangeActivity activity = Robolectric.buildActivity(PortChangeActivity.class).setup().get();
        AutoCompleteTextView list = activity.findViewById(R.id.selectPortList);
        assertEquals(2, list.getAdapter().getCount());
        ListView parent = new ListView(activity);
        parent.setAdapter(list.getAdapter());
        int second = "Second Reader".equals(list.getAdapter().getItem(0)) ? 0 : 1;
        list.getOnItemClickListener().onItemClick(parent, null, second, second);
        assertEquals("Second Reader", GlobalVariables.DEVICE);
        assertTrue(activity.isFinishing());
    }
}
