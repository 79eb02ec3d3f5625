/*
 * Binds the card-face layout to typed fields so callers reach each child view without repeated
 * lookups. inflate builds the view tree from view_spp_pay_card_face and hands it to bind. bind
 * finds every required child by ID under a CardView root and only then calls the private
 * constructor. A missing child stops binding with an exception naming its ID. The root serves as
 * both the binding's root and the cv1 field.
 */
package com.cyvonia.basewallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.progressbar.COUICompProgressIndicator;
import com.cyvonia.basewallet.R;
/**
 * Holds one final reference per bound child; instances come only from bind, reached through
 * inflate or called directly on an already inflated view.
 */
public final class ViewSppPayCardFaceBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CheckBox cbBalanceVisible;

  @NonNull
  public final COUICompProgressIndicator ccpiBalanceVisible;

  @NonNull
  public final ConstraintLayout ctl1;

  @NonNull
  public final ConstraintLayout ctlBalanceVisible;

  /**
   * Same object as the root CardView, because bind casts the root rather than searching for a
   * child with this ID.
   */
  @NonNull
  public final CardView cv1;

  @NonNull
  public final Group gAllBalance;

  @NonNull
  public final Group gCardInvalid;

  @NonNull
  public final Group gCoins;

  @NonNull
  public final ImageView ivCardFace;

  @NonNull
  public final ImageView ivCardIcon;

  @NonNull
  public final ImageView ivCardPlus;

  @NonNull
  public final ImageView ivInvalid;

  @NonNull
  public final TextView tvBalanceValue;

  @NonNull
  public final TextView tvCardName;

  @NonNull
  public final TextView tvCardNo;

  @NonNull
  public final TextView tvCoins;

  @NonNull
  public final TextView tvCoinsValue;

  @NonNull
  public final TextView tvInvalidMsg;

  @NonNull
  public final TextView tvSymbol;

  @NonNull
  public final View vBalanceHotArea;

  @NonNull
  public final View vCoinsHotArea;

  @NonNull
  public final View vInvalidCover;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so each field is non-null
   * once a binding exists.
   */
  private ViewSppPayCardFaceBinding(@NonNull CardView rootView, @NonNull CheckBox cbBalanceVisible,
      @NonNull COUICompProgressIndicator ccpiBalanceVisible, @NonNull ConstraintLayout ctl1,
      @NonNull ConstraintLayout ctlBalanceVisible, @NonNull CardView cv1, @NonNull Group gAllBalance,
      @NonNull Group gCardInvalid, @NonNull Group gCoins, @NonNull ImageView ivCardFace,
      @NonNull ImageView ivCardIcon, @NonNull ImageView ivCardPlus, @NonNull ImageView ivInvalid,
      @NonNull TextView tvBalanceValue, @NonNull TextView tvCardName, @NonNull TextView tvCardNo,
      @NonNull TextView tvCoins, @NonNull TextView tvCoinsValue, @NonNull TextView tvInvalidMsg,
      @NonNull TextView tvSymbol, @NonNull View vBalanceHotArea, @NonNull View vCoinsHotArea,
      @NonNull View vInvalidCover) {
    this.rootView = rootView;
    this.cbBalanceVisible = cbBalanceVisible;
    this.ccpiBalanceVisible = ccpiBalanceVisible;
    this.ctl1 = ctl1;
    this.ctlBalanceVisible = ctlBalanceVisible;
    this.cv1 = cv1;
    this.gAllBalance = gAllBalance;
    this.gCardInvalid = gCardInvalid;
    this.gCoins = gCoins;
    this.ivCardFace = ivCardFace;
    this.ivCardIcon = ivCardIcon;
    this.ivCardPlus = ivCardPlus;
    this.ivInvalid = ivInvalid;
    this.tvBalanceValue = tvBalanceValue;
    this.tvCardName = tvCardName;
    this.tvCardNo = tvCardNo;
    this.tvCoins = tvCoins;
    this.tvCoinsValue = tvCoinsValue;
    this.tvInvalidMsg = tvInvalidMsg;
    this.tvSymbol = tvSymbol;
    this.vBalanceHotArea = vBalanceHotArea;
    this.vCoinsHotArea = vCoinsHotArea;
    this.vInvalidCover = vInvalidCover;
  }

  /**
   * Returns the CardView the layout was inflated or bound from, which is also the object held in
   * cv1.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ViewSppPayCardFaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSppPayCardFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates unattached; a given parent only supplies layout params here, and attaching
    // is done separately below.
    View root = inflater.inflate(R.layout.view_spp_pay_card_face, parent, false);
    // parent must be non-null when attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSppPayCardFaceBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its resource name.
    int id;
    // The labeled block lets each failed lookup jump past the constructor call while id still
    // holds the ID that was not found. The order of lookups decides which view is reported when
    // several are absent.
    missingId: {
      id = R.id.cbBalanceVisible;
      // findChildViewById searches rootView's descendants for the ID and yields null when none
      // matches, which triggers the break.
      CheckBox cbBalanceVisible = ViewBindings.findChildViewById(rootView, id);
      if (cbBalanceVisible == null) {
        break missingId;
      }

      id = R.id.ccpiBalanceVisible;
      COUICompProgressIndicator ccpiBalanceVisible = ViewBindings.findChildViewById(rootView, id);
      if (ccpiBalanceVisible == null) {
        break missingId;
      }

      id = R.id.ctl1;
      ConstraintLayout ctl1 = ViewBindings.findChildViewById(rootView, id);
      if (ctl1 == null) {
        break missingId;
      }

      id = R.id.ctlBalanceVisible;
      ConstraintLayout ctlBalanceVisible = ViewBindings.findChildViewById(rootView, id);
      if (ctlBalanceVisible == null) {
        break missingId;
      }

      // The root itself fills this role, so it is cast instead of looked up; a root that is not a
      // CardView throws ClassCastException here, before the remaining lookups run.
      CardView cv1 = (CardView) rootView;

      id = R.id.gAllBalance;
      Group gAllBalance = ViewBindings.findChildViewById(rootView, id);
      if (gAllBalance == null) {
        break missingId;
      }

      id = R.id.gCardInvalid;
      Group gCardInvalid = ViewBindings.findChildViewById(rootView, id);
      if (gCardInvalid == null) {
        break missingId;
      }

      id = R.id.gCoins;
      Group gCoins = ViewBindings.findChildViewById(rootView, id);
      if (gCoins == null) {
        break missingId;
      }

      id = R.id.ivCardFace;
      ImageView ivCardFace = ViewBindings.findChildViewById(rootView, id);
      if (ivCardFace == null) {
        break missingId;
      }

      id = R.id.ivCardIcon;
      ImageView ivCardIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivCardIcon == null) {
        break missingId;
      }

      id = R.id.ivCardPlus;
      ImageView ivCardPlus = ViewBindings.findChildViewById(rootView, id);
      if (ivCardPlus == null) {
        break missingId;
      }

      id = R.id.ivInvalid;
      ImageView ivInvalid = ViewBindings.findChildViewById(rootView, id);
      if (ivInvalid == null) {
        break missingId;
      }

      id = R.id.tvBalanceValue;
      TextView tvBalanceValue = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceValue == null) {
        break missingId;
      }

      id = R.id.tvCardName;
      TextView tvCardName = ViewBindings.findChildViewById(rootView, id);
      if (tvCardName == null) {
        break missingId;
      }

      id = R.id.tvCardNo;
      TextView tvCardNo = ViewBindings.findChildViewById(rootView, id);
      if (tvCardNo == null) {
        break missingId;
      }

      id = R.id.tvCoins;
      TextView tvCoins = ViewBindings.findChildViewById(rootView, id);
      if (tvCoins == null) {
        break missingId;
      }

      id = R.id.tvCoinsValue;
      TextView tvCoinsValue = ViewBindings.findChildViewById(rootView, id);
      if (tvCoinsValue == null) {
        break missingId;
      }

      id = R.id.tvInvalidMsg;
      TextView tvInvalidMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvInvalidMsg == null) {
        break missingId;
      }

      id = R.id.tvSymbol;
      TextView tvSymbol = ViewBindings.findChildViewById(rootView, id);
      if (tvSymbol == null) {
        break missingId;
      }

      id = R.id.vBalanceHotArea;
      View vBalanceHotArea = ViewBindings.findChildViewById(rootView, id);
      if (vBalanceHotArea == null) {
        break missingId;
      }

      id = R.id.vCoinsHotArea;
      View vCoinsHotArea = ViewBindings.findChildViewById(rootView, id);
      if (vCoinsHotArea == null) {
        break missingId;
      }

      id = R.id.vInvalidCover;
      View vInvalidCover = ViewBindings.findChildViewById(rootView, id);
      if (vInvalidCover == null) {
        break missingId;
      }

      // Reached only when all lookups succeeded; the same root object is passed once as rootView
      // and again as cv1.
      return new ViewSppPayCardFaceBinding((CardView) rootView, cbBalanceVisible,
          ccpiBalanceVisible, ctl1, ctlBalanceVisible, cv1, gAllBalance, gCardInvalid, gCoins,
          ivCardFace, ivCardIcon, ivCardPlus, ivInvalid, tvBalanceValue, tvCardName, tvCardNo,
          tvCoins, tvCoinsValue, tvInvalidMsg, tvSymbol, vBalanceHotArea, vCoinsHotArea,
          vInvalidCover);
    }
    // Turns the numeric ID into its full resource name in package:id/entry form, for example
    // ending in id/tvCardNo, so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception type is NullPointerException whichever view is missing; only the message
    // differs.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
