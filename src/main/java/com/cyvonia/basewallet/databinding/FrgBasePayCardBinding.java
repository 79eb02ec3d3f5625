/*
 * Binds the frg_base_pay_card layout to typed fields for a card screen with card-face, operation,
 * download and remove-card areas. Its root is a ClickInterceptConstraintLayout, which is also
 * exposed as ctl1. Inflate creates the tree and passes the root to bind. Bind checks
 * btnGoDownload, casts the root to ctl1, then finds fourteen more children by ID. All sixteen
 * views and the root reach the holder only when none is missing. Otherwise the first missing ID is
 * reported in a NullPointerException.
 */
package com.cyvonia.basewallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.button.COUIButton;
import com.cyvonia.basewallet.R;
import com.cyvonia.basewallet.ui.widget.ClickInterceptConstraintLayout;

public final class FrgBasePayCardBinding implements ViewBinding {
  /**
   * Root of the tree and the type returned by getRoot. Code that needs the
   * ClickInterceptConstraintLayout API can use it without a cast.
   */
  @NonNull
  private final ClickInterceptConstraintLayout rootView;

  @NonNull
  public final COUIButton btnGoDownload;

  /**
   * Same object as rootView. Bind takes it from the root by cast, not by ID lookup.
   */
  @NonNull
  public final ClickInterceptConstraintLayout ctl1;

  @NonNull
  public final ConstraintLayout ctl2;

  @NonNull
  public final ConstraintLayout ctl3;

  @NonNull
  public final ConstraintLayout ctl4;

  @NonNull
  public final CardView cvDownloadApp;

  @NonNull
  public final CardView cvOperation;

  @NonNull
  public final CardView cvRemoveCard;

  /**
   * Kept separate from vgCardFace. Both are required and are found independently by ID.
   */
  @NonNull
  public final FrameLayout flCardFace;

  @NonNull
  public final ImageView iv1;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tvGoDownload;

  @NonNull
  public final TextView tvRemoveCard;

  /**
   * Typed as a plain View, so the lookup accepts any view type carrying this ID.
   */
  @NonNull
  public final View vPlaceHolder;

  @NonNull
  public final ConstraintLayout vgCardFace;

  @NonNull
  public final ConstraintLayout vgCardOperation;

  private FrgBasePayCardBinding(@NonNull ClickInterceptConstraintLayout rootView,
      @NonNull COUIButton btnGoDownload, @NonNull ClickInterceptConstraintLayout ctl1,
      @NonNull ConstraintLayout ctl2, @NonNull ConstraintLayout ctl3,
      @NonNull ConstraintLayout ctl4, @NonNull CardView cvDownloadApp,
      @NonNull CardView cvOperation, @NonNull CardView cvRemoveCard,
      @NonNull FrameLayout flCardFace, @NonNull ImageView iv1, @NonNull TextView tv1,
      @NonNull TextView tvGoDownload, @NonNull TextView tvRemoveCard, @NonNull View vPlaceHolder,
      @NonNull ConstraintLayout vgCardFace, @NonNull ConstraintLayout vgCardOperation) {
    this.rootView = rootView;
    this.btnGoDownload = btnGoDownload;
    this.ctl1 = ctl1;
    this.ctl2 = ctl2;
    this.ctl3 = ctl3;
    this.ctl4 = ctl4;
    this.cvDownloadApp = cvDownloadApp;
    this.cvOperation = cvOperation;
    this.cvRemoveCard = cvRemoveCard;
    this.flCardFace = flCardFace;
    this.iv1 = iv1;
    this.tv1 = tv1;
    this.tvGoDownload = tvGoDownload;
    this.tvRemoveCard = tvRemoveCard;
    this.vPlaceHolder = vPlaceHolder;
    this.vgCardFace = vgCardFace;
    this.vgCardOperation = vgCardOperation;
  }

  @Override
  @NonNull
  public ClickInterceptConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrgBasePayCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment. The caller decides where the root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgBasePayCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so that the inflater returns the new root for bind. The parent, if any,
    // is used only to create layout params.
    View root = inflater.inflate(R.layout.frg_base_pay_card, parent, false);
    // Attaching requires a non-null parent, since addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgBasePayCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Sets id before every lookup, so a break leaves id at the first child that was not found.
    // This lets the code after the block report it by name.
    missingId: {
      id = R.id.btnGoDownload;
      COUIButton btnGoDownload = ViewBindings.findChildViewById(rootView, id);
      if (btnGoDownload == null) {
        break missingId;
      }

      // The cast runs only after btnGoDownload is found. A missing btnGoDownload is therefore
      // reported first. With the button present, a root of another type throws a
      // ClassCastException here, before ctl2 is searched.
      ClickInterceptConstraintLayout ctl1 = (ClickInterceptConstraintLayout) rootView;

      id = R.id.ctl2;
      ConstraintLayout ctl2 = ViewBindings.findChildViewById(rootView, id);
      if (ctl2 == null) {
        break missingId;
      }

      id = R.id.ctl3;
      ConstraintLayout ctl3 = ViewBindings.findChildViewById(rootView, id);
      if (ctl3 == null) {
        break missingId;
      }

      id = R.id.ctl4;
      ConstraintLayout ctl4 = ViewBindings.findChildViewById(rootView, id);
      if (ctl4 == null) {
        break missingId;
      }

      id = R.id.cvDownloadApp;
      CardView cvDownloadApp = ViewBindings.findChildViewById(rootView, id);
      if (cvDownloadApp == null) {
        break missingId;
      }

      id = R.id.cvOperation;
      CardView cvOperation = ViewBindings.findChildViewById(rootView, id);
      if (cvOperation == null) {
        break missingId;
      }

      id = R.id.cvRemoveCard;
      CardView cvRemoveCard = ViewBindings.findChildViewById(rootView, id);
      if (cvRemoveCard == null) {
        break missingId;
      }

      id = R.id.flCardFace;
      FrameLayout flCardFace = ViewBindings.findChildViewById(rootView, id);
      if (flCardFace == null) {
        break missingId;
      }

      id = R.id.iv1;
      ImageView iv1 = ViewBindings.findChildViewById(rootView, id);
      if (iv1 == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tvGoDownload;
      TextView tvGoDownload = ViewBindings.findChildViewById(rootView, id);
      if (tvGoDownload == null) {
        break missingId;
      }

      id = R.id.tvRemoveCard;
      TextView tvRemoveCard = ViewBindings.findChildViewById(rootView, id);
      if (tvRemoveCard == null) {
        break missingId;
      }

      id = R.id.vPlaceHolder;
      View vPlaceHolder = ViewBindings.findChildViewById(rootView, id);
      if (vPlaceHolder == null) {
        break missingId;
      }

      id = R.id.vgCardFace;
      ConstraintLayout vgCardFace = ViewBindings.findChildViewById(rootView, id);
      if (vgCardFace == null) {
        break missingId;
      }

      // Final lookup. Reaching the return means all fifteen ID lookups succeeded.
      id = R.id.vgCardOperation;
      ConstraintLayout vgCardOperation = ViewBindings.findChildViewById(rootView, id);
      if (vgCardOperation == null) {
        break missingId;
      }

      // The root appears twice, as the private root and as ctl1. Both casts succeed because they
      // apply to the same object.
      return new FrgBasePayCardBinding((ClickInterceptConstraintLayout) rootView, btnGoDownload,
          ctl1, ctl2, ctl3, ctl4, cvDownloadApp, cvOperation, cvRemoveCard, flCardFace, iv1, tv1,
          tvGoDownload, tvRemoveCard, vPlaceHolder, vgCardFace, vgCardOperation);
    }
    // Converts the integer ID left in id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
