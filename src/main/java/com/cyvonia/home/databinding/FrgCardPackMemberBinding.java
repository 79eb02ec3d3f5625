/*
 * Binds the frg_card_pack_member layout, whose ConstraintLayout root is also exposed as ctl1, to a
 * MemberCardView and two ConstraintLayout groups. inflate builds the tree and delegates to bind,
 * which resolves the card face first and then the two groups, throwing with the first id it cannot
 * find; a successful instance therefore holds only non-null views.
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
import com.cyvonia.basewallet.ui.cardView.MemberCardView;
import com.cyvonia.home.R;
public final class FrgCardPackMemberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout ctl1;

  @NonNull
  public final MemberCardView vCardFace;

  @NonNull
  public final ConstraintLayout vgCardFace;

  @NonNull
  public final ConstraintLayout vgCardOperation;

  private FrgCardPackMemberBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout ctl1, @NonNull MemberCardView vCardFace,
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
  public static FrgCardPackMemberBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached binding; the caller is responsible for placing getRoot() in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgCardPackMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.frg_card_pack_member, parent, false);
    if (attachToParent) {
      // Done after inflation so that the root, not the parent, is what bind receives and what
      // getRoot returns.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgCardPackMemberBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // No null check is needed: the root is the view being bound, so it is always present, and
      // the constructor call below passes the same object twice.
      ConstraintLayout ctl1 = (ConstraintLayout) rootView;

      id = R.id.vCardFace;
      MemberCardView vCardFace = ViewBindings.findChildViewById(rootView, id);
      if (vCardFace == null) {
        break missingId;
      }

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

      return new FrgCardPackMemberBinding((ConstraintLayout) rootView, ctl1, vCardFace, vgCardFace,
          vgCardOperation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout lacking vgCardOperation passes the first two lookups, breaks with the
    // basewallet id still in id, and the exception names that resource.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
