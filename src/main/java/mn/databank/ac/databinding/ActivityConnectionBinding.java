/*
 * Binds the connection layout: two buttons, a ScrollView holding a log TextView, and four
 * TextInputEditText inputs. Both inflate overloads end in bind, which resolves each child id in a
 * fixed order and stops at the first one that is missing, reporting that id by name. The binding
 * only holds references to the views. Reading the inputs and writing to the log are left to
 * whoever uses the binding.
 */
package mn.databank.ac.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;

import mn.databank.ac.R;

public final class ActivityConnectionBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnCheckPinpad;

  @NonNull
  public final Button btnInitConnection;

  /**
   * This field is separate from rootView even though both are ScrollViews: it is the child found
   * by the log_container id, while rootView is the layout's top element.
   */
  @NonNull
  public final ScrollView logContainer;

  @NonNull
  public final TextView tvLog;

  /**
   * The four text inputs are bound by id only; this class sets no text, hints or input types on
   * them.
   */
  @NonNull
  public final TextInputEditText txtInitTerminalId;

  @NonNull
  public final TextInputEditText txtInitTrc;

  @NonNull
  public final TextInputEditText txtInitUserName;

  @NonNull
  public final TextInputEditText txtInitUserPass;

  private ActivityConnectionBinding(@NonNull ScrollView rootView, @NonNull Button btnCheckPinpad,
      @NonNull Button btnInitConnection, @NonNull ScrollView logContainer, @NonNull TextView tvLog,
      @NonNull TextInputEditText txtInitTerminalId, @NonNull TextInputEditText txtInitTrc,
      @NonNull TextInputEditText txtInitUserName, @NonNull TextInputEditText txtInitUserPass) {
    this.rootView = rootView;
    this.btnCheckPinpad = btnCheckPinpad;
    this.btnInitConnection = btnInitConnection;
    this.logContainer = logContainer;
    this.tvLog = tvLog;
    this.txtInitTerminalId = txtInitTerminalId;
    this.txtInitTrc = txtInitTrc;
    this.txtInitUserName = txtInitUserName;
    this.txtInitUserPass = txtInitUserPass;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params; false stops it
    // from attaching, which is done below when requested.
    View root = inflater.inflate(R.layout.activity_connection, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConnectionBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the lookup in progress, so when a check breaks out of this block,
    // the code after it reports exactly that view.
    missingId: {
      // Lookups run in this order. If several views are missing, only the first one reached is
      // named; for example, a missing btn_check_pinpad hides a missing tv_log.
      id = R.id.btn_check_pinpad;
      Button btnCheckPinpad = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckPinpad == null) {
        break missingId;
      }

      id = R.id.btn_init_connection;
      Button btnInitConnection = ViewBindings.findChildViewById(rootView, id);
      if (btnInitConnection == null) {
        break missingId;
      }

      id = R.id.log_container;
      ScrollView logContainer = ViewBindings.findChildViewById(rootView, id);
      if (logContainer == null) {
        break missingId;
      }

      id = R.id.tv_log;
      TextView tvLog = ViewBindings.findChildViewById(rootView, id);
      if (tvLog == null) {
        break missingId;
      }

      id = R.id.txt_init_terminal_id;
      TextInputEditText txtInitTerminalId = ViewBindings.findChildViewById(rootView, id);
      if (txtInitTerminalId == null) {
        break missingId;
      }

      id = R.id.txt_init_trc;
      TextInputEditText txtInitTrc = ViewBindings.findChildViewById(rootView, id);
      if (txtInitTrc == null) {
        break missingId;
      }

      id = R.id.txt_init_user_name;
      TextInputEditText txtInitUserName = ViewBindings.findChildViewById(rootView, id);
      if (txtInitUserName == null) {
        break missingId;
      }

      id = R.id.txt_init_user_pass;
      TextInputEditText txtInitUserPass = ViewBindings.findChildViewById(rootView, id);
      if (txtInitUserPass == null) {
        break missingId;
      }

      // Reached only when all eight lookups have succeeded. The cast assumes the inflated root is
      // a ScrollView and throws ClassCastException otherwise.
      return new ActivityConnectionBinding((ScrollView) rootView, btnCheckPinpad, btnInitConnection,
          logContainer, tvLog, txtInitTerminalId, txtInitTrc, txtInitUserName, txtInitUserPass);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
