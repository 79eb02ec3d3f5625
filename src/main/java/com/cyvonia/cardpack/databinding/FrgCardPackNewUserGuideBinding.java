/*
 * Wraps frg_card_pack_new_user_guide with the same slots as the guide layout, but its card face is
 * wrapped by CardNewUserGuideBinding from the basewallet module. Both inflate overloads end in
 * bind, which treats the root as ctl1. bind then checks the verify view and three basewallet R ids
 * in that order and stops at the first one that is absent. Callers get either a binding with every
 * field set or a NullPointerException.
 */
package com.cyvonia.cardpack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.baseui.widget.VerifyIdentityView;
import com.cyvonia.basewallet.R;
import com.cyvonia.basewallet.databinding.CardNewUserGuideBinding;
import com.cyvonia.cardpack.CardPackResources;

public final class FrgCardPackNewUserGuideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout ctl1;

  @NonNull
  public final VerifyIdentityView flVerifyIdentity;

  /**
   * Built from the view found under R.id.vCardFace, so children of the card face are read through
   * this nested binding.
   */
  @NonNull
  public final CardNewUserGuideBinding vCardFace;

  @NonNull
  public final ConstraintLayout vgCardFace;

  @NonNull
  public final ConstraintLayout vgCardOperation;

  private FrgCardPackNewUserGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout ctl1, @NonNull VerifyIdentityView flVerifyIdentity,
      @NonNull CardNewUserGuideBinding vCardFace, @NonNull ConstraintLayout vgCardFace,
      @NonNull ConstraintLayout vgCardOperation) {
    this.rootView = rootView;
    this.ctl1 = ctl1;
    this.flVerifyIdentity = flVerifyIdentity;
    this.vCardFace = vCardFace;
    this.vgCardFace = vgCardFace;
    this.vgCardOperation = vgCardOperation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrgCardPackNewUserGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgCardPackNewUserGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(CardPackResources.layout.frg_card_pack_new_user_guide, parent, false);
    // Adding the view after inflation, rather than passing true to inflate, keeps the returned
    // view as the layout root that bind expects. With true, the inflater would hand back the
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgCardPackNewUserGuideBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // The root doubles as ctl1, so this cast, not a lookup, supplies the field. A root that is
      // not a ConstraintLayout throws ClassCastException.
      ConstraintLayout ctl1 = (ConstraintLayout) rootView;

      id = CardPackResources.Ids.flVerifyIdentity;
      VerifyIdentityView flVerifyIdentity = ViewBindings.findChildViewById(rootView, id);
      if (flVerifyIdentity == null) {
        break missingId;
      }

      id = R.id.vCardFace;
      View vCardFace = ViewBindings.findChildViewById(rootView, id);
      if (vCardFace == null) {
        break missingId;
      }
      CardNewUserGuideBinding binding_vCardFace = CardNewUserGuideBinding.bind(vCardFace);

      id = R.id.vgCardFace;
      ConstraintLayout vgCardFace = ViewBindings.findChildViewById(rootView, id);
      if (vgCardFace == null) {
        break missingId;
      }

      id = R.id.vgCardOperation;
      ConstraintLayout vgCardOperation = ViewBindings.findChildViewById(rootView, id);
      if (vgCardOperation == null) {
        break missingId;
      }

      return new FrgCardPackNewUserGuideBinding((ConstraintLayout) rootView, ctl1, flVerifyIdentity,
          binding_vCardFace, vgCardFace, vgCardOperation);
    }
    // This line is reached only through a break, so id is the one whose lookup returned null.
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
