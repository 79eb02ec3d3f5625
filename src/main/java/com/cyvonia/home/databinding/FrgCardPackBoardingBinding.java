/*
 * Binds the frg_card_pack_boarding layout, whose ConstraintLayout root doubles as field ctl1, to a
 * BoardingPassCardView and two ConstraintLayout groups. bind checks each child in turn and throws
 * with the first missing id, so an instance exists only when all are present. The two group ids
 * come from the basewallet module's R class, so those views must carry ids declared there rather
 * than in this module.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.cyvonia.basewallet.ui.cardView.BoardingPassCardView;
import com.cyvonia.home.R;
public final class FrgCardPackBoardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout ctl1;

  @NonNull
  public final BoardingPassCardView vCardFace;

  @NonNull
  public final ConstraintLayout vgCardFace;

  @NonNull
  public final ConstraintLayout vgCardOperation;

  private FrgCardPackBoardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout ctl1, @NonNull BoardingPassCardView vCardFace,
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
  public static FrgCardPackBoardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgCardPackBoardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false sizes the root by the parent's layout params without attaching, so
    // bind receives the layout root rather than the parent.
    View root = inflater.inflate(R.layout.frg_card_pack_boarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgCardPackBoardingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // ctl1 is the root itself, taken by cast instead of lookup because findChildViewById only
      // searches below rootView; it is therefore never reported missing, and a
      // non-ConstraintLayout root fails here with ClassCastException.
      ConstraintLayout ctl1 = (ConstraintLayout) rootView;

      id = R.id.vCardFace;
      BoardingPassCardView vCardFace = ViewBindings.findChildViewById(rootView, id);
      if (vCardFace == null) {
        break missingId;
      }

      // Resolved through basewallet's R class; the layout must use the id declared there, not a
      // same-named id in this module.
      id = com.cyvonia.basewallet.R.id.vgCardFace;
      ConstraintLayout vgCardFace = ViewBindings.findChildViewById(rootView, id);
      if (vgCardFace == null) {
        break missingId;
      }

      id = com.cyvonia.basewallet.R.id.vgCardOperation;
      ConstraintLayout vgCardOperation = ViewBindings.findChildViewById(rootView, id);
      if (vgCardOperation == null) {
        break missingId;
      }

      return new FrgCardPackBoardingBinding((ConstraintLayout) rootView, ctl1, vCardFace,
          vgCardFace, vgCardOperation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
