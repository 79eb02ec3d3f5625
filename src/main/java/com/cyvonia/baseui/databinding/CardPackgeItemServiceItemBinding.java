/*
 * View binding for card_packge_item_service_item, a layout made of a single ImageView that is both
 * root and ivService; bind only checks that the root is non-null and is an ImageView.
 */
package com.cyvonia.baseui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyvonia.baseui.R;
public final class CardPackgeItemServiceItemBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView ivService;

  private CardPackgeItemServiceItemBinding(@NonNull ImageView rootView,
      @NonNull ImageView ivService) {
    this.rootView = rootView;
    this.ivService = ivService;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardPackgeItemServiceItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardPackgeItemServiceItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; when attachToParent is true the view is added
    // by hand, and parent must then not be null.
    View root = inflater.inflate(R.layout.card_packge_item_service_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardPackgeItemServiceItemBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Casting a root that is not an ImageView throws ClassCastException; a null root never reaches
    // this line because of the check above.
    ImageView ivService = (ImageView) rootView;

    return new CardPackgeItemServiceItemBinding((ImageView) rootView, ivService);
  }
}
