/*
 * Binds the frg_access_card layout to seventeen typed view fields plus its ConstraintLayout root.
 * Both inflate methods inflate that layout detached, optionally add it to a parent, and pass the
 * root to bind. bind looks up the children in field order, except ctl1, and builds the binding
 * only when every lookup succeeds; the first missing one makes it throw with that id's resource
 * name. Most ids come from the fully qualified com.cyvonia.nfccard.R. The unqualified R used for
 * the last two is the imported com.cyvonia.basewallet.R, so those two lookups use that class's
 * values.
 */
package com.cyvonia.nfccard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.button.COUIButton;
import com.coui.appcompat.textview.COUITextView;
import com.oplus.accesscard.nfc_card.card.widget.NFCCardView;
import com.oplus.anim.EffectiveAnimationView;
import com.cyvonia.basewallet.R;
import com.cyvonia.nfccard.ui.widget.ConsumeRippleAnimView;

public final class FrgAccessCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final COUIButton btnNfcSet;

  @NonNull
  public final ConsumeRippleAnimView cra;

  /**
   * Same object as rootView: bind assigns the root itself here instead of finding a child, so no
   * missing-view error can name ctl1.
   */
  @NonNull
  public final ConstraintLayout ctl1;

  @NonNull
  public final ConstraintLayout ctl2;

  @NonNull
  public final ConstraintLayout ctlNfcNotSet;

  @NonNull
  public final CardView cv1;

  @NonNull
  public final EffectiveAnimationView eavSwipeCard;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ImageView ivCardName;

  @NonNull
  public final ImageView ivCardSurface;

  @NonNull
  public final TextView tvCardName;

  @NonNull
  public final TextView tvCardSurface;

  @NonNull
  public final COUITextView tvNfcUnSupport;

  @NonNull
  public final COUITextView tvNfcUnSupportDesc;

  @NonNull
  public final TextView tvSwipeCard;

  @NonNull
  public final NFCCardView vCardFace;

  @NonNull
  public final ConstraintLayout vgCardOperation;

  /**
   * Private and unchecked; bind is the only caller and passes only views it has found to be
   * non-null.
   */
  private FrgAccessCardBinding(@NonNull ConstraintLayout rootView, @NonNull COUIButton btnNfcSet,
      @NonNull ConsumeRippleAnimView cra, @NonNull ConstraintLayout ctl1,
      @NonNull ConstraintLayout ctl2, @NonNull ConstraintLayout ctlNfcNotSet,
      @NonNull CardView cv1, @NonNull EffectiveAnimationView eavSwipeCard,
      @NonNull Guideline guideline, @NonNull ImageView ivCardName,
      @NonNull ImageView ivCardSurface, @NonNull TextView tvCardName,
      @NonNull TextView tvCardSurface, @NonNull COUITextView tvNfcUnSupport,
      @NonNull COUITextView tvNfcUnSupportDesc, @NonNull TextView tvSwipeCard,
      @NonNull NFCCardView vCardFace, @NonNull ConstraintLayout vgCardOperation) {
    this.rootView = rootView;
    this.btnNfcSet = btnNfcSet;
    this.cra = cra;
    this.ctl1 = ctl1;
    this.ctl2 = ctl2;
    this.ctlNfcNotSet = ctlNfcNotSet;
    this.cv1 = cv1;
    this.eavSwipeCard = eavSwipeCard;
    this.guideline = guideline;
    this.ivCardName = ivCardName;
    this.ivCardSurface = ivCardSurface;
    this.tvCardName = tvCardName;
    this.tvCardSurface = tvCardSurface;
    this.tvNfcUnSupport = tvNfcUnSupport;
    this.tvNfcUnSupportDesc = tvNfcUnSupportDesc;
    this.tvSwipeCard = tvSwipeCard;
    this.vCardFace = vCardFace;
    this.vgCardOperation = vgCardOperation;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrgAccessCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attachment; the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgAccessCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout id is fully qualified because R in this class refers to com.cyvonia.basewallet.R.
    // attachToRoot is false so the call returns the layout root rather than the parent.
    View root = inflater.inflate(com.cyvonia.nfccard.R.layout.frg_access_card, parent, false);
    // Needs a non-null parent when true; otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgAccessCardBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = com.cyvonia.nfccard.R.id.btnNfcSet;
      // findChildViewById searches the descendants of rootView, excluding rootView itself, so a
      // nested view with this id also satisfies the check.
      COUIButton btnNfcSet = ViewBindings.findChildViewById(rootView, id);
      if (btnNfcSet == null) {
        break missingId;
      }

      id = com.cyvonia.nfccard.R.id.cra;
      ConsumeRippleAnimView cra = ViewBindings.findChildViewById(rootView, id);
      if (cra == null) {
        break missingId;
      }

      // No lookup and no null check: the root is cast directly, so a root that is not a
      // ConstraintLayout throws ClassCastException here rather than the missing-view error.
      ConstraintLayout ctl1 = (ConstraintLayout) rootView;

      id = com.cyvonia.nfccard.R.id.ctl2;
      ConstraintLayout ctl2 = ViewBindings.findChildViewById(rootView, id);
      if (ctl2 == null) {
        break missingId;
      }

      id = com.cyvonia.nfccard.R.id.ctlNfcNotSet;
      ConstraintLayout ctlNfcNotSet = ViewBindings.findChildViewById(rootView, id);
      if (ctlNfcNotSet == null) {
        break missingId;
      }

      id = com.cyvonia.nfccard.R.id.cv1;
      CardView cv1 = ViewBindings.findChildViewById(rootView, id);
      if (cv1 == null) {
        break missingId;
      }

      id = com.cyvonia.nfccard.R.id.eavSwipeCard;
      EffectiveAnimationView eavSwipeCard = ViewBindings.findChildViewById(rootView, id);
      if (eavSwipeCard == null) {
        break missingId;
      }

      id = com.cyvonia.nfccard.R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = com.cyvonia.nfccard.R.id.ivCardName;
      ImageView ivCardName = ViewBindings.findChildViewById(rootView, id);
      if (ivCardName == null) {
        break missingId;
      }

      id = com.cyvonia.nfccard.R.id.ivCardSurface;
      ImageView ivCardSurface = ViewBindings.findChildViewById(rootView, id);
      if (ivCardSurface == null) {
        break missingId;
      }

      id = com.cyvonia.nfccard.R.id.tvCardName;
      TextView tvCardName = ViewBindings.findChildViewById(rootView, id);
      if (tvCardName == null) {
        break missingId;
      }

      id = com.cyvonia.nfccard.R.id.tvCardSurface;
      TextView tvCardSurface = ViewBindings.findChildViewById(rootView, id);
      if (tvCardSurface == null) {
        break missingId;
      }

      id = com.cyvonia.nfccard.R.id.tvNfcUnSupport;
      COUITextView tvNfcUnSupport = ViewBindings.findChildViewById(rootView, id);
      if (tvNfcUnSupport == null) {
        break missingId;
      }

      id = com.cyvonia.nfccard.R.id.tvNfcUnSupportDesc;
      COUITextView tvNfcUnSupportDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvNfcUnSupportDesc == null) {
        break missingId;
      }

      id = com.cyvonia.nfccard.R.id.tvSwipeCard;
      TextView tvSwipeCard = ViewBindings.findChildViewById(rootView, id);
      if (tvSwipeCard == null) {
        break missingId;
      }

      // This id and the next come from AppResources.ResourceIds, not com.cyvonia.nfccard.R.id. The
      // lookup and any error message use whatever value that class holds.
      id = R.id.vCardFace;
      // Looked up with the value of com.cyvonia.basewallet.R.id.vCardFace; if no descendant has
      // that value, the error message names the resource that value resolves to.
      NFCCardView vCardFace = ViewBindings.findChildViewById(rootView, id);
      if (vCardFace == null) {
        break missingId;
      }

      // Last check, also using com.cyvonia.basewallet.R; reaching the constructor below means all
      // sixteen lookups succeeded.
      id = R.id.vgCardOperation;
      ConstraintLayout vgCardOperation = ViewBindings.findChildViewById(rootView, id);
      if (vgCardOperation == null) {
        break missingId;
      }

      // rootView is passed both as the root and, via ctl1, as a field, so both references point to
      // one view.
      return new FrgAccessCardBinding((ConstraintLayout) rootView, btnNfcSet, cra, ctl1, ctl2,
          ctlNfcNotSet, cv1, eavSwipeCard, guideline, ivCardName, ivCardSurface, tvCardName,
          tvCardSurface, tvNfcUnSupport, tvNfcUnSupportDesc, tvSwipeCard, vCardFace,
          vgCardOperation);
    }
    // getResourceName resolves the int id to its package:type/entry form for the message. It is
    // always the id of the first failed lookup, since each break happens right after that lookup's
    // own assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
