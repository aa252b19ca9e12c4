/*
 * Sets up a payment terminal for use. On creation it pings the terminal through runInBackground to
 * learn its model, serial, app name and version, then shows an init form whose required fields
 * depend on that model. The init button validates the form and posts the credentials to the
 * initialize_trc_user API. getTransactionResponse turns the reply into an acquirer list entry and
 * encrypted settings. For the first acquirer only, it also stores the terminal and merchant
 * settings and, on the s300, downloads keys. The shared-preference counter count_Acq links these
 * steps: it picks the slot for the key and settings, and it is raised only after a complete first
 * init.
 */
package mn.databank.ac.Activities;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Objects;

import mn.databank.ac.ACApplication;
import mn.databank.ac.Constants.DtbApiUrlConst;
import mn.databank.ac.R;
import mn.databank.ac.Structs.JsonDataStructure;
import mn.databank.ac.Utils.AcqSwitchSharedPh;
import mn.databank.ac.Utils.DtbCryptoUtils;
import mn.databank.ac.Utils.DtbException;
import mn.databank.ac.Utils.DtbUtils;
import mn.databank.ac.Utils.MainUtils;
import mn.databank.ac.Variables.GlobalVariables;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Терминалын холболт шалгах, эхлүүлэлт (init) хийх дэлгэц
 */
public class ConnectionActivity extends BaseActivity {

    /**
     * Log tag.
     */
    protected static final String TAG = "CONNECTION ACTIVITY";

    // Хоосон текст оруулах wizardiin текст харуулах хэсгүүд
    EditText terminalTextView, userNameTextView, trcTextView, userPassTextView;

    // Эхлүүлэх товч
    Button initButton;

    // Пинпад шалгах товч
    Button pingButton;

    // Терминалын төрөл. Default хоосон тогтоосон
    String terminalModel = "";

    // Терминал унших уншигчын ID
    String readerID = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection);
        // The screen is registered here as well as in BaseActivity.onResume, so it is already the
        // current activity during onCreate, before its first resume.
        ACApplication.getApp().setCurrentActivity(this);
        setTitle("Холболт баталгаажуулах");

        // Холболт шалгах код
        ACApplication.getApp().runInBackground(() -> {
            Bundle bundleObj = new Bundle();    // bundle үүсгэх
            bundleObj.putString("operation", "PING");   // Bundle хувьсагчид PING дамжуулах
            // operationStarter returns the terminal's JSON answer. Its terminal_model, reader_id,
            // term_app_name and version keys fill terminalModel and the static ACApplication
            // fields below.
            JSONObject ping_response = MainUtils.operationStarter(ConnectionActivity.this, bundleObj);  // Холболт шалгах
            try {
                // getString throws JSONException when one of these keys is missing; the catch
                // rethrows it as an unchecked RuntimeException inside the background task.
                terminalModel = ping_response.getString("terminal_model");
                ACApplication.TerminalSN = ping_response.getString("reader_id");
                ACApplication.TerminalAppName = ping_response.getString("term_app_name");
                ACApplication.TerminalVersion = ping_response.getString("version");
                Log.e(TAG,terminalModel);
                // The null check lets layouts without tv_log work. toString(2) indents the JSON by
                // two spaces. The view is set on the main thread.
                final TextView logView = findViewById(R.id.tv_log);
                final String log = ping_response.toString(2);
                if (logView != null)
                    runOnUiThread(() -> logView.setText(log));
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        });

        // Read here only for the log; getTransactionResponse reads the counter again when a reply
        // arrives.
        int acqCount = (int) ACApplication.sharedPref.getValue("count_Acq",0);
        Log.d(TAG, "onCreate: acqcount-"+acqCount);

        // Хоосон текст оруулах, wizardiin текст харуулах хэсгүүд
        this.terminalTextView = findViewById(R.id.txt_init_terminal_id);
        this.userNameTextView = findViewById(R.id.txt_init_user_name);
        this.trcTextView = findViewById(R.id.txt_init_trc);
        this.userPassTextView = findViewById(R.id.txt_init_user_pass);

        this.terminalTextView.setText("");
        this.trcTextView.setText("");
        this.userNameTextView.setText("");
        this.userPassTextView.setText("");

        // The comparison is exact and case-sensitive. The Q80 hides the TRC and password fields,
        // and validateInitForm only demands them for "s300".
        if (Objects.equals(this.terminalModel, "Q80")) {
            Log.i(TAG, "Q80 FALSE");
            this.trcTextView.setVisibility(View.GONE);
            this.userPassTextView.setVisibility(View.GONE);
        }

        // Эхлүүлэх товчны ID -г холбоно.
        this.initButton = findViewById(R.id.btn_init_connection);

        // Эхлүүлэх товч дарагдах үйлдэл
        this.initButton.setOnClickListener(v -> {
            // Хэрэглэгчид init эхэлсэн мессэж харуулна
            Toast.makeText(this, "Init Started", Toast.LENGTH_LONG).show();
            // Init хүсэлтийг сервер рүү илгээнэ
            if (validateInitForm()) InitializeTRC();
        });

        // Пинпад шалгах товч дарагдах үйлдэл
        pingButton = findViewById(R.id.btn_check_pinpad);
        // Pings again on demand from the main-thread click; the returned JSON is discarded, unlike
        // the startup ping above.
        pingButton.setOnClickListener(view -> {
            Bundle bundleObj = new Bundle();
            bundleObj.putString("operation", "PING");
            MainUtils.operationStarter(ConnectionActivity.this, bundleObj);
        });
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Checks every field instead of stopping at the first blank one, so all empty fields get their
     * error marks in one pass. Trimming makes input of spaces alone count as empty. TRC and
     * password are required only when terminalModel equals "s300", so with "Q80" or "" a terminal
     * ID and user name are enough.
     */
    public boolean validateInitForm() {

        String terminal = this.terminalTextView.getText().toString().trim();
        String userName = this.userNameTextView.getText().toString().trim();
        String trc = this.trcTextView.getText().toString().trim();
        String password = this.userPassTextView.getText().toString().trim();
        boolean error = false;

        if (terminal.isEmpty()) {
            this.terminalTextView.setError(getString(R.string.msg_terminal_id_required));
            error = true;
        }
        if (userName.isEmpty()) {
            this.userNameTextView.setError(getString(R.string.msg_username_email_required));
            error = true;
        }

        if (Objects.equals(this.terminalModel, "s300")) {
            if (trc.isEmpty()) {
                this.trcTextView.setError(getString(R.string.msg_field_required));
                error = true;
            }
            if (password.isEmpty()) {
                this.userPassTextView.setError(getString(R.string.msg_field_required));
                error = true;
            }
        }

        return !error;

    }

    // Set the bank_mb_code to the shared variable for the next steps!
    public void setMbCode(String dbSettings) {
        try {
            JSONObject jsonObject = new JSONObject(dbSettings);
            // optString yields an empty string when bank_mb_code is absent, so BankMbCode is
            // overwritten even then. A malformed settings string keeps the old value and only
            // prints the stack trace.
            ACApplication.BankMbCode = jsonObject.optString("bank_mb_code");
            Log.d(TAG, "Set Mb Code to static variable !!!" + ACApplication.BankMbCode);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void InitializeTRC() {

        // Reading the form, calling the API and handling the reply all happen in this one
        // runInBackground task, with getTransactionResponse called at its end.
        ACApplication.getApp().runInBackground(() -> {

            String terminal = this.terminalTextView.getText().toString().trim();
            String trcStr = this.trcTextView.getText().toString().trim();
            String userName = this.userNameTextView.getText().toString().trim();
            String password = this.userPassTextView.getText().toString().trim();

            JSONObject reqJson = new JSONObject();
            try {
                // Only the terminal ID is upper-cased; the other values are sent trimmed but
                // otherwise as typed.
                reqJson.put("terminal_id", terminal.toUpperCase());
                reqJson.put("trc", trcStr);
                reqJson.put("email", userName);
                reqJson.put("password", password);
                reqJson.put("init_mode", "PROD");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "*** reqJson terminal_id : " + terminal.toUpperCase());

            JSONObject respJson = null;

            try {
                respJson = DtbUtils.getDatabankHttpResponse(reqJson, DtbApiUrlConst.getApiUrl("initialize_trc_user"));
            } catch (Exception e) {
                e.printStackTrace();
                // A thrown error from the HTTP call is turned into a JSON reply by
                // DBTransactionException.toJson, so the later steps still receive an object to log
                // and parse.
                respJson = new DtbException.DBTransactionException("", e).toJson();
            }
            Log.d(TAG, "*** respJson status_code : " + respJson.optString("status_code"));

            getTransactionResponse(respJson);
        });
    }

    /**
     * Parses the reply and, only when status_code is "ok", records the acquirer entry, writes the
     * key and the encrypted settings for slot acqCount and, for the first acquirer, the terminal
     * and merchant data. Any other status passes the raw reply to showInfo.
     */
    public void getTransactionResponse(JSONObject jsonObject) {

        Gson gson = new Gson();
        // Gson fills fields from the string form; keys the structure lacks are ignored, and absent
        // ones stay null.
        JsonDataStructure.JsonResponse resp = gson.fromJson(jsonObject.toString(), JsonDataStructure.JsonResponse.class);
        Log.i("initActivity", "status_code : " + resp.status_code);

        int acqCount = (int) ACApplication.sharedPref.getValue("count_Acq", 0);
        Log.d(TAG, "Number of Acquirer Counter before : " + acqCount);


        // A count of 0 marks the first acquirer: PrgName is reset, and only this path stores the
        // terminal fields further down.
        boolean firstAcq = false;
        if (acqCount == 0) {
            ACApplication.PrgName = "";
            firstAcq = true;
        }

        JSONArray list_acq = new JSONArray();
        JSONObject acqID = new JSONObject();

        // Later acquirers parse the saved list so the new entry is appended. If the saved text is
        // not valid JSON, the assignment never happens, list_acq stays the empty array, and the
        // list restarts with just this entry.
        if (!firstAcq) {
            try {
                String tmpListAcq = (String) ACApplication.sharedPref.getValue("list_Acq", "");
                list_acq = new JSONArray(tmpListAcq);
                Log.d(TAG, "OTHER JSON NUMBER AND VALUE OF ACQUIRER  : " + list_acq.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The entry id is the count before increment; with count 2 this adds
        // {"id":2,"value":"sub"}. The list is saved only when the server answers ok.
        try {
            acqID.put("id", acqCount);
            acqID.put("value", "sub");
            list_acq.put(acqID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if ("ok".equals(resp.status_code)) ACApplication.sharedPref.put("list_Acq", list_acq.toString());

        if ("ok".equals(resp.status_code)) {

            Log.i("initActivity", "if status_code : ok");
            Log.e(TAG, "canInitialize");

            JSONObject terminalData = new JSONObject();
            // The s300 runs INIT with the whole server reply as extra, while the Q80 only pings.
            // Either answer is later read for reader_id, term_app_name, version and firmware.
            if (Objects.equals(this.terminalModel, "s300")) {
                Bundle bundleObj = new Bundle();
                bundleObj.putString("operation", "INIT");
                bundleObj.putString("extra", jsonObject.toString());
                Log.e(TAG, "INIT extra prepared");
                terminalData = MainUtils.operationStarter(ConnectionActivity.this, bundleObj);
                Log.e(TAG, terminalData.toString());
            } else if (Objects.equals(this.terminalModel, "Q80")) {
                Bundle bundleObj = new Bundle();
                bundleObj.putString("operation", "PING");
                terminalData = MainUtils.operationStarter(ConnectionActivity.this, bundleObj);
            }

            // Init date default
            Log.e(TAG, "before initDateStr");
            // With no locale given, SimpleDateFormat uses the device's default locale and time
            // zone. The value is stored, as CONFIG_KEY_INIT_DATE, only on the first-acquirer path.
            String initDateStr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            Log.i("initActivity", "initDateStr : " + initDateStr);

            // Handle the Provider type response
            if (resp.ret.provider_type.equals("normal")) {
                ACApplication.sharedPref.put("PROVIDER_TYPE", resp.ret.provider_type);
            } else if (resp.ret.provider_type.equals("temp")) {
                ACApplication.sharedPref.put("PROVIDER_TYPE", "temp");
            }

            // Order matters here. Random indexes are written for slot acqCount first, and
            // ReadDynEncKey then reads that same slot back as the value given to getPublicKey. The
            // encrypted settings therefore share the slot of the key used for them.
            String keyIndexes = DtbCryptoUtils.getRandomIndexes();
            System.out.println("InitActivity indexes generated");
            AcqSwitchSharedPh.WriteDynEncKey(keyIndexes, acqCount);
            // Re-serializing resp.ret keeps only the fields JsonResponse maps, so keys the
            // structure lacks are not in the stored settings.
            String dbSettings = gson.toJson(resp.ret);
            System.out.println("InitActivity dbSettings prepared");
            setMbCode(dbSettings);
            String pubkey = AcqSwitchSharedPh.ReadDynEncKey(acqCount);
            System.out.println("Public Key : " + pubkey);
            // Тохиргоог нийтийн түлхүүрээр шифрлэж хадгална
            AcqSwitchSharedPh.WriteDynAcq(DtbCryptoUtils.encrypt(dbSettings, DtbCryptoUtils.getPublicKey(pubkey)), acqCount);

            // For later acquirers only the encrypted settings are stored. TERMINAL_ID, ACQ_SELECT
            // and count_Acq are left as they are. Terminal data without the reader id (another
            // model, or a failed INIT) stores none of them.
            if (firstAcq) {
                if (terminalData != null && terminalData.has("reader_id")) {
                    try {
                        setMbCode(dbSettings);
                        GlobalVariables.IS_NEED_INIT = false;
                        ACApplication.sharedPref.put("IS_NEED_INIT", false);
                        ACApplication.sharedPref.put("TERMINAL_ID", resp.ret.terminal_id);
                        // Keys are written one at a time. A JSONException here stops after the
                        // keys already written and rethrows, so ACQ_SELECT and count_Acq are not
                        // reached.
                        ACApplication.sharedPref.put("TERMINAL_APP_NAME", terminalData.getString("term_app_name"));
                        ACApplication.sharedPref.put("TERMINAL_VERSION", terminalData.getString("version"));
                        ACApplication.sharedPref.put("TERMINAL_SN", terminalData.getString("reader_id"));
                        ACApplication.sharedPref.put("MERCHANT_ID", resp.ret.merchant_id);
                        ACApplication.sharedPref.put("MERCHANT_NAME", resp.ret.merchant_name);
                        ACApplication.sharedPref.put("TERMINAL_MODE", resp.ret.mode);
                        ACApplication.sharedPref.put("CONFIG_KEY_MSP_NAME", resp.ret.group);
                        ACApplication.sharedPref.put("CONFIG_KEY_USER_NAME", resp.ret.auth_user);
                        ACApplication.sharedPref.put("CONFIG_KEY_USER_PASS", resp.ret.auth_pass);
                        ACApplication.sharedPref.put("CONFIG_KEY_INIT_USER", userNameTextView.getText().toString().trim());
                        // get rather than getString, so the firmware value is stored as whatever
                        // JSON type the terminal returned.
                        ACApplication.sharedPref.put("TERMINAL_FIRMWARE", terminalData.get("firmware"));
                        ACApplication.sharedPref.put("CONFIG_KEY_NETWORK_ENCRYPTION_KEY", resp.ret.network_encryption_key);
                        ACApplication.sharedPref.put("CONFIG_KEY_INIT_DATE", initDateStr);

                        ACApplication.LoadGlobals();

                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                    ACApplication.sharedPref.put("ACQ_SELECT", acqCount);
                    // Called a second time after ACQ_SELECT is written, so this run happens with
                    // the selected slot already stored.
                    ACApplication.LoadGlobals();
                    // On the s300 this calls finish, but finish does not return from this method,
                    // so the counter below is still raised.
                    switchKey();
                    // With acqCount 0 the stored count becomes 1, so the next init takes the
                    // non-first path and appends to list_Acq.
                    int countNext = acqCount + 1;
                    try {
                        ACApplication.sharedPref.put("count_Acq", countNext);
                        Log.d(TAG, "Number of Acquirer Counter after: " + countNext);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    Log.e(TAG, "init hooson irsen");
                }
            } else {
                Log.e(TAG, "init hiisen baina");
            }

        } else {
            Log.e("initActivity", "else status_code : ng");
            // The raw reply, whether from the server or from DBTransactionException, is passed to
            // showInfo as text.
            ACApplication.getApp().showInfo(jsonObject.toString());
        }
    }

    /**
     * Only the s300 runs the SKEY operation, logs its answer and closes this screen; other models
     * keep the screen open.
     */
    void switchKey() {
        if (Objects.equals(this.terminalModel, "s300")) {
            Log.e(TAG, "Downloading Key");
            Bundle bundleObj = new Bundle();
            bundleObj.putString("operation", "SKEY");
            JSONObject downKey = MainUtils.operationStarter(ConnectionActivity.this, bundleObj);
            Log.e(TAG, downKey.toString());
            finish();
        }
    }
}
