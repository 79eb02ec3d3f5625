/*
 * Gives typed access to the five required children of the view_add_pay_card_disclaimer layout,
 * three ImageViews and two TextViews under a ConstraintLayout root. Both inflate overloads inflate
 * the layout detached and send the new root through bind; the one-argument form passes no parent
 * and never attaches. bind resolves the children in a fixed order and stops at the first absent
 * id. Only after that does it cast the root and build the binding, so a returned binding has every
 * field non-null.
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
public final class ViewAddPayCardDisclaimerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivConnectIcon;

  @NonNull
  public final ImageView ivPartnerIcon;

  @NonNull
  public final ImageView ivWalletIcon;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final TextView tvTitle;

  private ViewAddPayCardDisclaimerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivConnectIcon, @NonNull ImageView ivPartnerIcon,
      @NonNull ImageView ivWalletIcon, @NonNull TextView tvMsg, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivConnectIcon = ivConnectIcon;
    this.ivPartnerIcon = ivPartnerIcon;
    this.ivWalletIcon = ivWalletIcon;
    this.tvMsg = tvMsg;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAddPayCardDisclaimerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAddPayCardDisclaimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when present, is used only to build layout params; attaching happens separately
    // below, so bind receives the same root object in both cases.
    View root = inflater.inflate(R.layout.view_add_pay_card_disclaimer, parent, false);
    if (attachToParent) {
      // Attachment happens before bind, so if bind throws, the inflated view has already been
      // added to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAddPayCardDisclaimerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookups run in the order ivConnectIcon, ivPartnerIcon, ivWalletIcon, tvMsg, tvTitle. If both
    // ivWalletIcon and tvTitle are absent, the exception reports only ivWalletIcon, the first one
    // reached.
    missingId: {
      id = R.id.ivConnectIcon;
      ImageView ivConnectIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivConnectIcon == null) {
        break missingId;
      }

      id = R.id.ivPartnerIcon;
      ImageView ivPartnerIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPartnerIcon == null) {
        break missingId;
      }

      id = R.id.ivWalletIcon;
      ImageView ivWalletIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivWalletIcon == null) {
        break missingId;
      }

      id = R.id.tvMsg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast comes last, so a root of the wrong type is only caught after all five children
      // were found.
      return new ViewAddPayCardDisclaimerBinding((ConstraintLayout) rootView, ivConnectIcon,
          ivPartnerIcon, ivWalletIcon, tvMsg, tvTitle);
    }
    // The resolved resource name makes the failure point to the exact id that the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
