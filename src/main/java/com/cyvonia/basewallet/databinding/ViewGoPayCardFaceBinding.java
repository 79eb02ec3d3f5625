/*
 * Binds the views of the view_go_pay_card_face layout, whose root is a CardView, to typed final
 * fields so callers can reach each child without their own lookups. Callers either inflate the
 * layout through one of the two inflate methods or pass an already inflated root to bind. Both
 * paths end in bind, which finds every required child by ID and then builds the instance through
 * the private constructor. If a child is absent, bind throws before any instance exists, so every
 * binding it returns has all of its fields set.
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
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.progressbar.COUICompProgressIndicator;
import com.cyvonia.basewallet.R;

public final class ViewGoPayCardFaceBinding implements ViewBinding {
  /**
   * The inflated root that getRoot returns; cv1 holds this same object.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final Barrier barrier1;

  @NonNull
  public final Barrier barrier2;

  @NonNull
  public final Barrier barrier3;

  @NonNull
  public final CheckBox cbBalanceVisible;

  @NonNull
  public final COUICompProgressIndicator ccpiBalanceVisible;

  @NonNull
  public final ConstraintLayout ctl1;

  @NonNull
  public final ConstraintLayout ctlBalanceVisible;

  /**
   * Not looked up by ID: bind takes this from the root view itself, so it is the same CardView as
   * rootView.
   */
  @NonNull
  public final CardView cv1;

  /**
   * Groups and barriers are ConstraintLayout helpers; a Group applies its visibility to the views
   * it references, so setting the visibility of one of these shows or hides a set of children
   * together.
   */
  @NonNull
  public final Group gAllBalance;

  @NonNull
  public final Group gBalance;

  @NonNull
  public final Group gCardInvalid;

  @NonNull
  public final Group gCoins;

  @NonNull
  public final Group gSavings;

  @NonNull
  public final ImageView ivCardFace;

  @NonNull
  public final ImageView ivCardIcon;

  @NonNull
  public final ImageView ivInvalid;

  @NonNull
  public final TextView tvBalance;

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
  public final TextView tvMoneyPlaceHolder;

  @NonNull
  public final TextView tvSavings;

  @NonNull
  public final TextView tvSavingsValue;

  @NonNull
  public final TextView tvSymbol;

  @NonNull
  public final View vBalanceHotArea;

  @NonNull
  public final View vCoinsHotArea;

  @NonNull
  public final View vInvalidCover;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so none of these arguments is
   * null.
   */
  private ViewGoPayCardFaceBinding(@NonNull CardView rootView, @NonNull Barrier barrier1,
      @NonNull Barrier barrier2, @NonNull Barrier barrier3, @NonNull CheckBox cbBalanceVisible,
      @NonNull COUICompProgressIndicator ccpiBalanceVisible, @NonNull ConstraintLayout ctl1,
      @NonNull ConstraintLayout ctlBalanceVisible, @NonNull CardView cv1,
      @NonNull Group gAllBalance, @NonNull Group gBalance, @NonNull Group gCardInvalid,
      @NonNull Group gCoins, @NonNull Group gSavings, @NonNull ImageView ivCardFace,
      @NonNull ImageView ivCardIcon, @NonNull ImageView ivInvalid, @NonNull TextView tvBalance,
      @NonNull TextView tvBalanceValue, @NonNull TextView tvCardName, @NonNull TextView tvCardNo,
      @NonNull TextView tvCoins, @NonNull TextView tvCoinsValue, @NonNull TextView tvInvalidMsg,
      @NonNull TextView tvMoneyPlaceHolder, @NonNull TextView tvSavings,
      @NonNull TextView tvSavingsValue, @NonNull TextView tvSymbol, @NonNull View vBalanceHotArea,
      @NonNull View vCoinsHotArea, @NonNull View vInvalidCover) {
    this.rootView = rootView;
    this.barrier1 = barrier1;
    this.barrier2 = barrier2;
    this.barrier3 = barrier3;
    this.cbBalanceVisible = cbBalanceVisible;
    this.ccpiBalanceVisible = ccpiBalanceVisible;
    this.ctl1 = ctl1;
    this.ctlBalanceVisible = ctlBalanceVisible;
    this.cv1 = cv1;
    this.gAllBalance = gAllBalance;
    this.gBalance = gBalance;
    this.gCardInvalid = gCardInvalid;
    this.gCoins = gCoins;
    this.gSavings = gSavings;
    this.ivCardFace = ivCardFace;
    this.ivCardIcon = ivCardIcon;
    this.ivInvalid = ivInvalid;
    this.tvBalance = tvBalance;
    this.tvBalanceValue = tvBalanceValue;
    this.tvCardName = tvCardName;
    this.tvCardNo = tvCardNo;
    this.tvCoins = tvCoins;
    this.tvCoinsValue = tvCoinsValue;
    this.tvInvalidMsg = tvInvalidMsg;
    this.tvMoneyPlaceHolder = tvMoneyPlaceHolder;
    this.tvSavings = tvSavings;
    this.tvSavingsValue = tvSavingsValue;
    this.tvSymbol = tvSymbol;
    this.vBalanceHotArea = vBalanceHotArea;
    this.vCoinsHotArea = vCoinsHotArea;
    this.vInvalidCover = vInvalidCover;
  }

  /**
   * Returns the card root, which a caller adds to a view hierarchy or sets as content.
   */
  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the new root takes no layout params from a parent and is not attached
   * anywhere.
   */
  @NonNull
  public static ViewGoPayCardFaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated without attaching, so bind runs on the new root alone. The
   * parent is still passed so the root gets layout params that suit it. When attachToParent is
   * true, parent must not be null, because it is used to add the root.
   */
  @NonNull
  public static ViewGoPayCardFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_go_pay_card_face, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws instead of returning a partial binding, so every field of a returned binding refers to
   * a real view in the layout.
   */
  @NonNull
  public static ViewGoPayCardFaceBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported below.
    int id;
    // Each lookup sets id before it searches. A failed lookup breaks out of this block with id
    // still naming the view that was not found, and the code after the block reads it. If several
    // views are missing, the order of the lookups decides which ID is reported.
    missingId: {
      id = R.id.barrier1;
      Barrier barrier1 = ViewBindings.findChildViewById(rootView, id);
      if (barrier1 == null) {
        break missingId;
      }

      id = R.id.barrier2;
      Barrier barrier2 = ViewBindings.findChildViewById(rootView, id);
      if (barrier2 == null) {
        break missingId;
      }

      id = R.id.barrier3;
      Barrier barrier3 = ViewBindings.findChildViewById(rootView, id);
      if (barrier3 == null) {
        break missingId;
      }

      id = R.id.cbBalanceVisible;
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

      // The root itself serves as cv1, so it is cast rather than searched for. A root that is not
      // a CardView fails here with a ClassCastException, not with the missing-view error below.
      CardView cv1 = (CardView) rootView;

      id = R.id.gAllBalance;
      Group gAllBalance = ViewBindings.findChildViewById(rootView, id);
      if (gAllBalance == null) {
        break missingId;
      }

      id = R.id.gBalance;
      Group gBalance = ViewBindings.findChildViewById(rootView, id);
      if (gBalance == null) {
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

      id = R.id.gSavings;
      Group gSavings = ViewBindings.findChildViewById(rootView, id);
      if (gSavings == null) {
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

      id = R.id.ivInvalid;
      ImageView ivInvalid = ViewBindings.findChildViewById(rootView, id);
      if (ivInvalid == null) {
        break missingId;
      }

      id = R.id.tvBalance;
      TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvBalance == null) {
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

      id = R.id.tvMoneyPlaceHolder;
      TextView tvMoneyPlaceHolder = ViewBindings.findChildViewById(rootView, id);
      if (tvMoneyPlaceHolder == null) {
        break missingId;
      }

      id = R.id.tvSavings;
      TextView tvSavings = ViewBindings.findChildViewById(rootView, id);
      if (tvSavings == null) {
        break missingId;
      }

      id = R.id.tvSavingsValue;
      TextView tvSavingsValue = ViewBindings.findChildViewById(rootView, id);
      if (tvSavingsValue == null) {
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

      // Reached only when every lookup above has found its view; the root is cast to CardView
      // again for the rootView field.
      return new ViewGoPayCardFaceBinding((CardView) rootView, barrier1, barrier2, barrier3,
          cbBalanceVisible, ccpiBalanceVisible, ctl1, ctlBalanceVisible, cv1, gAllBalance, gBalance,
          gCardInvalid, gCoins, gSavings, ivCardFace, ivCardIcon, ivInvalid, tvBalance,
          tvBalanceValue, tvCardName, tvCardNo, tvCoins, tvCoinsValue, tvInvalidMsg,
          tvMoneyPlaceHolder, tvSavings, tvSavingsValue, tvSymbol, vBalanceHotArea, vCoinsHotArea,
          vInvalidCover);
    }
    // Reached only through a break, with id left at the lookup that failed. getResourceName turns
    // that int into the full resource name, with package, type and entry, so the message points to
    // the layout ID itself. For example, if every view up to tvSavingsValue is found and tvSymbol
    // is not, id equals R.id.tvSymbol and the message ends with that ID's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
