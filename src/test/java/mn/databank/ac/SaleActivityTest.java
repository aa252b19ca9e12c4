/*
 * Drives SaleActivity after init through ConnectionActivity and checks what PosTerminal receives.
 * It covers amounts sent in hundredths, refused empty amounts, the last-transaction and settlement
 * replies, and the two QR buttons. Replies the screen does not show are found in the app's ECR and
 * TLV log lines, which are cleared before each step that is checked.
 */
package mn.databank.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Locale;

import mn.databank.ac.Activities.SaleActivity;
import stub.terminal.PosTerminal;

@RunWith(RobolectricTestRunner.class)
public class SaleActivityTest extends StandIns {

    /**
     * Each test runs init before the screen is built, on the fresh PosTerminal and BankServer that
     * StandIns set up.
     */
    private SaleActivity open() throws Exception {
        initialize();
        return Robolectric.buildActivity(SaleActivity.class).setup().get();
    }

    private static void sale(SaleActivity activity, String amount) {
        ((EditText) activity.findViewById(R.id.saleAmount)).setText(amount);
        activity.findViewById(R.id.saleBtn).performClick();
        // saleBtn opens a confirmation dialog; the sale goes ahead through its btn_okay.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_okay).performClick();
    }

    private static boolean logged(String text) {
        // A reply may be logged under either tag, so both tags are searched.
        return ShadowLog.getLogsForTag("ECR").stream().anyMatch(l -> l.msg.contains(text))
                || ShadowLog.getLogsForTag("TLV").stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void saleConfirmsTheFormattedAmountAndSendsHundredths() throws Exception {
        SaleActivity activity = open();
        ((EditText) activity.findViewById(R.id.saleAmount)).setText("1234.5");
        activity.findViewById(R.id.saleBtn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // 1234.5 is shown with a thousands separator and two decimals, and sent as 1234.5 × 100 =
        // 123450.
        assertEquals("Дүн: 1,234.50", ((TextView) confirm.findViewById(R.id.lastAmount)).getText().toString());
        confirm.findViewById(R.id.btn_okay).performClick();
        PosTerminal.Txn txn = terminal.transactions.get(0);
        assertEquals(123450, txn.amount);
        assertEquals("000", txn.responseCode);

        Locale before = Locale.getDefault();
        try {
            // Under a French default locale the same text must still give 123450 hundredths.
            Locale.setDefault(Locale.FRANCE);
            sale(activity, "1234.5");
            assertEquals(123450, terminal.transactions.get(1).amount);
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void emptyAmountIsMarked() throws Exception {
        SaleActivity activity = open();
        String before = terminal.lastCommand;
        // Each of the three buttons must mark the empty field. The error is cleared before each
        // press, so an earlier error cannot satisfy the check.
        for (int button : new int[]{R.id.saleBtn, R.id.passBtn, R.id.passBtnCpm}) {
            ((EditText) activity.findViewById(R.id.saleAmount)).setError(null);
            activity.findViewById(button).performClick();
            assertNotNull(((EditText) activity.findViewById(R.id.saleAmount)).getError());
        }
        ((EditText) activity.findViewById(R.id.saleAmount)).setText(".");
        ((EditText) activity.findViewById(R.id.saleAmount)).setError(null);
        activity.findViewById(R.id.saleBtn).performClick();
        assertNotNull(((EditText) activity.findViewById(R.id.saleAmount)).getError());
        // None of these presses sent any command to PosTerminal.
        assertEquals(before, terminal.lastCommand);
    }

    @Test
    public void lastTransactionAndSettlementFollowTheSales() throws Exception {
        SaleActivity activity = open();
        sale(activity, "100");
        sale(activity, "250.25");
        // BankServer declines with 061 any amount above its sale_limit times 100, and 6000000 is
        // above that limit in the test data.
        sale(activity, "6000000");
        assertEquals("061", terminal.transactions.get(2).responseCode);
        ShadowLog.clear();
        activity.findViewById(R.id.lastTransBtn).performClick();
        assertTrue(logged("\"response_code\":\"061\""));
        ShadowLog.clear();
        activity.findViewById(R.id.settleBtn).performClick();
        // Only the two approved sales are counted: 100 + 250.25 = 350.25, that is 35025
        // hundredths, and both figures are padded to twelve digits.
        assertTrue(logged("\"txn_count\":\"000000000002\""));
        assertTrue(logged("\"amount\":\"000000035025\""));
    }

    @Test
    public void mpmAndCpmPayByQr() throws Exception {
        SaleActivity activity = open();
        ((EditText) activity.findViewById(R.id.saleAmount)).setText("500");
        ShadowLog.clear();
        // With an amount entered, passBtn sends QR_INQUIRY to the terminal, and status 000 is
        // logged.
        activity.findViewById(R.id.passBtn).performClick();
        assertEquals("QR_INQUIRY", terminal.lastCommand);
        assertTrue(logged("QR INQUIRY STATUS 000"));
        ((EditText) activity.findViewById(R.id.qrString)).setText("CUSTOMER-CODE-0042");
        ShadowLog.clear();
        // passBtnCpm sends the text in qrString as qr_data and is also followed by a logged
        // inquiry status of 000.
        activity.findViewById(R.id.passBtnCpm).performClick();
        assertTrue(logged("\"qr_data\":\"CUSTOMER-CODE-0042\""));
        assertTrue(logged("QR INQUIRY STATUS 000"));
    }
}
