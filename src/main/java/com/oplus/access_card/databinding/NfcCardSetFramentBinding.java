/*
 * Binds the card setup layout R.layout.nfc_card_set_frament. Its percent-width root holds a card
 * preview, a RecyclerView, a FrameLayout container, a next-step button, a scroll view, and text
 * and image views. inflate builds the tree and always calls bind, which finds eight children by ID
 * and throws a NullPointerException naming the first one absent. The root object is exposed both
 * through getRoot and as percentContainer, so a binding exists only when every listed view is
 * present.
 */
package com.oplus.access_card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.button.COUIButton;
import com.coui.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.coui.appcompat.textview.COUITextView;
import com.oplus.access_card.R;
import com.oplus.accesscard.nfc_card.card.widget.NFCCardView;

public final class NfcCardSetFramentBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind passes the same object as percentContainer.
   */
  @NonNull
  private final COUIPercentWidthConstraintLayout rootView;

  @NonNull
  public final NFCCardView coverCard;

  @NonNull
  public final RecyclerView coverList;

  @NonNull
  public final FrameLayout editCardNameFragment;

  @NonNull
  public final ImageView moreIv;

  @NonNull
  public final COUITextView moreTv;

  @NonNull
  public final COUIButton nextStep;

  @NonNull
  public final COUIPercentWidthConstraintLayout percentContainer;

  @NonNull
  public final NestedScrollView scView;

  @NonNull
  public final COUITextView selectText;

  /**
   * Private, so instances come only from bind, after all eight child searches have returned
   * non-null.
   */
  private NfcCardSetFramentBinding(@NonNull COUIPercentWidthConstraintLayout rootView,
      @NonNull NFCCardView coverCard, @NonNull RecyclerView coverList,
      @NonNull FrameLayout editCardNameFragment, @NonNull ImageView moreIv,
      @NonNull COUITextView moreTv, @NonNull COUIButton nextStep,
      @NonNull COUIPercentWidthConstraintLayout percentContainer, @NonNull NestedScrollView scView,
      @NonNull COUITextView selectText) {
    this.rootView = rootView;
    this.coverCard = coverCard;
    this.coverList = coverList;
    this.editCardNameFragment = editCardNameFragment;
    this.moreIv = moreIv;
    this.moreTv = moreTv;
    this.nextStep = nextStep;
    this.percentContainer = percentContainer;
    this.scView = scView;
    this.selectText = selectText;
  }

  @Override
  @NonNull
  public COUIPercentWidthConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NfcCardSetFramentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NfcCardSetFramentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout params from parent without being attached. Attaching happens below
    // only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.nfc_card_set_frament, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NfcCardSetFramentBinding bind(@NonNull View rootView) {
    int id;
    // Searches run in field order, and each one assigns id first, so a break leaves id on the
    // failing view. Example: with moreTv absent, coverCard through moreIv are found, id is
    // R.id.moreTv at the break, and the message names it.
    missingId: {
      id = R.id.coverCard;
      NFCCardView coverCard = ViewBindings.findChildViewById(rootView, id);
      if (coverCard == null) {
        break missingId;
      }

      id = R.id.coverList;
      RecyclerView coverList = ViewBindings.findChildViewById(rootView, id);
      if (coverList == null) {
        break missingId;
      }

      id = R.id.editCardNameFragment;
      FrameLayout editCardNameFragment = ViewBindings.findChildViewById(rootView, id);
      if (editCardNameFragment == null) {
        break missingId;
      }

      id = R.id.moreIv;
      ImageView moreIv = ViewBindings.findChildViewById(rootView, id);
      if (moreIv == null) {
        break missingId;
      }

      id = R.id.moreTv;
      COUITextView moreTv = ViewBindings.findChildViewById(rootView, id);
      if (moreTv == null) {
        break missingId;
      }

      id = R.id.next_step;
      COUIButton nextStep = ViewBindings.findChildViewById(rootView, id);
      if (nextStep == null) {
        break missingId;
      }

      // Taken from the root by cast, since the child search skips rootView. This runs before
      // scView and selectText are searched, so a root of another class throws ClassCastException
      // even if those views are missing.
      COUIPercentWidthConstraintLayout percentContainer = (COUIPercentWidthConstraintLayout) rootView;

      id = R.id.scView;
      NestedScrollView scView = ViewBindings.findChildViewById(rootView, id);
      if (scView == null) {
        break missingId;
      }

      id = R.id.selectText;
      COUITextView selectText = ViewBindings.findChildViewById(rootView, id);
      if (selectText == null) {
        break missingId;
      }

      // The root appears twice in the constructor call, as the binding root and again as
      // percentContainer.
      return new NfcCardSetFramentBinding((COUIPercentWidthConstraintLayout) rootView, coverCard,
          coverList, editCardNameFragment, moreIv, moreTv, nextStep, percentContainer, scView,
          selectText);
    }
    // getResourceName returns the package:type/entry form, for example ending in id/next_step for
    // the button, and it follows the message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
