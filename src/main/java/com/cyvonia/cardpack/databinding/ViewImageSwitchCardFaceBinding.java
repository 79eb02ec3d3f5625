/*
 * Wraps a layout made of a single ImageView root. inflate produces that view and bind casts it, so
 * getRoot is the only accessor and no child is searched for.
 */
package com.cyvonia.cardpack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyvonia.cardpack.CardPackResources;

public final class ViewImageSwitchCardFaceBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private ViewImageSwitchCardFaceBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewImageSwitchCardFaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewImageSwitchCardFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation: the parent supplies layout params, but the view is added only when
    // attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(CardPackResources.layout.view_image_switch_card_face, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewImageSwitchCardFaceBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast is the only check on the view type; a root that is not an ImageView throws a
    // ClassCastException.
    return new ViewImageSwitchCardFaceBinding((ImageView) rootView);
  }
}
