/*
 * Binds the main layout: a FrameLayout root and six AppCompatButtons, looked up by id and held as
 * public final fields. Both inflate overloads end in bind, which checks the ids in a fixed order
 * and throws at the first one missing. The binding attaches no listeners, so the caller wires each
 * button's behaviour after binding.
 */
package mn.databank.ac.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mn.databank.ac.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Field names match the view ids exactly, including the capitalised Connection and GetStatus.
   */
  @NonNull
  public final AppCompatButton Connection;

  @NonNull
  public final AppCompatButton GetStatus;

  @NonNull
  public final AppCompatButton complainBtn;

  @NonNull
  public final AppCompatButton port;

  @NonNull
  public final AppCompatButton saleOpenWindowBtn;

  @NonNull
  public final AppCompatButton settings;

  /**
   * Private, so only bind, after checking every button, can create instances.
   */
  private ActivityMainBinding(@NonNull FrameLayout rootView, @NonNull AppCompatButton Connection,
      @NonNull AppCompatButton GetStatus, @NonNull AppCompatButton complainBtn,
      @NonNull AppCompatButton port, @NonNull AppCompatButton saleOpenWindowBtn,
      @NonNull AppCompatButton settings) {
    this.rootView = rootView;
    this.Connection = Connection;
    this.GetStatus = GetStatus;
    this.complainBtn = complainBtn;
    this.port = port;
    this.saleOpenWindowBtn = saleOpenWindowBtn;
    this.settings = settings;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is passed false, so attaching happens only through the explicit addView below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Tracks the id being resolved, so that the code after the labelled block can name it.
    int id;
    missingId: {
      // The order of these checks decides which id is reported when more than one button is
      // missing.
      id = R.id.Connection;
      AppCompatButton Connection = ViewBindings.findChildViewById(rootView, id);
      if (Connection == null) {
        break missingId;
      }

      id = R.id.GetStatus;
      AppCompatButton GetStatus = ViewBindings.findChildViewById(rootView, id);
      if (GetStatus == null) {
        break missingId;
      }

      id = R.id.complainBtn;
      AppCompatButton complainBtn = ViewBindings.findChildViewById(rootView, id);
      if (complainBtn == null) {
        break missingId;
      }

      id = R.id.port;
      AppCompatButton port = ViewBindings.findChildViewById(rootView, id);
      if (port == null) {
        break missingId;
      }

      id = R.id.saleOpenWindowBtn;
      AppCompatButton saleOpenWindowBtn = ViewBindings.findChildViewById(rootView, id);
      if (saleOpenWindowBtn == null) {
        break missingId;
      }

      id = R.id.settings;
      AppCompatButton settings = ViewBindings.findChildViewById(rootView, id);
      if (settings == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top element is not a FrameLayout.
      return new ActivityMainBinding((FrameLayout) rootView, Connection, GetStatus, complainBtn,
          port, saleOpenWindowBtn, settings);
    }
    // Runs only after a break; id still holds the id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
