/*
 * Binds the process layout: a RelativeLayout root with two buttons, two check boxes, an EditText
 * and two TextViews. Both inflate overloads end in bind, which resolves the seven ids in a fixed
 * order and throws an exception naming the first one missing. The class holds only view
 * references; it reads no check-box state and wires no buttons.
 */
package mn.databank.ac.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mn.databank.ac.R;

public final class ActivityProcessBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonBaudrate;

  @NonNull
  public final Button buttonSend;

  /**
   * Two check boxes are bound separately by the ids checkBox and checkBox2; the binding leaves
   * them in whatever checked state the layout gives them.
   */
  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final CheckBox checkBox2;

  /**
   * The binding never reads this field's text; callers read it from the EditText directly.
   */
  @NonNull
  public final EditText editText1;

  @NonNull
  public final TextView textView1;

  @NonNull
  public final TextView textViewTitle;

  /**
   * Private, so instances exist only after bind has found all seven views.
   */
  private ActivityProcessBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonBaudrate, @NonNull Button buttonSend, @NonNull CheckBox checkBox,
      @NonNull CheckBox checkBox2, @NonNull EditText editText1, @NonNull TextView textView1,
      @NonNull TextView textViewTitle) {
    this.rootView = rootView;
    this.buttonBaudrate = buttonBaudrate;
    this.buttonSend = buttonSend;
    this.checkBox = checkBox;
    this.checkBox2 = checkBox2;
    this.editText1 = editText1;
    this.textView1 = textView1;
    this.textViewTitle = textViewTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProcessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProcessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so the parent can supply layout params
    // without the view being added twice.
    View root = inflater.inflate(R.layout.activity_process, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set to true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProcessBinding bind(@NonNull View rootView) {
    // id is reassigned before each lookup, so after a break it identifies the view that was not
    // found.
    int id;
    missingId: {
      // With several views missing, only the first in this order is reported; for example, a
      // missing buttonBaudrate hides a missing textViewTitle.
      id = R.id.buttonBaudrate;
      Button buttonBaudrate = ViewBindings.findChildViewById(rootView, id);
      if (buttonBaudrate == null) {
        break missingId;
      }

      id = R.id.buttonSend;
      Button buttonSend = ViewBindings.findChildViewById(rootView, id);
      if (buttonSend == null) {
        break missingId;
      }

      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.checkBox2;
      CheckBox checkBox2 = ViewBindings.findChildViewById(rootView, id);
      if (checkBox2 == null) {
        break missingId;
      }

      id = R.id.editText1;
      EditText editText1 = ViewBindings.findChildViewById(rootView, id);
      if (editText1 == null) {
        break missingId;
      }

      id = R.id.textView1;
      TextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.textViewTitle;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root element is not a RelativeLayout.
      return new ActivityProcessBinding((RelativeLayout) rootView, buttonBaudrate, buttonSend,
          checkBox, checkBox2, editText1, textView1, textViewTitle);
    }
    // The numeric id is turned into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
