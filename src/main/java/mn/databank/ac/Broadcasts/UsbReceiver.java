/*
 * Receives broadcasts but ignores them, because onReceive has an empty body.
 */
package mn.databank.ac.Broadcasts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UsbReceiver extends BroadcastReceiver  {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
