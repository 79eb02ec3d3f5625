/*
 * Binds the frg_e_money_detect layout: a bottom tip text view, a Lottie animation view and two
 * more text views under a ConstraintLayout root. The single-argument inflate delegates to the
 * three-argument one, which inflates detached, optionally attaches to the parent, then calls bind.
 * bind requires all four children and throws, naming the first absent one.
 */
package com.cyvonia.nfccard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.cyvonia.nfccard.R;
public final class FrgEMoneyDetectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bottomTips;

  @NonNull
  public final LottieAnimationView lottieAnimationView;

  @NonNull
  public final TextView subTips;

  @NonNull
  public final TextView tips;

  private FrgEMoneyDetectBinding(@NonNull ConstraintLayout rootView, @NonNull TextView bottomTips,
      @NonNull LottieAnimationView lottieAnimationView, @NonNull TextView subTips,
      @NonNull TextView tips) {
    this.rootView = rootView;
    this.bottomTips = bottomTips;
    this.lottieAnimationView = lottieAnimationView;
    this.subTips = subTips;
    this.tips = tips;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrgEMoneyDetectBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to no parent and no attachment, so the returned root has no container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgEMoneyDetectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root instead of the parent, so bind receives
    // the view whose children it searches.
    View root = inflater.inflate(R.layout.frg_e_money_detect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgEMoneyDetectBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      // Lookups run bottomTips, lottieAnimationView, subTips, tips; e.g. if both subTips and tips
      // are missing, the error names subTips.
      id = R.id.bottomTips;
      TextView bottomTips = ViewBindings.findChildViewById(rootView, id);
      if (bottomTips == null) {
        break missingId;
      }

      id = R.id.lottieAnimationView;
      LottieAnimationView lottieAnimationView = ViewBindings.findChildViewById(rootView, id);
      if (lottieAnimationView == null) {
        break missingId;
      }

      id = R.id.subTips;
      TextView subTips = ViewBindings.findChildViewById(rootView, id);
      if (subTips == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      // Built only after all four lookups succeed; the unchecked cast throws ClassCastException if
      // the layout root is not a ConstraintLayout.
      return new FrgEMoneyDetectBinding((ConstraintLayout) rootView, bottomTips,
          lottieAnimationView, subTips, tips);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
