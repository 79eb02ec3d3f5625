/*
 * Binds the view_verify_identity_all_cards layout, which is inflated straight into a required
 * parent rather than as a standalone root. The binding's root is that parent. bind finds the hint
 * and verify text views among its children and throws a NullPointerException with the resource
 * name of the first absent ID.
 */
package com.cyvonia.baseui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.baseui.R;
public final class ViewVerifyIdentityAllCardsBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvVerify;

  private ViewVerifyIdentityAllCardsBinding(@NonNull View rootView, @NonNull TextView tvHint,
      @NonNull TextView tvVerify) {
    this.rootView = rootView;
    this.tvHint = tvHint;
    this.tvVerify = tvVerify;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewVerifyIdentityAllCardsBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated views to parent, which is why bind is given
    // parent and not the value inflate returns.
    inflater.inflate(R.layout.view_verify_identity_all_cards, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewVerifyIdentityAllCardsBinding bind(@NonNull View rootView) {
    int id;
    // id always names the lookup in progress, so after a break it identifies the view that was not
    // found.
    missingId: {
      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvVerify;
      TextView tvVerify = ViewBindings.findChildViewById(rootView, id);
      if (tvVerify == null) {
        break missingId;
      }

      return new ViewVerifyIdentityAllCardsBinding(rootView, tvHint, tvVerify);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
