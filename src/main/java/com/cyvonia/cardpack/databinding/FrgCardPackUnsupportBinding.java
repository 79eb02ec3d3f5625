/*
 * Wraps frg_card_pack_unsupport, which has no verify-identity view. Besides the root used as ctl1,
 * it holds a card face wrapped in CardUnsupportBinding and two containers. inflate produces the
 * detached tree, adds it to the parent on request, and passes it to bind. bind looks up three
 * basewallet R ids in a fixed order and builds the binding only if all are found. Otherwise it
 * throws a NullPointerException naming the missing id.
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

import com.cyvonia.basewallet.R;
import com.cyvonia.cardpack.CardPackResources;

public final class FrgCardPackUnsupportBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout ctl1;

  /**
   * Built by passing the R.id.vCardFace child to CardUnsupportBinding.bind, so the face's own
   * children come through this nested binding.
   */
  @NonNull
  public final CardUnsupportBinding vCardFace;

  @NonNull
  public final ConstraintLayout vgCardFace;

  @NonNull
  public final ConstraintLayout vgCardOperation;

  private FrgCardPackUnsupportBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout ctl1, @NonNull CardUnsupportBinding vCardFace,
      @NonNull ConstraintLayout vgCardFace, @NonNull ConstraintLayout vgCardOperation) {
    this.rootView = rootView;
    this.ctl1 = ctl1;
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
  public static FrgCardPackUnsupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgCardPackUnsupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(CardPackResources.layout.frg_card_pack_unsupport, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgCardPackUnsupportBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      // The root is taken as ctl1 by cast before any id is set. If the root is not a
      // ConstraintLayout, the ClassCastException comes from here, not from the missing-view path.
      ConstraintLayout ctl1 = (ConstraintLayout) rootView;

      id = R.id.vCardFace;
      View vCardFace = ViewBindings.findChildViewById(rootView, id);
      if (vCardFace == null) {
        break missingId;
      }
      CardUnsupportBinding binding_vCardFace = CardUnsupportBinding.bind(vCardFace);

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

      // rootView is cast a second time for the root field, so both fields hold the same object.
      return new FrgCardPackUnsupportBinding((ConstraintLayout) rootView, ctl1, binding_vCardFace,
          vgCardFace, vgCardOperation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
