/*
 * Gives typed access to one top-menu item layout: a ConstraintLayout root with a NetworkImageView
 * and a COUIHintRedDot found by id. inflate builds the tree and defers to bind, which checks both
 * children before constructing the holder, so a returned binding never carries a missing view.
 */
package com.cyvonia.cardpack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.reddot.COUIHintRedDot;
import com.cyvonia.baseui.widget.NetworkImageView;
import com.cyvonia.cardpack.CardPackResources;

public final class ItemTopMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NetworkImageView ivMenuItem;

  @NonNull
  public final COUIHintRedDot redDot;

  private ItemTopMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull NetworkImageView ivMenuItem, @NonNull COUIHintRedDot redDot) {
    this.rootView = rootView;
    this.ivMenuItem = ivMenuItem;
    this.redDot = redDot;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTopMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies layout params; attaching happens below,
    // and requesting it with a null parent throws at addView.
    View root = inflater.inflate(CardPackResources.layout.item_top_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTopMenuBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this block and skips the constructor; the image is checked
    // before the red dot, so if both are absent the image's id is the one reported.
    missingId: {
      id = CardPackResources.Ids.ivMenuItem;
      NetworkImageView ivMenuItem = ViewBindings.findChildViewById(rootView, id);
      if (ivMenuItem == null) {
        break missingId;
      }

      id = CardPackResources.Ids.redDot;
      COUIHintRedDot redDot = ViewBindings.findChildViewById(rootView, id);
      if (redDot == null) {
        break missingId;
      }

      return new ItemTopMenuBinding((ConstraintLayout) rootView, ivMenuItem, redDot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
