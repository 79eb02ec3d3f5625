/*
 * Wraps the toast_dots_layout layout, whose root is a CardView holding one DynamicDotsTextView.
 * Callers inflate it detached, optionally add it to a parent, and then bind checks that the text
 * view exists and casts the root to CardView.
 */
package com.cyvonia.basewallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.basewallet.R;
import com.cyvonia.basewallet.ui.widget.DynamicDotsTextView;

public final class ToastDotsLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final DynamicDotsTextView tvMsg;

  private ToastDotsLayoutBinding(@NonNull CardView rootView, @NonNull DynamicDotsTextView tvMsg) {
    this.rootView = rootView;
    this.tvMsg = tvMsg;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastDotsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root's layout params are left for
    // whichever container later adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastDotsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent, when given, only supplies layout
    // params; attaching is done by addView afterwards so that the new root, not parent, reaches
    // bind.
    View root = inflater.inflate(R.layout.toast_dots_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastDotsLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tvMsg;
      DynamicDotsTextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      // The cast requires rootView to be the CardView at the layout's root; any other view type
      // throws ClassCastException here.
      return new ToastDotsLayoutBinding((CardView) rootView, tvMsg);
    }
    // Reached only after the break above, with id still set to tvMsg.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
