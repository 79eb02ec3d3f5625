/*
 * Binds the member content layout, a ConstraintLayout holding the card number, its tips label and
 * a remark, all as COUITextView. bind resolves the three ids in order and throws
 * NullPointerException with the resource name of the first one it cannot find. inflate creates
 * R.layout.view_card_member_content, attaches it only when asked, and passes the root to bind.
 */
package com.cyvonia.basewallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.textview.COUITextView;
import com.cyvonia.basewallet.R;
public final class ViewCardMemberContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final COUITextView cardNumber;

  @NonNull
  public final COUITextView cardNumberTips;

  @NonNull
  public final COUITextView remark;

  private ViewCardMemberContentBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final COUITextView cardNumber, @NonNull final COUITextView cardNumberTips,
      @NonNull final COUITextView remark) {
    this.rootView = rootView;
    this.cardNumber = cardNumber;
    this.cardNumberTips = cardNumberTips;
    this.remark = remark;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Every one of the three ids is required, and there is no optional view. If remark alone is
   * absent, the first two lookups succeed, id ends as R.id.remark, and bind throws without
   * building an object.
   */
  @NonNull
  public static ViewCardMemberContentBinding bind(@NonNull final View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cardNumber;
      final COUITextView cardNumber = ViewBindings.findChildViewById(rootView, id);
      if (cardNumber == null) {
        break missingId;
      }

      id = R.id.cardNumberTips;
      final COUITextView cardNumberTips = ViewBindings.findChildViewById(rootView, id);
      if (cardNumberTips == null) {
        break missingId;
      }

      id = R.id.remark;
      final COUITextView remark = ViewBindings.findChildViewById(rootView, id);
      if (remark == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only here, after all three views are found. Any other
      // root class throws ClassCastException.
      return new ViewCardMemberContentBinding((ConstraintLayout) rootView, cardNumber, cardNumberTips, remark);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewCardMemberContentBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCardMemberContentBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing false keeps the return value the inflated root, and the parent is used only to build
    // layout params. A null parent with attachToParent true fails at addView.
    final View root = inflater.inflate(R.layout.view_card_member_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
