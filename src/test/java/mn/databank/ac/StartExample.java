package mn.databank.ac;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mn.databank.ac.Services.BackgroundService;

/**
 * Starts the app in Robolectric, its host here, doing only the host's part: the stand-ins up,
 * the terminal attached as USB device 0x10C4:0xEA60 (StandIns), BackgroundService started as
 * Android would, MainActivity launched; then prints what its screen shows.
 * Run: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample extends StandIns {

    @Test
    public void start() {
        Robolectric.buildService(BackgroundService.class).create().startCommand(0, 1);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("== " + activity.getString(R.string.app_name) + " ==");
        print(activity.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println("[" + ((TextView) view).getText() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
