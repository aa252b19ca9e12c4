/*
 * Holds back a subclass's start until its runtime permissions are held. onCreate collects the
 * desired permissions that are not yet granted and either calls onReady at once or requests them.
 * onRequestPermissionsResult later calls onPermissionDenied or onReady. The bundle from onCreate
 * is kept in a field so the deferred onReady gets the same saved state.
 */
package mn.databank.ac.Activities;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions that getDesiredPermissions names that are not granted yet. When all
 * are held, onReady runs with the saved state given to onCreate; otherwise onPermissionDenied.
 */
public abstract class PermissionActivity extends AppCompatActivity {

    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Set in onCreate before any request, so the deferred onReady gets it; it is null on a first
     * launch.
     */
    private Bundle savedState;

    protected abstract String[] getDesiredPermissions();

    protected abstract void onReady(Bundle savedInstanceState);

    protected abstract void onPermissionDenied();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
        List<String> missing = new ArrayList<>();
        for (String permission : getDesiredPermissions()) {
            // Only permissions not yet granted are requested, so a second launch with everything
            // granted skips the dialog.
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            onReady(savedInstanceState);
        } else {
            // The request code is checked again in onRequestPermissionsResult to pick out this
            // request's answer.
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Answers to requests made with another code are passed to the superclass only.
        if (requestCode != PERMISSION_REQUEST_CODE) {
            return;
        }
        // One denied permission is enough for onPermissionDenied; an empty grantResults array
        // passes the loop and reaches onReady.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                onPermissionDenied();
                return;
            }
        }
        onReady(savedState);
    }
}
