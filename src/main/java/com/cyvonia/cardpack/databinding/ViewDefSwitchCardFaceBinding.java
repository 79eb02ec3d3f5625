/*
 * Binds a layout whose root is itself a CardSwitchFaceView and which has no child views referenced
 * by id. bind only checks for null and casts, so getRoot is the single way to reach the view.
 */
package com.cyvonia.cardpack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyvonia.basewallet.ui.widget.cardswitch.CardSwitchFaceView;
import com.cyvonia.cardpack.CardPackResources;

public final class ViewDefSwitchCardFaceBinding implements ViewBinding {
  @NonNull
  private final CardSwitchFaceView rootView;

  private ViewDefSwitchCardFaceBinding(@NonNull CardSwitchFaceView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CardSwitchFaceView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewDefSwitchCardFaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewDefSwitchCardFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(CardPackResources.layout.view_def_switch_card_face, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewDefSwitchCardFaceBinding bind(@NonNull View rootView) {
    // Explicit null check despite @NonNull: a null root fails here with the message "rootView"
    // rather than somewhere later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No id lookups are needed; the cast throws a ClassCastException if the inflated root is some
    // other view type.
    return new ViewDefSwitchCardFaceBinding((CardSwitchFaceView) rootView);
  }
}
