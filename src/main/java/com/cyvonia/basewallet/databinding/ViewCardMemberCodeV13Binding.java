/*
 * Binds the ViewCardMemberCodeV13Binding layout, R.layout.view_card_member_code_v1_3. It holds the
 * same close icon and two code images as ViewCardMemberCodeBinding, plus two TextViews for a card
 * name and a card number. bind resolves all five ids in declaration order, builds the object only
 * when none is absent, and otherwise throws with the name of the first missing id. inflate adds
 * the root to a parent only on request and passes it to bind.
 */
package com.cyvonia.basewallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.basewallet.R;
public final class ViewCardMemberCodeV13Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * cardNameInBottom and cardNumberInBottom are the two required views that
   * ViewCardMemberCodeBinding does not have. A layout lacking them therefore fails in this bind,
   * even though it would pass that class's bind.
   */
  @NonNull
  public final TextView cardNameInBottom;

  @NonNull
  public final TextView cardNumberInBottom;

  @NonNull
  public final ImageView closeCardIcon;

  @NonNull
  public final ImageView contentCode;

  @NonNull
  public final ImageView contentCodeQr;

  private ViewCardMemberCodeV13Binding(@NonNull final ConstraintLayout rootView,
      @NonNull final TextView cardNameInBottom, @NonNull final TextView cardNumberInBottom,
      @NonNull final ImageView closeCardIcon, @NonNull final ImageView contentCode,
      @NonNull final ImageView contentCodeQr) {
    this.rootView = rootView;
    this.cardNameInBottom = cardNameInBottom;
    this.cardNumberInBottom = cardNumberInBottom;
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
   * Five ids are searched, from cardNameInBottom to contentCodeQr. Example: if only contentCode is
   * absent, the first three lookups succeed, id ends as R.id.contentCode, and contentCodeQr is
   * never searched.
   */
  @NonNull
  public static ViewCardMemberCodeV13Binding bind(@NonNull final View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.cardNameInBottom;
      final TextView cardNameInBottom = ViewBindings.findChildViewById(rootView, id);
      if (cardNameInBottom == null) {
        break missingId;
      }

      id = R.id.cardNumberInBottom;
      final TextView cardNumberInBottom = ViewBindings.findChildViewById(rootView, id);
      if (cardNumberInBottom == null) {
        break missingId;
      }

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

      // The ConstraintLayout cast is the last check, so a root of another class throws
      // ClassCastException only after all five ids are found.
      return new ViewCardMemberCodeV13Binding((ConstraintLayout) rootView, cardNameInBottom,
          cardNumberInBottom, closeCardIcon, contentCode, contentCodeQr);
    }
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewCardMemberCodeV13Binding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCardMemberCodeV13Binding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The inflater never attaches here. That keeps root the inflated ConstraintLayout and not the
    // parent, and the optional addView below does the attaching.
    final View root = inflater.inflate(R.layout.view_card_member_code_v1_3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
