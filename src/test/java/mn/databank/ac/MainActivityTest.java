/*
 * Builds MainActivity under Robolectric and checks what its start does: the menu buttons, a hidden
 * action bar, and the two intents it sends. It then drives the settings dialog, where only the
 * answer derived from GlobalVariables.ONETIME_PASSWORD removes the stored TERMINAL_ID.
 */
package mn.databank.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import mn.databank.ac.Variables.GlobalVariables;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTheMenuAndStartsTheService() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[]{R.id.GetStatus, R.id.Connection, R.id.port, R.id.complainBtn, R.id.saleOpenWindowBtn, R.id.settings}) {
            assertNotNull(activity.findViewById(id));
        }
        assertFalse(activity.getSupportActionBar().isShowing());
        // The shadow returns started intents one at a time. The first activity started must be the
        // battery-optimisation request, and the first service started must be BackgroundService.
        assertEquals(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals("mn.databank.ac.Services.BackgroundService",
                org.robolectric.Shadows.shadowOf(activity).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void settingsResetClearsTheConfigurationOnlyForTheRightAnswer() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ACApplication.sharedPref.put("TERMINAL_ID", "T1");
        activity.findViewById(R.id.settings).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.dialog_input);
        Button ok = dialog.findViewById(R.id.dialog_button);
        int n = GlobalVariables.ONETIME_PASSWORD;

        input.setText("123");
        ok.performClick();
        assertNotNull(input.getError());
        // A well-formed four-digit answer one above the right one must also be refused. For
        // example, n = 12 gives 12*13+2 = 158, sent as "0158".
        input.setText(String.format("%04d", (n * (n + 1) + 2) % 10000));
        ok.performClick();
        assertNotNull(input.getError());
        assertTrue(ACApplication.sharedPref.contain("TERMINAL_ID"));

        // The error left by the refused tries is cleared first. The accepted answer is n*(n+1)+1
        // padded to four digits, e.g. "0157" for n = 12; unlike the refused one, it is not reduced
        // modulo 10000.
        input.setError(null);
        input.setText(String.format("%04d", n * (n + 1) + 1));
        ok.performClick();
        assertFalse(ACApplication.sharedPref.contain("TERMINAL_ID"));
    }
}
