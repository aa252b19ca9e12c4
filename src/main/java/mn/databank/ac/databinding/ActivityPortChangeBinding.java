/*
 * Binds the port-change layout: a LinearLayout root with an inner LinearLayout, an
 * AutoCompleteTextView list and a TextView for the selected value. Both inflate overloads end in
 * bind, which resolves the three ids in order and throws at the first one missing. The binding
 * fills in no adapter or text, so populating the list is up to the caller.
 */
package mn.databank.ac.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mn.databank.ac.R;

public final class ActivityPortChangeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * An inner LinearLayout, separate from rootView even though both have the same type.
   */
  @NonNull
  public final LinearLayout linerPortSelect;

  /**
   * AutoCompleteTextView offers suggestions only once an adapter is set on it; this class sets
   * none.
   */
  @NonNull
  public final AutoCompleteTextView selectPortList;

  @NonNull
  public final TextView selectedPortText;

  private ActivityPortChangeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout linerPortSelect, @NonNull AutoCompleteTextView selectPortList,
      @NonNull TextView selectedPortText) {
    this.rootView = rootView;
    this.linerPortSelect = linerPortSelect;
    this.selectPortList = selectPortList;
    this.selectedPortText = selectedPortText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPortChangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPortChangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done below, and only when asked.
    View root = inflater.inflate(R.layout.activity_port_change, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPortChangeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checked first, so if several views are missing, the exception names linerPortSelect.
      id = R.id.linerPortSelect;
      LinearLayout linerPortSelect = ViewBindings.findChildViewById(rootView, id);
      if (linerPortSelect == null) {
        break missingId;
      }

      id = R.id.selectPortList;
      AutoCompleteTextView selectPortList = ViewBindings.findChildViewById(rootView, id);
      if (selectPortList == null) {
        break missingId;
      }

      id = R.id.selectedPortText;
      TextView selectedPortText = ViewBindings.findChildViewById(rootView, id);
      if (selectedPortText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ActivityPortChangeBinding((LinearLayout) rootView, linerPortSelect, selectPortList,
          selectedPortText);
    }
    // Runs only after a break, with id still set to the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
