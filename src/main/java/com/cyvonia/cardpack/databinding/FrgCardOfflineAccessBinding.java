/*
 * Binds frg_card_offline_access: inflate builds the tree, and bind pulls out its views. It
 * requires flVerifyIdentity by a CardPackResources id, and vCardFace, vgCardFace and
 * vgCardOperation by ids from com.cyvonia.basewallet.R. The vCardFace child is itself bound with
 * CardGetStartedOfflineBinding, so its five views are checked as well.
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
import com.cyvonia.cardpack.CardPackResources;

/**
 * Binding for frg_card_offline_access. The ids come from two sources: CardPackResources for ctl1 and
 * flVerifyIdentity, and AppResources.ResourceIds for the card face views. A layout must satisfy
 * both.
 */
public final class FrgCardOfflineAccessBinding implements ViewBinding {
  
  @NonNull
  private final ConstraintLayout rootView;
  
  /**
   * Same object as rootView, since bind takes it from the root.
   */
  @NonNull

  public final ConstraintLayout ctl1;
  
  @NonNull

  public final VerifyIdentityView flVerifyIdentity;
  
  /**
   * Nested binding over the vCardFace child, giving typed access to that card's views.
   */
  @NonNull

  public final CardGetStartedOfflineBinding vCardFace;
  
  @NonNull

  public final ConstraintLayout vgCardFace;
  
  @NonNull
  public final ConstraintLayout vgCardOperation;
  
  private FrgCardOfflineAccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout ctl1, @NonNull VerifyIdentityView flVerifyIdentity,
      @NonNull CardGetStartedOfflineBinding vCardFace, @NonNull ConstraintLayout vgCardFace,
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
  public static FrgCardOfflineAccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgCardOfflineAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false, the returned root is the layout's ConstraintLayout, which bind
    // casts twice; a non-ConstraintLayout root throws ClassCastException before any lookup.
    View root = inflater.inflate(CardPackResources.layout.frg_card_offline_access, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgCardOfflineAccessBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // the root layout itself is ctl1
      ConstraintLayout ctl1 = (ConstraintLayout) rootView;

      // flVerifyIdentity is the first lookup; if it is missing, id still equals its
      // CardPackResources id when the break runs.
      id = CardPackResources.Ids.flVerifyIdentity;
      VerifyIdentityView flVerifyIdentity = ViewBindings.findChildViewById(rootView, id);
      if (flVerifyIdentity == null) {
        break missingId;
      }

      id = R.id.vCardFace;
      // Looked up as a plain View first, so a missing child reports vCardFace here, before
      // CardGetStartedOfflineBinding.bind can run.
      View vCardFace = ViewBindings.findChildViewById(rootView, id);
      if (vCardFace == null) {
        break missingId;
      }
      // When the child lacks one of its views or is not a CardView, this throws from inside the
      // nested bind, not through the break. The message then names the inner id, such as
      // textOnPic.
      CardGetStartedOfflineBinding binding_vCardFace = CardGetStartedOfflineBinding.bind(vCardFace);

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

      return new FrgCardOfflineAccessBinding((ConstraintLayout) rootView, ctl1, flVerifyIdentity,
          binding_vCardFace, vgCardFace, vgCardOperation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
