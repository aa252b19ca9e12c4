/*
 * Registers each screen with the application object as its current activity on resume, and clears
 * that slot on pause or destroy. It clears the slot only if the slot still points to this screen.
 * It gives PermissionActivity the two external-storage permissions to ask for, and leaves the
 * ready and denied callbacks empty for subclasses.
 */
package mn.databank.ac.Activities;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

import mn.databank.ac.ACApplication;

public class BaseActivity extends PermissionActivity {

    protected ACApplication acApplication;

    // Permissions this activity asks for
    @Override
    protected String[] getDesiredPermissions() {
        return new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        acApplication = (ACApplication) getApplicationContext();
    }

    @Override
    protected void onReady(Bundle savedInstanceState) {
    }

    @Override
    protected void onPermissionDenied() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        acApplication.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        clearReferences();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        clearReferences();
        super.onDestroy();
    }

    private void clearReferences(){
        Activity currActivity = acApplication.getCurrentActivity();
        // The equals check means a screen destroyed after another has resumed leaves the newer
        // screen's registration in place instead of nulling it.
        if (this.equals(currActivity))
            acApplication.setCurrentActivity(null);
    }
}
