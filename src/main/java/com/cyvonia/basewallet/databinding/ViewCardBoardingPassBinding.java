/*
 * Binds the view_card_boarding_pass layout, whose root is a ScalingFrameLayout holding two text
 * labels, three images, a ConstraintLayout and a LinearLayout container, and a ViewStub. inflate
 * builds the tree detached, optionally adds it to the given parent, and passes the root to bind.
 * bind resolves eight required children in a fixed order and throws with the resource name of the
 * first missing id. Otherwise it casts the root and returns a binding whose fields all refer to
 * views of that one tree.
 */
package com.cyvonia.basewallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.baseui.widget.ScalingFrameLayout;
import com.cyvonia.basewallet.R;
public final class ViewCardBoardingPassBinding implements ViewBinding {
  @NonNull
  private final ScalingFrameLayout rootView;

  @NonNull
  public final TextView airlineName;

  /**
   * This stays pointing at the stub object. Once ViewStub.inflate runs, the stub replaces itself
   * in the hierarchy, so the inflated content is the view that call returns, not this field.
   */
  @NonNull
  public final ViewStub bottomPart;

  @NonNull
  public final ImageView cardBackground;

  @NonNull
  public final ImageView cardBackgroundExpand;

  @NonNull
  public final ImageView cardIcon;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final LinearLayout contentPartLL;

  @NonNull
  public final TextView flightNumber;

  private ViewCardBoardingPassBinding(@NonNull ScalingFrameLayout rootView,
      @NonNull TextView airlineName, @NonNull ViewStub bottomPart,
      @NonNull ImageView cardBackground, @NonNull ImageView cardBackgroundExpand,
      @NonNull ImageView cardIcon, @NonNull ConstraintLayout clContent,
      @NonNull LinearLayout contentPartLL, @NonNull TextView flightNumber) {
    this.rootView = rootView;
    this.airlineName = airlineName;
    this.bottomPart = bottomPart;
    this.cardBackground = cardBackground;
    this.cardBackgroundExpand = cardBackgroundExpand;
    this.cardIcon = cardIcon;
    this.clContent = clContent;
    this.contentPartLL = contentPartLL;
    this.flightNumber = flightNumber;
  }

  @Override
  @NonNull
  public ScalingFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCardBoardingPassBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCardBoardingPassBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here; parent only supplies layout params, and attaching is left
    // to the addView call below.
    View root = inflater.inflate(R.layout.view_card_boarding_pass, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCardBoardingPassBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Lookup order follows the field order. If flightNumber alone is missing, seven lookups
    // succeed and the exception names flightNumber.
    missingId: {
      id = R.id.airlineName;
      TextView airlineName = ViewBindings.findChildViewById(rootView, id);
      if (airlineName == null) {
        break missingId;
      }

      id = R.id.bottomPart;
      // The stub is found only while it is still in the tree. Binding a tree whose stub has
      // already replaced itself fails at this lookup, unless another view there now carries the
      // same id.
      ViewStub bottomPart = ViewBindings.findChildViewById(rootView, id);
      if (bottomPart == null) {
        break missingId;
      }

      id = R.id.cardBackground;
      ImageView cardBackground = ViewBindings.findChildViewById(rootView, id);
      if (cardBackground == null) {
        break missingId;
      }

      id = R.id.cardBackgroundExpand;
      ImageView cardBackgroundExpand = ViewBindings.findChildViewById(rootView, id);
      if (cardBackgroundExpand == null) {
        break missingId;
      }

      id = R.id.cardIcon;
      ImageView cardIcon = ViewBindings.findChildViewById(rootView, id);
      if (cardIcon == null) {
        break missingId;
      }

      id = R.id.clContent;
      ConstraintLayout clContent = ViewBindings.findChildViewById(rootView, id);
      if (clContent == null) {
        break missingId;
      }

      id = R.id.contentPartLL;
      LinearLayout contentPartLL = ViewBindings.findChildViewById(rootView, id);
      if (contentPartLL == null) {
        break missingId;
      }

      id = R.id.flightNumber;
      TextView flightNumber = ViewBindings.findChildViewById(rootView, id);
      if (flightNumber == null) {
        break missingId;
      }

      // The root must be a ScalingFrameLayout for this cast; it is checked only after every child
      // lookup has passed.
      return new ViewCardBoardingPassBinding((ScalingFrameLayout) rootView, airlineName, bottomPart,
          cardBackground, cardBackgroundExpand, cardIcon, clContent, contentPartLL, flightNumber);
    }
    // id still holds whichever lookup broke out, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
