/*
 * Each test gets its own PosTerminal and BankServer on ports bound at start(0). The app finds them
 * only through the usb_serial_tcp and dtb_api_url system properties, which are set before any
 * activity is built. Setup and teardown both drain the app's background executor and main looper,
 * so queued jobs end while the servers are still up.
 */
package mn.databank.ac;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.TimeUnit;

import mn.databank.ac.Activities.ConnectionActivity;
import mn.databank.ac.Utils.ThreadPoolManager;
import stub.bank.BankServer;
import stub.terminal.PosTerminal;

/**
 * Base of the tests that run jobs end to end: starts the terminal and bank stand-ins on free
 * ports, points the app's settings at them and attaches the terminal as USB device 0x10C4:0xEA60.
 */
public abstract class StandIns {
    protected PosTerminal terminal;
    protected BankServer bank;

    @Before
    public void startStandIns() throws Exception {
        terminal = new PosTerminal();
        // start(0) binds a free port and returns its number.
        System.setProperty("usb_serial_tcp", "127.0.0.1:" + terminal.start(0));
        bank = new BankServer(new File("stubs/bank-server/data"));
        System.setProperty("dtb_api_url", "http://127.0.0.1:" + bank.start(0));
        attachTerminal("CP2102 USB to UART Bridge Controller");
        // Anything already queued on the executor or the main looper runs before the test body
        // starts.
        waitForBackground();
    }

    @After
    public void stopStandIns() throws Exception {
        // Jobs still running are drained first so they finish against live servers, and only then
        // are the servers stopped.
        waitForBackground();
        terminal.stop();
        bank.stop();
    }

    static UsbDevice attachTerminal(String productName) {
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        // The device path ends in the length of the product name. For example, the name used in
        // setup gives 36, "Second Reader" gives 13, and null gives 4 because String.valueOf(null)
        // is "null".
        ReflectionHelpers.setField(device, "mName", "/dev/bus/usb/001/" + String.valueOf(productName).length());
        ReflectionHelpers.setField(device, "mVendorId", 0x10C4);
        ReflectionHelpers.setField(device, "mProductId", 0xEA60);
        ReflectionHelpers.setField(device, "mProductName", productName);
        UsbManager manager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        // The second argument grants permission for the device in the shadow UsbManager.
        shadowOf(manager).addOrUpdateUsbDevice(device, true);
        return device;
    }

    /** Lets the app's background worker finish what it was given, then runs the main thread's posts. */
    static void waitForBackground() throws Exception {
        // An empty task is submitted and awaited, so the wait ends once the executor reaches it. A
        // wait longer than 120 seconds makes get throw TimeoutException and fails the test.
        ThreadPoolManager.getInstance().getExecutor().submit(() -> { }).get(120, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs init through the Connection screen as a user would. */
    static ConnectionActivity initialize(String terminalId, String user, String trc, String password) throws Exception {
        ConnectionActivity activity = Robolectric.buildActivity(ConnectionActivity.class).setup().get();
        // Work queued while the screen opens is drained before the fields are filled.
        waitForBackground();
        ((EditText) activity.findViewById(R.id.txt_init_terminal_id)).setText(terminalId);
        ((EditText) activity.findViewById(R.id.txt_init_user_name)).setText(user);
        ((EditText) activity.findViewById(R.id.txt_init_trc)).setText(trc);
        ((EditText) activity.findViewById(R.id.txt_init_user_pass)).setText(password);
        activity.findViewById(R.id.btn_init_connection).performClick();
        // Init runs in the background; draining lets it finish and post its result before the
        // activity is returned.
        waitForBackground();
        return activity;
    }

    static void initialize() throws Exception {
        // These values have to match a terminal and user in BankServer's bank.json, because
        // initTrcUser compares terminal_id, email, password and trc.
        initialize("DB000101", "cashier@narantuul.mn", "TRC0101", "Cash1er!");
    }
}
