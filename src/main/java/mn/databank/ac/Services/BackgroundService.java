/*
 * Android service that, on its first start, registers a RequestReceiver for seven mn.databank.ac
 * broadcast actions and unregisters it when destroyed. Later starts leave the existing
 * registration in place, and the service accepts no binding.
 */
package mn.databank.ac.Services;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

import mn.databank.ac.Broadcasts.RequestReceiver;

public class BackgroundService extends Service {

    private static final String TAG = "BackgroundService";
    private RequestReceiver receiver;
    private Activity mActivity;
    private IntentFilter filter;

    public BackgroundService() {

    }
    public BackgroundService(Activity activity) {
        this.mActivity = activity;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // One receiver for the service's life, however often it is started.
        if (receiver != null) {
            return super.onStartCommand(intent, flags, startId);
        }
        // Assigned before the thread starts, so a second start that arrives before registration
        // finishes still sees a non-null receiver and skips.
        receiver = new RequestReceiver();
        // Registration runs on a new thread, so onStartCommand returns before the receiver is
        // actually registered.
        new Thread(() -> {
            Log.e(TAG, "RECEIVER SERVICE REGISTER");
            filter = new IntentFilter();

            filter.addAction("mn.databank.ac");
            filter.addAction("mn.databank.ac.PING");
            filter.addAction("mn.databank.ac.ECHO");
            filter.addAction("mn.databank.ac.SKEY");
            filter.addAction("mn.databank.ac.SALE");
            filter.addAction("mn.databank.ac.VOID");
            filter.addAction("mn.databank.ac.SETTLEMENT");

            registerReceiver(receiver, filter);

        }).start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that onStartCommand registered.
        unregisterReceiver(receiver);
    }
}
