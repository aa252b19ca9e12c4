/*
 * Holds process-wide state for the app: terminal and merchant fields, a shared preferences helper,
 * a background executor and a main-thread handler. onCreate sets these up in order. It then
 * prepares keys, constants and the stored terminal settings on the executor. Other code moves work
 * onto threads through runInBackground, runOnUiThread and runOnUiThreadDelay. showInfo and
 * showError send coded messages to UIHandler, so the dialogs open on the UI thread, attached to
 * whatever activity was last passed to setCurrentActivity.
 */
package mn.databank.ac;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.util.Log;

import java.util.concurrent.ExecutorService;

import mn.databank.ac.Constants.Constants;
import mn.databank.ac.Utils.DtbCryptoUtils;
import mn.databank.ac.Utils.SharedPerf.SharedPrefHelper;
import mn.databank.ac.Utils.ThreadPoolManager;

public class ACApplication extends Application {
    /**
     * The terminal and merchant fields are process-wide and start as empty strings. LoadGlobals
     * fills four of them from preferences on a background thread, so they can still be empty right
     * after onCreate returns.
     */
    public static String MerchantID = "", MerchantName = "", TerminalID = "", TerminalVersion = "", TerminalSN = "", TerminalModel = "", TerminalAppName = "", BankMbCode = "", RunMode = "", _id = "", PrgName = "";
    public static byte[][] PUBLIC_KEY_ARRAY = new byte[][]{};
    public static final String TAG = "MAIN APPLICATION";
    public static SharedPrefHelper sharedPref;
    private static final String CHANNEL_ID = "dtbAndroidConnection";
    /**
     * appContext and acApp are set at the start of onCreate; static helpers such as getApp and
     * getAppVersion depend on that having run.
     */
    public static Context appContext;
    private static String version;
    public static ACApplication acApp;
    private ExecutorService backgroundExecutor;
    /**
     * Built in onCreate on the main thread, so it is bound to the main looper and everything
     * posted or sent through it runs on the UI thread.
     */
    private static UIHandler handler;
    /**
     * Only the dialog methods read this. It stays null until setCurrentActivity is called, and
     * until then they log instead of showing anything.
     */
    private Activity currentActivity;
    private ActivityManager am;


    public static ACApplication getApp() {
        return acApp;
    }


    /**
     * Sends message code 1, so DialogShow runs on the UI thread even when the caller is on a
     * background thread.
     */
    public void showInfo(String s) {
        handler.obtainMessage(1, s).sendToTarget();
    }

    @Override
    public void onCreate() {

        super.onCreate();
        // Order matters here: acApp, handler and sharedPref must exist before the background task
        // below reads them.
        appContext = getApplicationContext();
        acApp = this;
        backgroundExecutor = ThreadPoolManager.getInstance().getExecutor();
        handler = new UIHandler();
        sharedPref = new SharedPrefHelper(appContext, "dtbConfigFile");
        am = ((ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE));
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        version = updateVersion();

        // Runs on the executor in this order: key preparation, constants, then LoadGlobals. Code
        // that reads the globals just after startup can therefore still see the empty defaults.
        acApp.runInBackground(()->{
            DtbCryptoUtils.prepareKey();
            Constants.prepareGlobals();
            LoadGlobals();
        });

        // Allows disk and network calls on the main thread for the whole process; MainActivity
        // sets the same policy again.
        if (android.os.Build.VERSION.SDK_INT > 9) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }


    public void runInBackground(Runnable runnable) {
        backgroundExecutor.submit(runnable);
    }

    public void runOnUiThreadDelay(Runnable runnable, long time) {
        handler.postDelayed(runnable, time);
    }

    public void runOnUiThread(Runnable runnable) {
        handler.post(runnable);
    }

    /**
     * Maps message codes to dialogs: 1 is info, 2 is error, 3 is close and 0 is success; any other
     * code is ignored. For codes 0 to 2 the obj must be a String, or the cast throws.
     */
    class UIHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    DialogShow((String) msg.obj);
                    break;
                case 2:
                    DialogError((String) msg.obj);
                    break;
                case 3:
                    DialogClose();
                    break;
                case 0:
                    DialogSuccess((String) msg.obj);
                    break;
            }
        }
    }

    /**
     * A missing key gives an empty string, except RunMode, which defaults to "PROD". Each stored
     * value is cast to String, so a non-string value under one of these keys throws
     * ClassCastException.
     */
    public static void LoadGlobals() {
        TerminalID = (String) sharedPref.getValue("TERMINAL_ID", "");
        MerchantID = (String) sharedPref.getValue("MERCHANT_ID", "");
        MerchantName = (String) sharedPref.getValue("MERCHANT_NAME", "");
        RunMode = (String) sharedPref.getValue("TERMINAL_MODE","PROD");
        System.out.println("App init TerminalID : " + TerminalID + " MerchantID : " + MerchantID + " " + PrgName);
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public Activity getCurrentActivity() {
        return this.currentActivity;
    }

    public static boolean canInitialize() {
        return false;
    }

    /**
     * Returns "0" when the package lookup throws, which includes the case where appContext is
     * still null before onCreate.
     */
    public static String getAppVersion() {
        String version = "0";
        try {
            version = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionName;
        } catch (Exception ex) { ex.printStackTrace(); }
        return version;
    }
    /**
     * Same lookup as getAppVersion, but it returns the integer version code, or 0 on failure.
     */
    public static int getIntAppVersion() {
        int version = 0;
        try {
            version = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (Exception ex) { ex.printStackTrace(); }
        return version;
    }
    /**
     * The result is cached in version during onCreate. It is null when the lookup fails, so
     * getVersion can return null.
     */
    private String updateVersion() {
        try {
            return getPackageManager().
                    getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public void DialogSuccess(String s){
        // Needs a current activity set through setCurrentActivity; without one nothing shows.
        if (getCurrentActivity() == null) {
            Log.e(TAG, "DialogSuccess: Current Activity NUll Can't Display Dialog");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
        builder.setTitle("Амжилттай");
        // An empty listener is enough here, because an AlertDialog button dismisses its dialog
        // after the click.
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setMessage(s);
        alertDialog.show();
    }

    public void setDialogMessage(ProgressDialog progressDialog, String s){
        handler.post(() -> {});
    }

    /**
     * Sends message code 2, so DialogError runs on the UI thread.
     */
    public void showError(String s) {
        handler.obtainMessage(2, s).sendToTarget();
    }

    public void DialogShow(String s){
        if (getCurrentActivity() == null) {
            Log.e(TAG, "DialogShow: Current Activity NUll Can't Display Dialog");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
        builder.setTitle("Мэдээ");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setMessage(s);
        alertDialog.show();
    }

    public void DialogError(String s){
        Activity activity = getCurrentActivity();
        if (activity == null){
            // Logs the message text before giving up, so an error raised while no activity is set
            // still reaches the log.
            Log.d(TAG, String.format("DialogError: %s", s));
            Log.e(TAG, "DialogError: Current Activity NUll Can't Display Dialog");
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Алдаа");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.setMessage(s);
        alertDialog.show();

    }
    public void DialogClose(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getCurrentActivity());
        builder.setTitle("Хаах");
        AlertDialog alertDialog = builder.create();
        alertDialog.dismiss();
    }

    /**
     * Returns the name cached by updateVersion, whereas getAppVersion queries the package manager
     * on each call.
     */
    public static String getVersion() {
        return version;
    }

}
