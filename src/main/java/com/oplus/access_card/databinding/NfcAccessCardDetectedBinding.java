/*
 * Wraps the inflated views of the detected-access-card screen in typed fields. inflate creates the
 * layout without attaching it, adds it to the parent afterwards when asked, and passes the root to
 * bind. bind resolves six children by id and throws a NullPointerException naming the first one
 * absent. The root is stored twice: in the private rootView_ field returned by getRoot, and in the
 * public rootView field. Both hold the same CoordinatorLayout reference.
 */
package com.oplus.access_card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.button.COUIButton;
import com.coui.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.coui.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.COUIDividerAppBarLayout;
import com.oplus.access_card.R;
import com.oplus.accesscard.nfc_card.card.widget.NFCCardView;

public final class NfcAccessCardDetectedBinding implements ViewBinding {
  /**
   * This is returned by getRoot and holds the same reference as the public rootView field.
   */
  @NonNull
  private final CoordinatorLayout rootView_;

  @NonNull
  public final COUIDividerAppBarLayout appBarLayout;

  @NonNull
  public final TextView cardDetectTx;

  @NonNull
  public final COUIButton copyCardToPhoneBtn;

  @NonNull
  public final NFCCardView detectCard;

  @NonNull
  public final COUIPercentWidthConstraintLayout percentContainer;

  /**
   * bind does not look this up by id; it fills it with the root itself, so it is the same
   * reference getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final COUIToolbar toolbar;

  private NfcAccessCardDetectedBinding(@NonNull CoordinatorLayout rootView_,
      @NonNull COUIDividerAppBarLayout appBarLayout, @NonNull TextView cardDetectTx,
      @NonNull COUIButton copyCardToPhoneBtn, @NonNull NFCCardView detectCard,
      @NonNull COUIPercentWidthConstraintLayout percentContainer,
      @NonNull CoordinatorLayout rootView, @NonNull COUIToolbar toolbar) {
    this.rootView_ = rootView_;
    this.appBarLayout = appBarLayout;
    this.cardDetectTx = cardDetectTx;
    this.copyCardToPhoneBtn = copyCardToPhoneBtn;
    this.detectCard = detectCard;
    this.percentContainer = percentContainer;
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static NfcAccessCardDetectedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NfcAccessCardDetectedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root layout params from the parent
    // without adding it. A true attachToParent with a null parent makes addView throw a
    // NullPointerException.
    View root = inflater.inflate(R.layout.nfc_access_card_detected, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NfcAccessCardDetectedBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first view that is missing.
    int id;
    // Ids are tried in the order written, so a layout lacking both copyCardToPhoneBtn and toolbar
    // reports copyCardToPhoneBtn.
    missingId: {
      id = R.id.appBarLayout;
      COUIDividerAppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.card_detect_tx;
      TextView cardDetectTx = ViewBindings.findChildViewById(rootView, id);
      if (cardDetectTx == null) {
        break missingId;
      }

      id = R.id.copyCardToPhoneBtn;
      COUIButton copyCardToPhoneBtn = ViewBindings.findChildViewById(rootView, id);
      if (copyCardToPhoneBtn == null) {
        break missingId;
      }

      id = R.id.detect_card;
      NFCCardView detectCard = ViewBindings.findChildViewById(rootView, id);
      if (detectCard == null) {
        break missingId;
      }

      id = R.id.percent_container;
      COUIPercentWidthConstraintLayout percentContainer = ViewBindings.findChildViewById(rootView, id);
      if (percentContainer == null) {
        break missingId;
      }

      // The root needs no lookup. Because this cast runs before the toolbar check, a root that is
      // not a CoordinatorLayout throws ClassCastException even when the toolbar is missing too.
      CoordinatorLayout rootView_ = (CoordinatorLayout) rootView;

      id = R.id.toolbar;
      COUIToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The first argument and rootView_ are the same reference, one for each root field.
      return new NfcAccessCardDetectedBinding((CoordinatorLayout) rootView, appBarLayout,
          cardDetectTx, copyCardToPhoneBtn, detectCard, percentContainer, rootView_, toolbar);
    }
    // The message carries the id's full package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
