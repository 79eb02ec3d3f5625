/*
 * Binds the frg_add_pay_card_disclaimer layout to typed fields for a button, three images and two
 * text views. The two inflate methods funnel into bind. Bind looks up the six children by ID in a
 * fixed order and, only when all are present, wraps them with the ConstraintLayout root in an
 * immutable holder. The first child that cannot be found ends binding with a NullPointerException
 * carrying that child's resource name.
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

import com.coui.appcompat.button.COUIButton;
import com.cyvonia.basewallet.R;
public final class FrgAddPayCardDisclaimerBinding implements ViewBinding {
  /**
   * Root of the tree, exposed through getRoot. It is the same view that was passed to bind, cast
   * to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final COUIButton btnGotIt;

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

  private FrgAddPayCardDisclaimerBinding(@NonNull ConstraintLayout rootView,
      @NonNull COUIButton btnGotIt, @NonNull ImageView ivConnectIcon,
      @NonNull ImageView ivPartnerIcon, @NonNull ImageView ivWalletIcon, @NonNull TextView tvMsg,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnGotIt = btnGotIt;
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
  public static FrgAddPayCardDisclaimerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment. The root's layout attributes therefore have no
    // container to resolve against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgAddPayCardDisclaimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here, whatever the caller asked, keeps the return value equal to the inflated
    // root. Passing true would make the inflater return the parent, and bind would then search the
    // wrong tree.
    View root = inflater.inflate(R.layout.frg_add_pay_card_disclaimer, parent, false);
    // With attachToParent set to true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgAddPayCardDisclaimerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before searching, so a break leaves id pointing at the missing child. For
    // example, if ivPartnerIcon is absent, btnGotIt and ivConnectIcon are found, the third lookup
    // returns null and id is left at ivPartnerIcon.
    missingId: {
      id = R.id.btnGotIt;
      COUIButton btnGotIt = ViewBindings.findChildViewById(rootView, id);
      if (btnGotIt == null) {
        break missingId;
      }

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

      // Reached only when all six lookups succeeded. The cast requires the root to be a
      // ConstraintLayout, otherwise a ClassCastException occurs here instead of the missing-view
      // exception.
      return new FrgAddPayCardDisclaimerBinding((ConstraintLayout) rootView, btnGotIt, ivConnectIcon,
          ivPartnerIcon, ivWalletIcon, tvMsg, tvTitle);
    }
    // Builds the message from the resource name of the first missing ID rather than its integer
    // value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
