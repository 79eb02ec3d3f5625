/*
 * Wraps item_overflow_button, an overflow icon with a COUI hint red dot under a ConstraintLayout
 * root. Both inflate overloads end in bind. bind finds the ImageView and then the red dot, and
 * returns the binding only when both exist.
 */
package com.cyvonia.cardpack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.reddot.COUIHintRedDot;
import com.cyvonia.cardpack.CardPackResources;

/**
 * Binds item_overflow_button. Both child ids come from CardPackResources, and neither child may be
 * missing.
 */
public final class ItemOverflowButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivOverflow;

  /**
   * Typed as the COUI red dot widget. The lookup's generic result is cast to it, so another class
   * under this id throws ClassCastException in bind.
   */
  @NonNull
  public final COUIHintRedDot redDotOverflow;

  private ItemOverflowButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivOverflow, @NonNull COUIHintRedDot redDotOverflow) {
    this.rootView = rootView;
    this.ivOverflow = ivOverflow;
    this.redDotOverflow = redDotOverflow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOverflowButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOverflowButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so layout params can be built. Attaching is done by hand below, so
    // the value handed to bind is the button root, not the parent.
    View root = inflater.inflate(CardPackResources.layout.item_overflow_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOverflowButtonBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = CardPackResources.Ids.ivOverflow;
      ImageView ivOverflow = ViewBindings.findChildViewById(rootView, id);
      if (ivOverflow == null) {
        break missingId;
      }

      id = CardPackResources.Ids.redDotOverflow;
      COUIHintRedDot redDotOverflow = ViewBindings.findChildViewById(rootView, id);
      if (redDotOverflow == null) {
        break missingId;
      }

      return new ItemOverflowButtonBinding((ConstraintLayout) rootView, ivOverflow, redDotOverflow);
    }
    // Example: if redDotOverflow is missing, ivOverflow was already found but is dropped, and the
    // message names CardPackResources.Ids.redDotOverflow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
