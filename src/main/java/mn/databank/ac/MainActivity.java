/*
 * Entry screen that either passes on an incoming operation request or shows a menu of buttons
 * opening the status, connection, port, complaint and sale screens. During onCreate it installs a
 * default uncaught exception handler that keeps BackgroundService alive and exits the process. It
 * also asks for exemption from battery optimization and starts BackgroundService if it is not
 * running. A settings button shows a one-time key and a four-digit input, and a matching entry
 * clears the stored configuration. onDestroy puts the previous exception handler back.
 */
package mn.databank.ac;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.Settings;
import android.text.InputFilter;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.util.Objects;

import mn.databank.ac.Activities.BaseActivity;
import mn.databank.ac.Activities.ComplainActivity;
import mn.databank.ac.Activities.ConnectionActivity;
import mn.databank.ac.Activities.PortChangeActivity;
import mn.databank.ac.Activities.SaleActivity;
import mn.databank.ac.Activities.StatusActivity;
import mn.databank.ac.Broadcasts.UsbReceiver;
import mn.databank.ac.LoadingDialog.LoadingDialog;
import mn.databank.ac.Services.BackgroundService;
import mn.databank.ac.Utils.MainUtils;
import mn.databank.ac.Utils.SharedPerf.SharedPrefHelper;
import mn.databank.ac.Utils.subUtils;
import mn.databank.ac.Variables.GlobalVariables;

public class MainActivity extends BaseActivity {

    private static final String TAG = "MAIN ACTIVITY";
    public String accessToken;
    public static Bundle extras = new Bundle();
    private Button statusBtn, connectBtn, preProcessEnterDialogBtn, selectPortBtn, settingsOpenWindowBtn, saleOpenWindowBtn, complainBtn;
    private LoadingDialog loadingDialog;
    public UsbReceiver mUsbReceiver;
    private UsbSerialPort usbSerialPort;
    private Thread.UncaughtExceptionHandler defaultUEH;
    /**
     * Installed as the process-wide default handler. On an uncaught exception in any thread it
     * makes sure BackgroundService is running, prints the trace and then ends the process through
     * triggerRestart, so the saved defaultUEH is not called.
     */
    private Thread.UncaughtExceptionHandler _unCaughtExceptionHandler =
            (thread, ex) -> {
                if(!isMyServiceRunning(BackgroundService.class)) {
                    Log.e(TAG, "UNHANDLED SERVICE NOT RUNNING");
                    startService(new Intent(MainActivity.this, BackgroundService.class));
                }else{
                    Log.e(TAG, "UNHANDLED SERVICE IS RUNNING");
                }

                ex.printStackTrace();
                triggerRestart(ACApplication.acApp.getCurrentActivity());
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Databank Android Connection");

        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        SharedPrefHelper confRead = new SharedPrefHelper(this, "dtbConfigFile");
        confRead.getValue("IS_NEED_INIT", true);
        // Runs before the layout and button setup, so an exception thrown later in onCreate
        // already reaches the restart handler.
        appInitialization();
        Objects.requireNonNull(getSupportActionBar()).hide();

        Bundle extra = new Bundle();
        try{
            // extra keeps whatever getExtras returned and is passed unchanged to operationStarter.
            extra = getIntent().getExtras();
        }catch (NullPointerException e){
            e.printStackTrace();
        }

        Log.d(TAG, "onCreate bc: "+getIntent().hasExtra("request"));
        // With an "operation" extra the activity only hands the extras to
        // MainUtils.operationStarter and shows a blank layout. In that path no buttons,
        // loadingDialog or reset dialog are created.
        if(getIntent().hasExtra("operation")){
            MainUtils.operationStarter(this, extra);
            setContentView(R.layout.none_background);
        }else {

            setContentView(R.layout.activity_main);
            loadingDialog = new LoadingDialog(this);

            statusBtn = findViewById(R.id.GetStatus);
            statusBtn.setOnClickListener(view -> MainUtils.activityStarter(MainActivity.this, StatusActivity.class));

            connectBtn = findViewById(R.id.Connection);
            connectBtn.setOnClickListener(view -> {
                // IS_NEED_INIT defaults to true, so the connection screen opens until a false
                // value is stored; after that only a toast appears.
                boolean isNeedInit = (boolean) ACApplication.sharedPref.getValue("IS_NEED_INIT", true);
                if (isNeedInit) {
                    MainUtils.activityStarter(MainActivity.this, ConnectionActivity.class);
                } else {
                    Toast.makeText(MainActivity.this, "Initialized", Toast.LENGTH_LONG).show();
                }
            });

            selectPortBtn = findViewById(R.id.port);
            selectPortBtn.setOnClickListener(view -> {
                MainUtils.activityStarter(MainActivity.this, PortChangeActivity.class);
            });

            complainBtn = findViewById(R.id.complainBtn);
            complainBtn.setOnClickListener(view -> {
                MainUtils.activityStarter(MainActivity.this, ComplainActivity.class);
            });

            saleOpenWindowBtn = findViewById(R.id.saleOpenWindowBtn);
            saleOpenWindowBtn.setOnClickListener(view -> MainUtils.activityStarter(MainActivity.this, SaleActivity.class));

            // One dialog is built per activity and reused by every settings click, so text typed
            // into it stays between openings.
            final Dialog dialog = new Dialog(this);
            dialog.setContentView(R.layout.enter_preprocess);

            final TextView dialogTitle = dialog.findViewById(R.id.dialog_title);
            final EditText dialogInput = dialog.findViewById(R.id.dialog_input);

            // Caps input at 4 characters.
            dialogInput.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(4),
            });

            settingsOpenWindowBtn = findViewById(R.id.settings);
            settingsOpenWindowBtn.setOnClickListener(view -> {
                // Each click runs passwordGenerator first and then shows
                // GlobalVariables.ONETIME_PASSWORD in the title.
                subUtils.passwordGenerator();
                dialogTitle.setText("Нэвтрэх түлхүүр: " + GlobalVariables.ONETIME_PASSWORD);
                dialog.show();
            });

            preProcessEnterDialogBtn = dialog.findViewById(R.id.dialog_button);
            preProcessEnterDialogBtn.setOnClickListener(view -> {
                // The length filter stops the field at four characters, so this check requires
                // exactly four. Leading zeros are lost in parsing: "0123" reaches passwordMatcher
                // as 123.
                if (dialogInput.length() == 4) {
                    int input = Integer.parseInt(dialogInput.getText().toString());
                    if(subUtils.passwordMatcher(input)){
                        // A match clears both helpers for "dtbConfigFile". IS_NEED_INIT then falls
                        // back to true, and the connection button opens ConnectionActivity again.
                        ACApplication.sharedPref.clear();
                        confRead.clear();
                        dialog.dismiss();
                    }else {
                        dialogInput.setError("Түлхүүр буруу байна.");
                    }
                } else {
                    dialogInput.setError("Дөрвөн оронтой байна.");
                }
            });
        }


        // Runs in both paths. While the app is not exempt from battery optimization, each onCreate
        // opens the system request screen for this package.
        Intent intent = new Intent();
        String packageName = getPackageName();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (!pm.isIgnoringBatteryOptimizations(packageName)) {
            intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
            intent.setData(Uri.parse("package:" + packageName));
            startActivity(intent);
        }

        // Starts the service only when isMyServiceRunning does not find it already running.
        if(!isMyServiceRunning(BackgroundService.class)) {
            Log.e(TAG,"SERVICE NOT RUNNING");
            startService(new Intent(MainActivity.this, BackgroundService.class));
        }else{
            Log.e(TAG,"SERVICE IS RUNNING");

        }

    }

    /**
     * Compares class names against the running-services list. Newer Android releases report only
     * the caller's own services there, which still covers BackgroundService.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the handler saved in appInitialization, so the restart handler applies only
        // while this activity exists.
        Thread.setDefaultUncaughtExceptionHandler(defaultUEH);
        Log.e(TAG,"ONDESTROY");
    }
    /**
     * activity only decides whether finish() runs, and finish() always applies to this
     * MainActivity. The process exits with status 0 in every case.
     */
    public void triggerRestart(Activity activity) {
        Log.e(TAG,"TRIGGER STARTING SERVICE");
        if(!isMyServiceRunning(BackgroundService.class)) {
            Log.e(TAG,"TRIGGER START SERVICE NOT RUNNING");
            startService(new Intent(MainActivity.this, BackgroundService.class));
        }else{
            Log.e(TAG,"TRIGGER START SERVICE IS RUNNING");
        }
        if (activity != null) {
            finish();
        }
        Runtime.getRuntime().exit(0);
    }

    /**
     * defaultUEH must be read before the handler is replaced; otherwise onDestroy would restore
     * the restart handler itself.
     */
    private void appInitialization() {
        defaultUEH = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(_unCaughtExceptionHandler);
    }
}
