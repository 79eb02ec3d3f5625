/*
 * Binds the card_quick_invalid layout, whose FrameLayout root must contain an ivInvalid ImageView.
 * inflate builds the tree, and bind checks for that single view, throwing a NullPointerException
 * with its resource name when it is absent.
 */
package com.cyvonia.cardpack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.cardpack.CardPackResources;

public final class CardQuickInvalidBinding implements ViewBinding {
  
  @NonNull
  private final FrameLayout rootView;
  
  @NonNull
  public final ImageView ivInvalid;
  
  private CardQuickInvalidBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivInvalid) {
    this.rootView = rootView;
    this.ivInvalid = ivInvalid;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardQuickInvalidBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardQuickInvalidBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach set to false, so the returned view is the layout root, which bind
    // casts; attachToParent true requires a non-null parent.
    View root = inflater.inflate(CardPackResources.layout.card_quick_invalid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardQuickInvalidBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // findChildViewById searches the root's children, so ivInvalid cannot be the root view
      // itself.
      id = CardPackResources.Ids.ivInvalid;
      ImageView ivInvalid = ViewBindings.findChildViewById(rootView, id);
      if (ivInvalid == null) {
        break missingId;
      }

      // A root that is not a FrameLayout makes the cast throw ClassCastException.
      return new CardQuickInvalidBinding((FrameLayout) rootView, ivInvalid);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
