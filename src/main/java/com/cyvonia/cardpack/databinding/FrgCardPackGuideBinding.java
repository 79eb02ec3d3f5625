/*
 * Wraps frg_card_pack_guide, where the root itself serves as ctl1 and a verify-identity view, a
 * card face and two containers sit below it. inflate always builds the tree detached, adds it to
 * the parent only if asked, and then calls bind. bind resolves the verify view with a
 * CardPackResources id and the other three children with basewallet R ids. It turns the card face
 * view into a CardGetStartedBinding and throws a NullPointerException naming the first id it
 * cannot find.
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
 * Binds frg_card_pack_guide. The card face is a nested layout with its own binding, and three of
 * the ids are taken from AppResources rather than CardPackResources.
 */
public final class FrgCardPackGuideBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as the root: bind assigns the cast rootView here, so ctl1 and
   * getRoot() return one view.
   */
  @NonNull
  public final ConstraintLayout ctl1;

  @NonNull
  public final VerifyIdentityView flVerifyIdentity;

  @NonNull
  public final CardGetStartedBinding vCardFace;

  @NonNull
  public final ConstraintLayout vgCardFace;

  @NonNull
  public final ConstraintLayout vgCardOperation;

  private FrgCardPackGuideBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout ctl1, @NonNull VerifyIdentityView flVerifyIdentity,
      @NonNull CardGetStartedBinding vCardFace, @NonNull ConstraintLayout vgCardFace,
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
  public static FrgCardPackGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgCardPackGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(CardPackResources.layout.frg_card_pack_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgCardPackGuideBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // Unlike the other fields, this one is not looked up. A root that is not a ConstraintLayout
      // fails here with ClassCastException before any child search.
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
      // This line is reached only once vCardFace is non-null, so the nested bind never gets null.
      // The field stores this binding rather than the raw view.
      CardGetStartedBinding binding_vCardFace = CardGetStartedBinding.bind(vCardFace);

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

      return new FrgCardPackGuideBinding((ConstraintLayout) rootView, ctl1, flVerifyIdentity,
          binding_vCardFace, vgCardFace, vgCardOperation);
    }
    // Example: if vgCardFace is absent, id still holds R.id.vgCardFace, and the message ends with
    // that id's full resource name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
