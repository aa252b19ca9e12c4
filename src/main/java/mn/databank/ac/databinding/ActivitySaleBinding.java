/*
 * Binds the sale layout: a LinearLayout root with five MaterialButtons and two TextInputEditText
 * inputs. Both inflate overloads end in bind, which looks up the seven ids in a fixed order and
 * throws at the first one missing. The inputs are exposed as raw views, so parsing the amount or
 * QR text is left to the caller.
 */
package mn.databank.ac.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import mn.databank.ac.R;

public final class ActivitySaleBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton lastTransBtn;

  @NonNull
  public final MaterialButton passBtn;

  @NonNull
  public final MaterialButton passBtnCpm;

  /**
   * Holds free text; the binding neither parses nor checks it.
   */
  @NonNull
  public final TextInputEditText qrString;

  /**
   * The value typed here stays text until a caller converts it; the binding does no conversion or
   * range checks.
   */
  @NonNull
  public final TextInputEditText saleAmount;

  @NonNull
  public final MaterialButton saleBtn;

  @NonNull
  public final MaterialButton settleBtn;

  /**
   * Private, so instances exist only after bind has confirmed all seven views.
   */
  private ActivitySaleBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton lastTransBtn, @NonNull MaterialButton passBtn,
      @NonNull MaterialButton passBtnCpm, @NonNull TextInputEditText qrString,
      @NonNull TextInputEditText saleAmount, @NonNull MaterialButton saleBtn,
      @NonNull MaterialButton settleBtn) {
    this.rootView = rootView;
    this.lastTransBtn = lastTransBtn;
    this.passBtn = passBtn;
    this.passBtnCpm = passBtnCpm;
    this.qrString = qrString;
    this.saleAmount = saleAmount;
    this.saleBtn = saleBtn;
    this.settleBtn = settleBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySaleBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot set to false; any attaching happens below.
    View root = inflater.inflate(R.layout.activity_sale, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySaleBinding bind(@NonNull View rootView) {
    // id records the lookup in progress, so the exception after the block names the view that was
    // not found.
    int id;
    missingId: {
      // Checked in this order, so if both lastTransBtn and settleBtn are missing, only
      // lastTransBtn is reported.
      id = R.id.lastTransBtn;
      MaterialButton lastTransBtn = ViewBindings.findChildViewById(rootView, id);
      if (lastTransBtn == null) {
        break missingId;
      }

      id = R.id.passBtn;
      MaterialButton passBtn = ViewBindings.findChildViewById(rootView, id);
      if (passBtn == null) {
        break missingId;
      }

      id = R.id.passBtnCpm;
      MaterialButton passBtnCpm = ViewBindings.findChildViewById(rootView, id);
      if (passBtnCpm == null) {
        break missingId;
      }

      id = R.id.qrString;
      TextInputEditText qrString = ViewBindings.findChildViewById(rootView, id);
      if (qrString == null) {
        break missingId;
      }

      id = R.id.saleAmount;
      TextInputEditText saleAmount = ViewBindings.findChildViewById(rootView, id);
      if (saleAmount == null) {
        break missingId;
      }

      id = R.id.saleBtn;
      MaterialButton saleBtn = ViewBindings.findChildViewById(rootView, id);
      if (saleBtn == null) {
        break missingId;
      }

      id = R.id.settleBtn;
      MaterialButton settleBtn = ViewBindings.findChildViewById(rootView, id);
      if (settleBtn == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ActivitySaleBinding((LinearLayout) rootView, lastTransBtn, passBtn, passBtnCpm,
          qrString, saleAmount, saleBtn, settleBtn);
    }
    // getResourceName turns the failed numeric id into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
