/*
 * Binds the error card layout, a LinearLayout with one TextView for the message. bind needs only
 * the errorMsg id and throws NullPointerException naming it when it is absent. inflate creates
 * R.layout.view_card_member_error_card, attaches it only when asked, and passes the root to bind.
 */
package com.cyvonia.basewallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.basewallet.R;
public final class ViewCardMemberErrorCardBinding implements ViewBinding {
  /**
   * Unlike the other card bindings, this root is a LinearLayout, so getRoot returns that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView errorMsg;

  private ViewCardMemberErrorCardBinding(@NonNull final LinearLayout rootView,
      @NonNull final TextView errorMsg) {
    this.rootView = rootView;
    this.errorMsg = errorMsg;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With a single required id there is exactly one way for this to fail: errorMsg is absent, and
   * the exception names errorMsg.
   */
  @NonNull
  public static ViewCardMemberErrorCardBinding bind(@NonNull final View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.errorMsg;
      final TextView errorMsg = ViewBindings.findChildViewById(rootView, id);
      if (errorMsg == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here, once errorMsg has been
      // found.
      return new ViewCardMemberErrorCardBinding((LinearLayout) rootView, errorMsg);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewCardMemberErrorCardBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCardMemberErrorCardBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // false keeps the inflater's return value the inflated LinearLayout and not the parent, which
    // is what bind expects. A null parent with attachToParent true throws NullPointerException at
    // addView.
    final View root = inflater.inflate(R.layout.view_card_member_error_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
