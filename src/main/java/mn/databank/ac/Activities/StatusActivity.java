/*
 * Shows the terminal's status from shared preferences and provides buttons that run terminal
 * operations or update the app. The ECHO, SKEY and UPDATE buttons each put an operation name in a
 * Bundle and pass it to MainUtils.operationStarter on a background thread. needAcUpdate is worked
 * out once in onCreate, before the buttons are wired. The version button uses it to choose between
 * a "latest version" toast and the APK update flow. That flow installs an APK already in
 * Downloads, or downloads it with DownloadManager and installs it when the matching completion
 * broadcast arrives. The static VOID method only builds a TLV command and leaves it in
 * currTlvCommand for other code to read.
 */
package mn.databank.ac.Activities;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

import mn.databank.ac.ACApplication;
import mn.databank.ac.R;
import mn.databank.ac.Utils.DtbBCDUtils;
import mn.databank.ac.Utils.DtbException;
import mn.databank.ac.Utils.DtbUtils;
import mn.databank.ac.Utils.MainUtils;
import mn.databank.ac.Utils.TlvBuilder;
import mn.databank.ac.Utils.TlvTag;

import org.json.JSONObject;

/**
 * Төлвийн линк хуудас
 */
public class StatusActivity extends BaseActivity {
    private static final String TAG = "STATUS ACTIVITY";

    Button testBtn;
    Button sKeyDownload;
    Button eposDownload;
    Button versionDownload;
    TextView txtVisConnected;
    TextView txtVposSN;
    TextView txtVinitUser;
    TextView txtVinitDate;
    TextView txtVacVersion;
    TextView txtVterminalID;
    TextView txtVposVersion;
    TextView txtVfirmwareNum;
    TextView txtVconnectionType;

    private static volatile boolean hasData = false;
    public static byte[] rData;
    /**
     * Holds the last command built by VOID. It is static, so it outlives any activity instance,
     * and each VOID call overwrites it.
     */
    public static TlvBuilder currTlvCommand;

    private JSONObject cvmResp = null;

    /**
     * Stays false if the update check in onCreate throws, and the version button then only shows
     * the "Latest version running." toast.
     */
    private boolean needAcUpdate = false;
    /**
     * Set only by VOID and shared by all instances.
     */
    private static String appID;

    /**
     * Builds the void command but does not send it. The reference number and the terminal and
     * merchant IDs read from ACApplication are added as tags, and the transaction date is added as
     * BCD bytes. The result is reachable only through currTlvCommand.
     */
    public static void VOID(String refNum, String tranDate, String _appID) {
        // Converts the date string to left-padded BCD; the padded width is set inside DtbBCDUtils.
        byte[] bRef = DtbBCDUtils.strToBcdPaddingLeft(tranDate);
        appID = _appID;
        TlvBuilder d = new TlvBuilder(TlvTag.CMD_VOID);
        d.AddTag((short) 0xDB81, refNum);
        d.AddTag((short) 0xDB29, ACApplication.TerminalID);
        d.AddTag((short) 0xDB2A, ACApplication.MerchantID);
        // The BCD bytes are added raw, while the other tags are passed as strings.
        d.AddRawTag(0xDB0B, bRef);
        Log.d(TAG, "Void: " + new String(d.toBytes()));
        currTlvCommand = d;
    }

    @Override
    protected void onCreate (Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_status);
        setTitle("Төлөв");
        // Must run after setContentView, because loadStatusText looks up views with findViewById.
        loadStatusText();

        try {
            final String appVersion = String.valueOf(ACApplication.getIntAppVersion());
            // Runs on the UI thread during creation, and a failure only prints the stack trace.
            needAcUpdate = DtbUtils.CheckACUpdateOperation("android_connection", appVersion);
        } catch (DtbException.DBTransactionException e) {
            e.printStackTrace();
        }

        testBtn = findViewById(R.id.doTest);
        // The Bundle key "operation" selects the operation. It uses the same names as
        // RequestReceiver sends, and the returned result is discarded here.
        testBtn.setOnClickListener(v -> {
            Toast.makeText(getApplicationContext(), "Test хийж байна", Toast.LENGTH_LONG).show();
            ACApplication.getApp().runInBackground(() -> {
                Bundle d = new Bundle();
                d.putString("operation", "ECHO");
                MainUtils.operationStarter(StatusActivity.this, d);
            });
        });

        sKeyDownload = findViewById(R.id.sKeyDownload);
        sKeyDownload.setOnClickListener(v -> {

            Toast.makeText(getApplicationContext(), "DownloadKey", Toast.LENGTH_LONG).show();
            ACApplication.getApp().runInBackground(() -> {
                Bundle d = new Bundle();
                d.putString("operation", "SKEY");
                MainUtils.operationStarter(StatusActivity.this, d);
            });

        });

        eposDownload = findViewById(R.id.downloadEpos);
        eposDownload.setOnClickListener(v -> {

            // Unlike the other two buttons, this one starts the operation without showing a toast.
            ACApplication.getApp().runInBackground(() -> {
                Bundle d = new Bundle();
                d.putString("operation", "UPDATE");
                MainUtils.operationStarter(StatusActivity.this, d);
            });

        });

        versionDownload = findViewById(R.id.downloadVersion);
        versionDownload.setOnClickListener(v -> {
            // Uses the value computed in onCreate; it is not refreshed while the activity stays
            // open.
            if (needAcUpdate) {

                String url = "";
                try {
                    url = DtbUtils.GetUpdateUrl(ACApplication.getAppVersion());
                } catch (DtbException.DBTransactionException e) {
                    e.printStackTrace();
                    return;
                }

                // The trimmed URL is used for the download, while the file name comes from the
                // untrimmed url. For example, a URL ending in /app.zip saves and installs
                // Downloads/app.apk.
                String trimmedUrl = url.trim();
                Log.e("APK", trimmedUrl);

                String dest = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + "/";
                String fileName = url.substring(url.lastIndexOf("/") + 1);
                final String finalName = fileName.replace(".zip", ".apk");
                Log.e(TAG, "finalName :" + finalName);
                dest += finalName;
                Uri uri = Uri.parse("file://" + dest);
                File file = new File(dest);
                Uri fileUri = FileProvider.getUriForFile(StatusActivity.this, "mn.databank.ac.provider", file);
                // An APK with the same name already in Downloads is installed directly, with no
                // new download.
                if (file.exists()) {
                    Log.e("INSTALL", "FILE EXISTS AND INSTALL FROM STORAGE");
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(fileUri, "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivity(install);
                } else {
                    // Download APK
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(trimmedUrl));
                    request.setDescription("Downloading Update...");
                    Log.e(TAG, "DOWNLOADING APK");
                    request.setDestinationUri(uri);

                    DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                    long downloadId = downloadManager.enqueue(request);

                    // ACTION_DOWNLOAD_COMPLETE is sent for every finished download, so the
                    // receiver ignores any id other than downloadId. It unregisters itself after
                    // starting the install, so it acts once.
                    BroadcastReceiver onComplete = new BroadcastReceiver() {
                        @Override
                        public void onReceive(Context ctxt, Intent intent) {
                            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                                return;
                            }
                            // Install APK
                            Intent install = new Intent(Intent.ACTION_VIEW, FileProvider.getUriForFile(ctxt, ctxt.getApplicationContext().getPackageName() + ".provider", file));
                            // setDataAndType replaces the data URI given to the constructor on the
                            // line above with fileUri.
                            install.setDataAndType(fileUri, "application/vnd.android.package-archive");
                            // FLAG_ACTIVITY_NEW_TASK is needed because ctxt is not necessarily an
                            // Activity context.
                            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            ctxt.startActivity(install);
                            ctxt.unregisterReceiver(this);
                        }
                    };
                    registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                }
            } else {
                Toast.makeText(StatusActivity.this, "Latest version running.", Toast.LENGTH_LONG).show();
            }

        });

    }

    public void loadStatusText(){
        txtVisConnected = findViewById(R.id.sts_txt_is_connected);
        txtVposSN = findViewById(R.id.sts_txt_sn);
        txtVinitUser = findViewById(R.id.sts_txt_init_user);
        txtVinitDate = findViewById(R.id.sts_txt_init_date);
        txtVacVersion = findViewById(R.id.sts_txt_ac_version);
        txtVterminalID = findViewById(R.id.sts_txt_tid);
        txtVposVersion = findViewById(R.id.sts_txt_pos_version);
        txtVfirmwareNum = findViewById(R.id.sts_txt_port);
        txtVconnectionType = findViewById(R.id.sts_txt_init_type);

        // IS_NEED_INIT defaults to true, so before any init only "NEED INIT" is shown, in red, and
        // the other text views keep their layout values.
        if (((Boolean)ACApplication.sharedPref.getValue("IS_NEED_INIT", true))) {
            txtVisConnected.setText("NEED INIT");
            txtVisConnected.setTextColor(getResources().getColor(R.color.primary_red_700));
        }
        else {
            txtVisConnected.setText("CONNECTED");
            txtVposSN.setText(((String) ACApplication.sharedPref.getValue("TERMINAL_SN", "")));
            txtVinitUser.setText(((String) ACApplication.sharedPref.getValue("CONFIG_KEY_INIT_USER", "")));
            txtVinitDate.setText(((String) ACApplication.sharedPref.getValue("CONFIG_KEY_INIT_DATE", "")));
            txtVacVersion.setText(String.valueOf(ACApplication.getIntAppVersion()));
            txtVterminalID.setText(((String) ACApplication.sharedPref.getValue("TERMINAL_ID", "")));
            txtVposVersion.setText(((String) ACApplication.sharedPref.getValue("TERMINAL_VERSION", "")));
            txtVfirmwareNum.setText((String) ACApplication.sharedPref.getValue("TERMINAL_FIRMWARE", ""));
            // The mode defaults to "normal", while the other fields default to an empty string.
            txtVconnectionType.setText(((String) ACApplication.sharedPref.getValue("TERMINAL_MODE", "normal")));
        }
    }

    /**
     * Only calls super, so the status text is loaded once in onCreate and not reloaded on return
     * to this screen.
     */
    @Override
    public void onResume () {
        super.onResume();
    }

}
