/*
 * Collects an amount and optional QR text, and starts payment operations through
 * MainUtils.operationStarter; each button sends an operation name in a Bundle. A sale goes through
 * a non-cancelable confirm dialog that shows the formatted amount and, on accept, sends it as a
 * digit string. MPM and CPM send the amount text as typed, while last transaction and settlement
 * need no input. formatAmount gives the two-decimal, Locale.US form that the sale path depends on.
 */
package mn.databank.ac.Activities;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import mn.databank.ac.R;
import mn.databank.ac.Utils.MainUtils;

/**
 * Төлбөрийн үйлдлүүдийг (худалдан авалт, MPM, CPM,
 * сүүлийн гүйлгээ, өдрийн тайлан) эхлүүлэх дэлгэц
 */
public class SaleActivity extends BaseActivity {


    public static byte[] rData;

    /**
     *  Хэрэглэгчээс буй өгөгдлийг хүлээн авахаар
     *  тохируулсан оролтын хэсэг
     */
    EditText amountField, qrDataField;

    /**
     * Гүйлгээний дүнг баталгаажуулах диалог
     */
    Dialog saleConfirmDialog;

    /**
     * Төрөл бүрийн товч үйлдэл!
     */
    private Button saleButton,mpmButton,settleButton, cpmButton, lastTxnButton;

    private static final String TAG = "SALE ACTIVITY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale);

        // Гүйлгээ баталгаажуулах диалог бэлтгэнэ
        saleConfirmDialog = new Dialog(this);
        saleConfirmDialog.setContentView(R.layout.sale_confirm_dialog);
        saleConfirmDialog.getWindow().setBackgroundDrawable(getDrawable(R.drawable.sale_confirm_background));
        saleConfirmDialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Back presses and outside taps do not close the dialog; only the accept and cancel
        // handlers dismiss it.
        saleConfirmDialog.setCancelable(false);
        // These buttons are looked up in the dialog's own content view, set just above, not in the
        // activity layout.
        Button accept = saleConfirmDialog.findViewById(R.id.btn_okay);
        Button cancel = saleConfirmDialog.findViewById(R.id.btn_cancel);
        amountField = findViewById(R.id.saleAmount);
        qrDataField = findViewById(R.id.qrString);

        accept.setOnClickListener(v -> {
            // Formatting and then stripping both separators yields minor units: "1234.5" becomes
            // "1,234.50", then "123450". The same text was already parsed when the dialog opened.
            String amount = formatAmount(amountField.getText().toString()).replace(",","").replace(".","");
            Bundle bundleObj = new Bundle();
            bundleObj.putString("operation", "SALE");
            bundleObj.putString("extra", amount);
            MainUtils.operationStarter(SaleActivity.this, bundleObj);
            saleConfirmDialog.dismiss();
        });

        // Looked up once and captured by the sale listener, which rewrites its text before every
        // show.
        TextView lastAmount = saleConfirmDialog.findViewById(R.id.lastAmount);

        /*
        * Худалдан авалт: дүнг баталгаажуулах диалог харуулна
        * */
        saleButton = findViewById(R.id.saleBtn);
        // Non-empty text is still parsed by formatAmount. Input such as "." or "-" is no number,
        // so the field is marked as when empty.
        saleButton.setOnClickListener(v -> {
            if(!amountField.getText().toString().isEmpty()){
                try {
                    // "1234.5" is shown as 1,234.50. For text that is not a number, formatAmount
                    // throws before show is reached, so no dialog opens.
                    lastAmount.setText("Дүн: " + formatAmount(amountField.getText().toString()));
                    saleConfirmDialog.show();
                } catch (NumberFormatException e) {
                    amountField.setError("Үнийн дүн оруулах шаардлагатай");
                }
            }else{
                amountField.setError("Үнийн дүн оруулах шаардлагатай");
                Log.d(TAG, "onClick: ist Have AMOUNT");
            }
        });

        /*
         * MPM төлбөр
         * */
        mpmButton = findViewById(R.id.passBtn);
        mpmButton.setOnClickListener(v -> {
            if(!amountField.getText().toString().isEmpty()){
                Bundle bundleObj = new Bundle();
                bundleObj.putString("operation", "MPM");
                // Sent without formatAmount, so "1234.5" stays "1234.5" instead of the minor-unit
                // digits SALE sends.
                bundleObj.putString("extra", amountField.getText().toString());
                MainUtils.operationStarter(SaleActivity.this, bundleObj);
            }else{
                amountField.setError("Үнийн дүн оруулах шаардлагатай");
                Log.d(TAG, "onClick: ist passBtn");
            }
        });

        /*
         * CPM төлбөр
         * */
        cpmButton = findViewById(R.id.passBtnCpm);
        cpmButton.setOnClickListener(v -> {
            // Only the amount is checked; the QR text is sent even when blank.
            if(!amountField.getText().toString().isEmpty()){
                Bundle bundleObj = new Bundle();
                bundleObj.putString("operation", "CPM");
                bundleObj.putString("qr", qrDataField.getText().toString());
                bundleObj.putString("extra", amountField.getText().toString());
                MainUtils.operationStarter(SaleActivity.this, bundleObj);
            }else{
                amountField.setError("Үнийн дүн оруулах шаардлагатай");
                Log.d(TAG, "onClick: ist passBtn");
            }
        });

        /*
         * Сүүлийн гүйлгээ: Last transaction view
         * */
        lastTxnButton = findViewById(R.id.lastTransBtn);
        // Needs no amount, so it runs whatever the amount field holds.
        lastTxnButton.setOnClickListener(v -> {
            Log.d(TAG, "onClick: ist lastTran");
            Bundle bundleObj = new Bundle();
            bundleObj.putString("operation", "LASTTXN");
            MainUtils.operationStarter(SaleActivity.this, bundleObj);
        });

        // Cancel only dismisses; the amount field keeps its text for another try.
        cancel.setOnClickListener(v -> saleConfirmDialog.dismiss());

        /*
         * Өдрийн тайлан: Settlement
         * */
        settleButton = findViewById(R.id.settleBtn);
        // Like the last-transaction button, settlement sends only the operation name.
        settleButton.setOnClickListener(v -> {
            Log.d(TAG, "onClick: ist settleBtn");
            Bundle bundleObj = new Bundle();
            bundleObj.putString("operation", "SETTLEMENT");
            MainUtils.operationStarter(SaleActivity.this, bundleObj);
        });

    }

    /**
     * Дүнг мянгатын тусгаарлагчтай, 2 орны бутархайтай форматлана
     */
    private static String formatAmount(String input) {
        // Groups digits by three and keeps a 0 before the point, so 0.5 gives "0.50" and 1234567
        // gives "1,234,567.00".
        DecimalFormat formatter = new DecimalFormat("###,###,###,###,##0.00", DecimalFormatSymbols.getInstance(Locale.US));
        // Non-numeric text throws NumberFormatException. Rounding is HALF_EVEN, so 0.125 gives
        // "0.12". The separators are ',' and '.' in every locale, as SALE strips them.
        double amount = Double.parseDouble(input);
        return formatter.format(amount);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
