/*
 * Binds the member code layout, which is a ConstraintLayout with a close icon and two code
 * ImageViews. bind needs all three ids and throws NullPointerException naming the first one it
 * cannot find. inflate creates R.layout.view_card_member_code, adds it to a parent only when
 * asked, and passes the root to bind.
 */
package com.cyvonia.basewallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.basewallet.R;
public final class ViewCardMemberCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeCardIcon;

  @NonNull
  public final ImageView contentCode;

  @NonNull
  public final ImageView contentCodeQr;

  private ViewCardMemberCodeBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ImageView closeCardIcon, @NonNull final ImageView contentCode,
      @NonNull final ImageView contentCodeQr) {
    this.rootView = rootView;
    this.closeCardIcon = closeCardIcon;
    this.contentCode = contentCode;
    this.contentCodeQr = contentCodeQr;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Searches closeCardIcon, contentCode and contentCodeQr in that order. If closeCardIcon is
   * absent, the other two are never looked up and closeCardIcon is the id named in the exception.
   */
  @NonNull
  public static ViewCardMemberCodeBinding bind(@NonNull final View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.closeCardIcon;
      final ImageView closeCardIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeCardIcon == null) {
        break missingId;
      }

      id = R.id.contentCode;
      final ImageView contentCode = ViewBindings.findChildViewById(rootView, id);
      if (contentCode == null) {
        break missingId;
      }

      id = R.id.contentCodeQr;
      final ImageView contentCodeQr = ViewBindings.findChildViewById(rootView, id);
      if (contentCodeQr == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout. Any other class throws ClassCastException here, after
      // all three ids have been found.
      return new ViewCardMemberCodeBinding((ConstraintLayout) rootView, closeCardIcon, contentCode,
          contentCodeQr);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewCardMemberCodeBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCardMemberCodeBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // false stops LayoutInflater from returning the parent instead of the layout root. An
    // attachToParent of true with a null parent fails at addView below.
    final View root = inflater.inflate(R.layout.view_card_member_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
