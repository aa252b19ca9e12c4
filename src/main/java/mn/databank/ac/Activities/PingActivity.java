/*
 * Only inflates the ping layout; the current-activity and permission handling come from
 * BaseActivity.
 */
package mn.databank.ac.Activities;

import android.os.Bundle;

import mn.databank.ac.R;

public class PingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping);
    }
}
