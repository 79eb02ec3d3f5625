/*
 * Wraps frg_card_pack_place_holdert, which mirrors the guide layouts except that the card face is
 * a NetworkImageView used directly rather than through a nested binding. inflate builds the tree
 * detached, optionally adds it to the parent, and calls bind. bind reuses the root as ctl1, then
 * checks the verify view, the card face and both containers in order. Each id is stored in the
 * shared id variable before its lookup, so a failure can name it.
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

import com.cyvonia.baseui.widget.NetworkImageView;
import com.cyvonia.baseui.widget.VerifyIdentityView;
import com.cyvonia.basewallet.R;
import com.cyvonia.cardpack.CardPackResources;

public final class FrgCardPackPlaceHoldertBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout ctl1;

  @NonNull
  public final VerifyIdentityView flVerifyIdentity;

  /**
   * This is a plain view field: bind assigns the found child straight from findChildViewById's
   * generic result, with no nested bind call.
   */
  @NonNull
  public final NetworkImageView vCardFace;

  @NonNull
  public final ConstraintLayout vgCardFace;

  @NonNull
  public final ConstraintLayout vgCardOperation;

  private FrgCardPackPlaceHoldertBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout ctl1, @NonNull VerifyIdentityView flVerifyIdentity,
      @NonNull NetworkImageView vCardFace, @NonNull ConstraintLayout vgCardFace,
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
  public static FrgCardPackPlaceHoldertBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach, so the root gets no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgCardPackPlaceHoldertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(CardPackResources.layout.frg_card_pack_place_holdert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgCardPackPlaceHoldertBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      ConstraintLayout ctl1 = (ConstraintLayout) rootView;

      id = CardPackResources.Ids.flVerifyIdentity;
      VerifyIdentityView flVerifyIdentity = ViewBindings.findChildViewById(rootView, id);
      if (flVerifyIdentity == null) {
        break missingId;
      }

      id = R.id.vCardFace;
      // The generic lookup is cast to the declared type at this assignment. A view of another
      // class under this id throws ClassCastException instead of reaching the null check.
      NetworkImageView vCardFace = ViewBindings.findChildViewById(rootView, id);
      if (vCardFace == null) {
        break missingId;
      }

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

      return new FrgCardPackPlaceHoldertBinding((ConstraintLayout) rootView, ctl1, flVerifyIdentity,
          vCardFace, vgCardFace, vgCardOperation);
    }
    // Example: if every child is present except vgCardOperation, the block breaks after its lookup
    // and this names R.id.vgCardOperation.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
