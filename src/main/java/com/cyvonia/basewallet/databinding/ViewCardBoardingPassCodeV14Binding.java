/*
 * Binds the view_card_boarding_pass_code_v1_4 layout, which has only a content-code ImageView
 * under a ConstraintLayout root. inflate follows the detached-inflate, optional-attach, bind
 * sequence, and with a single required child, bind uses one null check instead of a labeled block.
 */
package com.cyvonia.basewallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.basewallet.R;
public final class ViewCardBoardingPassCodeV14Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView contentCode;

  private ViewCardBoardingPassCodeV14Binding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView contentCode) {
    this.rootView = rootView;
    this.contentCode = contentCode;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCardBoardingPassCodeV14Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCardBoardingPassCodeV14Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached with parent used only for layout params, so the same root reaches bind
    // whether or not it is attached below.
    View root = inflater.inflate(R.layout.view_card_boarding_pass_code_v1_4, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCardBoardingPassCodeV14Binding bind(@NonNull View rootView) {
    // findChildViewById searches rootView's descendants for this id and yields null when none
    // matches.
    int id = R.id.contentCode;
    ImageView contentCode = ViewBindings.findChildViewById(rootView, id);
    if (contentCode == null) {
      // The message uses the resource name of contentCode, the only view this binding requires.
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // The root must be a ConstraintLayout, or this cast throws ClassCastException after the child
    // was found.
    return new ViewCardBoardingPassCodeV14Binding((ConstraintLayout) rootView, contentCode);
  }
}
