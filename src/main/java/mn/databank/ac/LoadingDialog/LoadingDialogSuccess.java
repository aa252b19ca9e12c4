/*
 * Shows the success_layout view in a centered, untitled dialog on a transparent window background
 * that the back key and outside taps cannot close, and can close itself two seconds after
 * withTimeOut is called.
 */
package mn.databank.ac.LoadingDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import mn.databank.ac.R;

public class LoadingDialogSuccess extends Dialog {

    /**
     * Created on the thread that constructs the dialog, so that thread needs a Looper, and the
     * delayed dismiss runs there.
     */
    Handler handler = new Handler();
    Runnable runnable = this::dismiss;

    public LoadingDialogSuccess(Context context) {
        super(context);

        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        getWindow().setAttributes(params);

        // disable title
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setTitle(null);

        // user can't dismiss this dialog by clicking on outside screen or back key
        setCancelable(false);
        setOnCancelListener(null);

        View contentView = LayoutInflater.from(context).inflate(R.layout.success_layout, null);
        setContentView(contentView);
    }

    /**
     * Queues dismiss to run 2000 ms later; each call queues a separate dismiss.
     */
    public void withTimeOut() {
        handler.postDelayed(runnable, 2000);
    }
}
