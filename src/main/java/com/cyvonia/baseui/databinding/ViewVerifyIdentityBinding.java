/*
 * Binds the view_verify_identity layout into a caller-supplied parent, which becomes the binding's
 * root. inflate rejects a null parent, inflates the layout attached to it and then calls bind on
 * the parent. bind locates the hint and verify text views and throws a NullPointerException naming
 * the first missing ID.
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
public final class ViewVerifyIdentityBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvVerify;

  private ViewVerifyIdentityBinding(@NonNull View rootView, @NonNull TextView tvHint,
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
  public static ViewVerifyIdentityBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // Because the layout is attached to parent here, the required views are children of parent,
    // and that same parent is what getRoot returns.
    inflater.inflate(R.layout.view_verify_identity, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewVerifyIdentityBinding bind(@NonNull View rootView) {
    int id;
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

      return new ViewVerifyIdentityBinding(rootView, tvHint, tvVerify);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
