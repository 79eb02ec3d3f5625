/*
 * Binds the card monitoring layout R.layout.nfc_card_monitor_frament. Its
 * COUIPercentWidthConstraintLayout root holds three TextViews and a LottieAnimationView. inflate
 * builds the tree and always calls bind, which finds the four child views by ID and throws a
 * NullPointerException naming the first one absent. The root serves both as the result of getRoot
 * and as the percentContainer field.
 */
package com.oplus.access_card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.coui.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.oplus.access_card.R;

public final class NfcCardMonitorFramentBinding implements ViewBinding {
  @NonNull
  private final COUIPercentWidthConstraintLayout rootView;

  @NonNull
  public final TextView cardSubTv;

  @NonNull
  public final TextView cardUseHelp;

  @NonNull
  public final LottieAnimationView identifyingAnim;

  /**
   * Same object as the root returned by getRoot, not a separate child view.
   */
  @NonNull
  public final COUIPercentWidthConstraintLayout percentContainer;

  @NonNull
  public final TextView tvProgress;

  private NfcCardMonitorFramentBinding(@NonNull COUIPercentWidthConstraintLayout rootView,
      @NonNull TextView cardSubTv, @NonNull TextView cardUseHelp,
      @NonNull LottieAnimationView identifyingAnim,
      @NonNull COUIPercentWidthConstraintLayout percentContainer, @NonNull TextView tvProgress) {
    this.rootView = rootView;
    this.cardSubTv = cardSubTv;
    this.cardUseHelp = cardUseHelp;
    this.identifyingAnim = identifyingAnim;
    this.percentContainer = percentContainer;
    this.tvProgress = tvProgress;
  }

  @Override
  @NonNull
  public COUIPercentWidthConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NfcCardMonitorFramentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NfcCardMonitorFramentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout params from parent but is attached only when attachToParent is true,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.nfc_card_monitor_frament, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NfcCardMonitorFramentBinding bind(@NonNull View rootView) {
    int id;
    // Views are searched in the order cardSubTv, cardUseHelp, identifyingAnim, tvProgress. id
    // keeps the last ID searched, so after a break it names the missing view; for example, it
    // names tvProgress when only that one is absent.
    missingId: {
      id = R.id.cardSubTv;
      TextView cardSubTv = ViewBindings.findChildViewById(rootView, id);
      if (cardSubTv == null) {
        break missingId;
      }

      id = R.id.cardUseHelp;
      TextView cardUseHelp = ViewBindings.findChildViewById(rootView, id);
      if (cardUseHelp == null) {
        break missingId;
      }

      id = R.id.identifyingAnim;
      LottieAnimationView identifyingAnim = ViewBindings.findChildViewById(rootView, id);
      if (identifyingAnim == null) {
        break missingId;
      }

      // percentContainer is the root itself, taken by cast because findChildViewById never matches
      // rootView. A root of another class throws ClassCastException here, before tvProgress is
      // searched.
      COUIPercentWidthConstraintLayout percentContainer = (COUIPercentWidthConstraintLayout) rootView;

      id = R.id.tvProgress;
      TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvProgress == null) {
        break missingId;
      }

      // The root is passed twice, once as the binding root and once as percentContainer.
      return new NfcCardMonitorFramentBinding((COUIPercentWidthConstraintLayout) rootView,
          cardSubTv, cardUseHelp, identifyingAnim, percentContainer, tvProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
