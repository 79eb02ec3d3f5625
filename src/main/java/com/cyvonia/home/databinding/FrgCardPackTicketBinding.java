/*
 * Binds the frg_card_pack_ticket layout to a tips TextView, a LinearLayout display button, a
 * TicketCardView and two ConstraintLayout groups, with the ConstraintLayout root also exposed as
 * ctl1. bind looks the views up in declaration order and throws with the first missing id, so each
 * public field is non-null once an instance exists. The two group ids come from the basewallet
 * module's R class, while the rest come from this module.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.cyvonia.basewallet.ui.cardView.TicketCardView;
import com.cyvonia.home.R;
public final class FrgCardPackTicketBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cardTips;

  @NonNull
  public final ConstraintLayout ctl1;

  @NonNull
  public final LinearLayout displayBtn;

  @NonNull
  public final TicketCardView vCardFace;

  @NonNull
  public final ConstraintLayout vgCardFace;

  @NonNull
  public final ConstraintLayout vgCardOperation;

  private FrgCardPackTicketBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cardTips, @NonNull ConstraintLayout ctl1,
      @NonNull LinearLayout displayBtn, @NonNull TicketCardView vCardFace,
      @NonNull ConstraintLayout vgCardFace, @NonNull ConstraintLayout vgCardOperation) {
    this.rootView = rootView;
    this.cardTips = cardTips;
    this.ctl1 = ctl1;
    this.displayBtn = displayBtn;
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
  public static FrgCardPackTicketBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false mean no layout params from a container and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgCardPackTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root; attaching is handled
    // separately so bind always sees that root.
    View root = inflater.inflate(R.layout.frg_card_pack_ticket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgCardPackTicketBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.cardTips;
      // cardTips is checked first, so a layout missing both cardTips and displayBtn is reported as
      // missing cardTips.
      TextView cardTips = ViewBindings.findChildViewById(rootView, id);
      if (cardTips == null) {
        break missingId;
      }

      // Taken from the root by cast rather than searched, since the child search skips the root
      // itself; placing it between lookups does not change which id is reported, because this step
      // never breaks out.
      ConstraintLayout ctl1 = (ConstraintLayout) rootView;

      id = R.id.displayBtn;
      LinearLayout displayBtn = ViewBindings.findChildViewById(rootView, id);
      if (displayBtn == null) {
        break missingId;
      }

      id = R.id.vCardFace;
      TicketCardView vCardFace = ViewBindings.findChildViewById(rootView, id);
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

      // The root is passed twice, as rootView for getRoot and as ctl1, so both fields refer to one
      // view.
      return new FrgCardPackTicketBinding((ConstraintLayout) rootView, cardTips, ctl1, displayBtn,
          vCardFace, vgCardFace, vgCardOperation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
