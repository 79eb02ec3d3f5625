/*
 * Wraps the view tree of the card detail screen layout. The inflate methods build that tree from
 * R.layout.nfc_card_detail_fragment and always hand it to bind, which looks up twelve required
 * descendants by ID and stores them in final public fields. A binding therefore exists only once
 * every required view has been found. The first view that is absent stops the lookup with a
 * NullPointerException naming its ID. Callers reach the views through the fields and the
 * CoordinatorLayout root through getRoot or the rootView field.
 */
package com.oplus.access_card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.floatingactionbutton.COUIFloatingButton;
import com.coui.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.coui.appcompat.imageview.COUIRoundImageView;
import com.coui.appcompat.textview.COUITextView;
import com.oplus.access_card.R;
import com.oplus.accesscard.nfc_card.card.widget.NFCCardView;
import com.oplus.accesscard.nfc_card.card.widget.ScalingFrameLayout;

public final class NfcCardDetailFragmentBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind passes the same object here and to the public rootView field, so
   * both refer to one view.
   */
  @NonNull
  private final CoordinatorLayout rootView_;

  @NonNull
  public final COUIRoundImageView addSuccessEncryptImage;

  @NonNull
  public final COUITextView addSuccessEncryptText;

  @NonNull
  public final ScalingFrameLayout cardBgView;

  @NonNull
  public final COUIFloatingButton floatButton;

  @NonNull
  public final COUITextView goCoverSettingTv;

  @NonNull
  public final ImageView iconRing;

  @NonNull
  public final NFCCardView itemImgSelectContent;

  @NonNull
  public final LinearLayout labelInfo;

  @NonNull
  public final COUIPercentWidthConstraintLayout percentContainer;

  @NonNull
  public final CardView retrieveCv;

  @NonNull
  public final COUITextView retrieveTV;

  /**
   * Same object as rootView_, kept as a field so callers can reach the root without getRoot.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final NestedScrollView scView;

  /**
   * Private, so instances come only from bind, after every child search there has returned
   * non-null.
   */
  private NfcCardDetailFragmentBinding(@NonNull CoordinatorLayout rootView_,
      @NonNull COUIRoundImageView addSuccessEncryptImage, @NonNull COUITextView addSuccessEncryptText,
      @NonNull ScalingFrameLayout cardBgView, @NonNull COUIFloatingButton floatButton,
      @NonNull COUITextView goCoverSettingTv, @NonNull ImageView iconRing,
      @NonNull NFCCardView itemImgSelectContent, @NonNull LinearLayout labelInfo,
      @NonNull COUIPercentWidthConstraintLayout percentContainer, @NonNull CardView retrieveCv,
      @NonNull COUITextView retrieveTV, @NonNull CoordinatorLayout rootView,
      @NonNull NestedScrollView scView) {
    this.rootView_ = rootView_;
    this.addSuccessEncryptImage = addSuccessEncryptImage;
    this.addSuccessEncryptText = addSuccessEncryptText;
    this.cardBgView = cardBgView;
    this.floatButton = floatButton;
    this.goCoverSettingTv = goCoverSettingTv;
    this.iconRing = iconRing;
    this.itemImgSelectContent = itemImgSelectContent;
    this.labelInfo = labelInfo;
    this.percentContainer = percentContainer;
    this.retrieveCv = retrieveCv;
    this.retrieveTV = retrieveTV;
    this.rootView = rootView;
    this.scView = scView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static NfcCardDetailFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing true for attachToParent needs a non-null parent, because addView is called on it
   * directly.
   */
  @NonNull
  public static NfcCardDetailFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attaching with false lets the inflater give the root layout params from
    // parent without adding it. Attaching is done separately below.
    View root = inflater.inflate(R.layout.nfc_card_detail_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NfcCardDetailFragmentBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes id before it searches, so when a break leaves this block, id still holds
    // the ID that failed. Example: if label_info is absent, the first seven lookups succeed, id is
    // R.id.label_info at the break, and the exception names it.
    missingId: {
      id = R.id.add_success_encrypt_image;
      // findChildViewById searches only the descendants of rootView, never rootView itself.
      COUIRoundImageView addSuccessEncryptImage = ViewBindings.findChildViewById(rootView, id);
      if (addSuccessEncryptImage == null) {
        break missingId;
      }

      id = R.id.add_success_encrypt_text;
      COUITextView addSuccessEncryptText = ViewBindings.findChildViewById(rootView, id);
      if (addSuccessEncryptText == null) {
        break missingId;
      }

      id = R.id.card_bg_view;
      ScalingFrameLayout cardBgView = ViewBindings.findChildViewById(rootView, id);
      if (cardBgView == null) {
        break missingId;
      }

      id = R.id.float_button;
      COUIFloatingButton floatButton = ViewBindings.findChildViewById(rootView, id);
      if (floatButton == null) {
        break missingId;
      }

      id = R.id.goCoverSettingTv;
      COUITextView goCoverSettingTv = ViewBindings.findChildViewById(rootView, id);
      if (goCoverSettingTv == null) {
        break missingId;
      }

      id = R.id.iconRing;
      ImageView iconRing = ViewBindings.findChildViewById(rootView, id);
      if (iconRing == null) {
        break missingId;
      }

      id = R.id.itemImgSelectContent;
      NFCCardView itemImgSelectContent = ViewBindings.findChildViewById(rootView, id);
      if (itemImgSelectContent == null) {
        break missingId;
      }

      id = R.id.label_info;
      LinearLayout labelInfo = ViewBindings.findChildViewById(rootView, id);
      if (labelInfo == null) {
        break missingId;
      }

      id = R.id.percent_container;
      COUIPercentWidthConstraintLayout percentContainer = ViewBindings.findChildViewById(rootView, id);
      if (percentContainer == null) {
        break missingId;
      }

      id = R.id.retrieveCv;
      CardView retrieveCv = ViewBindings.findChildViewById(rootView, id);
      if (retrieveCv == null) {
        break missingId;
      }

      id = R.id.retrieveTV;
      COUITextView retrieveTV = ViewBindings.findChildViewById(rootView, id);
      if (retrieveTV == null) {
        break missingId;
      }

      // The root is cast rather than searched. A root that is not a CoordinatorLayout throws
      // ClassCastException here, before scView is looked up.
      CoordinatorLayout rootView_ = (CoordinatorLayout) rootView;

      id = R.id.scView;
      NestedScrollView scView = ViewBindings.findChildViewById(rootView, id);
      if (scView == null) {
        break missingId;
      }

      // The root is passed twice: directly for rootView_, and through the local rootView_ for the
      // public rootView field.
      return new NfcCardDetailFragmentBinding((CoordinatorLayout) rootView,
          addSuccessEncryptImage, addSuccessEncryptText, cardBgView, floatButton, goCoverSettingTv,
          iconRing, itemImgSelectContent, labelInfo, percentContainer, retrieveCv, retrieveTV,
          rootView_, scView);
    }
    // getResourceName gives the full package:type/entry form, for example ending in id/scView,
    // which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
