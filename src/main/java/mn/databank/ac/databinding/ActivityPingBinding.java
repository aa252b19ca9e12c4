/*
 * Binds the ping layout: a CoordinatorLayout root holding a RelativeLayout and a Toolbar. Both
 * inflate overloads end in bind, which looks up the two children by id and throws at the first one
 * missing.
 */
package mn.databank.ac.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import mn.databank.ac.R;

public final class ActivityPingBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A plain RelativeLayout found by the fragment id.
   */
  @NonNull
  public final RelativeLayout fragment;

  @NonNull
  public final Toolbar toolbar;

  private ActivityPingBinding(@NonNull CoordinatorLayout rootView,
      @NonNull RelativeLayout fragment, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.fragment = fragment;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot set to false; the optional attach follows, and it needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.activity_ping, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPingBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The fragment id is checked before toolbar, so if both are missing, only fragment is named
      // in the exception.
      id = R.id.fragment;
      RelativeLayout fragment = ViewBindings.findChildViewById(rootView, id);
      if (fragment == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a CoordinatorLayout.
      return new ActivityPingBinding((CoordinatorLayout) rootView, fragment, toolbar);
    }
    // id holds the id of the failed lookup at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
