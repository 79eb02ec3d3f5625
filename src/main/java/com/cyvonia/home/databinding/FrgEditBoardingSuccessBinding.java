/*
 * Binds the frg_edit_boarding_success layout: a ConstraintLayout root with a BoardingPassCardView,
 * a COUIButton, an ImageView and a TextView. The inflate overloads inflate the layout and hand the
 * root to bind. bind resolves the four children in order and either returns a fully populated
 * binding or throws an exception naming the first ID it could not find.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.button.COUIButton;
import com.cyvonia.basewallet.ui.cardView.BoardingPassCardView;
import com.cyvonia.home.R;
public final class FrgEditBoardingSuccessBinding implements ViewBinding {
  /**
   * Returned by getRoot with its concrete ConstraintLayout type; it is set from the cast root in
   * bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BoardingPassCardView cardView;

  @NonNull
  public final COUIButton opButton;

  @NonNull
  public final ImageView successLogo;

  @NonNull
  public final TextView successText;

  /**
   * Only bind creates instances, and only after every lookup has returned a view.
   */
  private FrgEditBoardingSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull BoardingPassCardView cardView, @NonNull COUIButton opButton,
      @NonNull ImageView successLogo, @NonNull TextView successText) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.opButton = opButton;
    this.successLogo = successLogo;
    this.successText = successText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrgEditBoardingSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgEditBoardingSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, while parent still shapes the LayoutParams. A true
    // attachToParent then adds the root by hand, which needs parent to be non-null.
    View root = inflater.inflate(R.layout.frg_edit_boarding_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgEditBoardingSuccessBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order cardView, opButton, successLogo, successText. If cardView is found
    // but opButton is not, id holds R.id.opButton when the break leaves this block, and the last
    // two lookups are skipped.
    missingId: {
      id = R.id.cardView;
      BoardingPassCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.opButton;
      COUIButton opButton = ViewBindings.findChildViewById(rootView, id);
      if (opButton == null) {
        break missingId;
      }

      id = R.id.successLogo;
      ImageView successLogo = ViewBindings.findChildViewById(rootView, id);
      if (successLogo == null) {
        break missingId;
      }

      id = R.id.successText;
      TextView successText = ViewBindings.findChildViewById(rootView, id);
      if (successText == null) {
        break missingId;
      }

      // Reached only when all four views were found; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new FrgEditBoardingSuccessBinding((ConstraintLayout) rootView, cardView, opButton,
          successLogo, successText);
    }
    // Reports only the first missing view, using its resource name rather than the raw integer ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
