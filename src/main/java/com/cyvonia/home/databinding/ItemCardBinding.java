/*
 * Wraps layout item_card, a ConstraintLayout whose one required child, flContainer, is an
 * InterceptingFrameLayout from the app's widget package. inflate builds the tree and bind
 * validates it, so callers can reach the container without their own findViewById or casts.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.home.R;
import com.cyvonia.home.widget.InterceptingFrameLayout;

public final class ItemCardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final InterceptingFrameLayout flContainer;

  private ItemCardBinding(@NonNull ConstraintLayout rootView,
      @NonNull InterceptingFrameLayout flContainer) {
    this.rootView = rootView;
    this.flContainer = flContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflation from attaching; the parent only contributes layout params.
    // Attaching happens in the following addView, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardBinding bind(@NonNull View rootView) {
    int id = R.id.flContainer;
    // The result is assigned straight to InterceptingFrameLayout, so a view with this ID but
    // another class throws ClassCastException here instead of being reported as missing.
    InterceptingFrameLayout flContainer = ViewBindings.findChildViewById(rootView, id);
    if (flContainer == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Casting the root throws ClassCastException if the inflated top view is not a
    // ConstraintLayout.
    return new ItemCardBinding((ConstraintLayout) rootView, flContainer);
  }
}
