/*
 * Inflates the complaint layout and attaches a click listener to its send button, all inside
 * onCreate.
 */
package mn.databank.ac.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import mn.databank.ac.R;

/**
 * Гомдол гаргах дэлгэцийн class
 */
public class ComplainActivity extends BaseActivity {

    // Гомдол илгээх товч
    Button cmplnSendBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);

        // The lookup must follow setContentView, because the button lives in that layout and is
        // not found before it is set.
        cmplnSendBtn = findViewById(R.id.sendBtn);

        // Гомдол илгээх товч дарахад дуудагдах үйлдэл
        cmplnSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }
}
