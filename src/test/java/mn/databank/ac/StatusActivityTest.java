/*
 * Opens StatusActivity before and after init and drives its four buttons. The echo test and key
 * download go through PosTerminal and BankServer, the terminal update follows the bank's versions,
 * and the app update goes through DownloadManager. Results are read from the terminal's last
 * command, version and working key, from log lines, from toasts and from started intents. The
 * bank's versions object is edited in place between presses; BankServer reads it on every request,
 * so each change steers its check_version and app_download answers.
 */
package mn.databank.ac;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import mn.databank.ac.Activities.StatusActivity;

@RunWith(RobolectricTestRunner.class)
public class StatusActivityTest extends StandIns {

    private StatusActivity open() {
        return Robolectric.buildActivity(StatusActivity.class).setup().get();
    }

    private static String text(StatusActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static boolean answeredOk() {
        // A job counts as answered when a "Returning JSON" log line carries response_code 000.
        return ShadowLog.getLogsForTag("ECR").stream().anyMatch(l -> l.msg.startsWith("Returning JSON")
                && l.msg.contains("\"response_code\":\"000\""));
    }

    @Test
    public void showsNeedInitThenTheStoredTerminal() throws Exception {
        // Before init the screen shows NEED INIT. After init, a new StatusActivity shows the
        // stored terminal and user together with the version and firmware strings that PosTerminal
        // reports.
        assertEquals("NEED INIT", text(open(), R.id.sts_txt_is_connected));
        initialize();
        StatusActivity activity = open();
        assertEquals("CONNECTED", text(activity, R.id.sts_txt_is_connected));
        assertEquals("DB000101", text(activity, R.id.sts_txt_tid));
        assertEquals("cashier@narantuul.mn", text(activity, R.id.sts_txt_init_user));
        assertEquals("104", text(activity, R.id.sts_txt_pos_version));
        assertEquals("FW-2.4.1", text(activity, R.id.sts_txt_port));
        assertEquals("10", text(activity, R.id.sts_txt_ac_version));
    }

    @Test
    public void testAndDownloadKeyGoThroughTerminalAndBank() throws Exception {
        initialize();
        StatusActivity activity = open();
        // The key from init is kept so the test can show that the download replaced it.
        String keyAtInit = terminal.workingKey;
        ShadowLog.clear();
        activity.findViewById(R.id.doTest).performClick();
        waitForBackground();
        // doTest sends ECHO to the terminal, and BankServer's echo_test answers with code 000.
        assertEquals("ECHO", terminal.lastCommand);
        assertTrue(answeredOk());
        ShadowLog.clear();
        activity.findViewById(R.id.sKeyDownload).performClick();
        waitForBackground();
        assertEquals("SKEY", terminal.lastCommand);
        assertTrue(answeredOk());
        // BankServer puts a new random 16-byte key in every SKEY reply, so the working key must
        // differ from the one kept at init.
        assertTrue(!terminal.workingKey.equals(keyAtInit));
    }

    @Test
    public void eposUpdateSendsTheBanksZipOrSaysNoneIsNewer() throws Exception {
        initialize();
        StatusActivity activity = open();
        // a version the bank names but has no file for: the update fails
        bank.data.getAsJsonObject("versions").addProperty("DtbProlin", "dtbprolin_106");
        ShadowLog.clear();
        activity.findViewById(R.id.downloadEpos).performClick();
        waitForBackground();
        // The failed update is logged as "false" under MAIN UTILS, and the terminal keeps version
        // 104.
        assertTrue(ShadowLog.getLogsForTag("MAIN UTILS").stream().anyMatch(l -> l.msg.equals("false")));
        assertEquals("104", terminal.version);

        // dtbprolin_105 has a folder under the bank's files, so its zip is served, and 105 is
        // above the terminal's 104.
        bank.data.getAsJsonObject("versions").addProperty("DtbProlin", "dtbprolin_105");
        activity.findViewById(R.id.downloadEpos).performClick();
        waitForBackground();
        // the app sends the closing 0x73 without waiting for the terminal
        for (int i = 0; i < 50 && !"UPDATED".equals(terminal.lastCommand); i++) {
            // The poll waits at most 50 × 100 ms, that is 5 seconds.
            Thread.sleep(100);
        }
        assertEquals("UPDATED", terminal.lastCommand);
        assertEquals("105", terminal.version);

        // A third press asks about 105 while the terminal already has 105. hasNewerVersion needs a
        // strictly higher number, so the app shows its no-newer-version toast.
        activity.findViewById(R.id.downloadEpos).performClick();
        waitForBackground();
        assertEquals("Одоогоор програмын шинэ хувилбар гараагүй байна.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appUpdateDownloadsAndInstallsOrSaysLatest() throws Exception {
        initialize();
        // as on a device, shared storage is the parent of Downloads
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath());
        StatusActivity activity = open();
        activity.findViewById(R.id.downloadVersion).performClick();
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        // app_download builds the download path from the bank's versions entry, here
        // android_connection_11, under /files/.
        assertTrue(shadowOf(shadowOf(dm).getRequest(0)).getUri().toString().endsWith("/files/android_connection_11.zip"));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The shadow numbered the enqueued request 0, so a completion broadcast for id 7 must
        // start no install.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        waitForBackground();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        waitForBackground();
        // With the matching id, the app starts an install intent typed as an Android package.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());

        // the file is there now: it installs from storage, readable by the installer
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "android_connection_11.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        activity.findViewById(R.id.downloadVersion).performClick();
        // Pressing again with the apk already in Downloads starts the install straight away,
        // without a new download.
        install = shadowOf(activity).getNextStartedActivity();
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        apk.delete();

        bank.data.getAsJsonObject("versions").addProperty("android_connection", "android_connection_10");
        open().findViewById(R.id.downloadVersion).performClick();
        assertEquals("Latest version running.", ShadowToast.getTextOfLatestToast());
        // Status shows app version 10, and 10 is not above 10, so there is only the one download
        // request from before.
        assertEquals(1, shadowOf(dm).getRequestCount());

        // the bank goes away: no download, no install, and Status still opens
        bank.stop();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        activity.findViewById(R.id.downloadVersion).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, shadowOf(dm).getRequestCount());
        // The screen must still open and read CONNECTED while the bank is down.
        assertEquals("CONNECTED", text(open(), R.id.sts_txt_is_connected));
    }
}
