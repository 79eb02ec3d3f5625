/*
 * Binds the act_custom_card_associated_pic_preview layout, which needs only one child, an
 * ImageView with ID ivBoardingCard under a FrameLayout root. bind looks that child up and returns
 * the holder, or throws a NullPointerException naming the ID; the inflate overloads build the tree
 * and route it through bind.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.home.R;

public final class ActCustomCardAssociatedPicPreviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView ivBoardingCard;

  private ActCustomCardAssociatedPicPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView ivBoardingCard) {
    this.rootView = rootView;
    this.ivBoardingCard = ivBoardingCard;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActCustomCardAssociatedPicPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is built with no container layout params and stays unattached
    // until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActCustomCardAssociatedPicPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_custom_card_associated_pic_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActCustomCardAssociatedPicPreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ivBoardingCard;
      ImageView ivBoardingCard = ViewBindings.findChildViewById(rootView, id);
      if (ivBoardingCard == null) {
        break missingId;
      }

      return new ActCustomCardAssociatedPicPreviewBinding((FrameLayout) rootView, ivBoardingCard);
    }
    // This line is reached only through the break above, so id here is always ivBoardingCard's ID
    // and the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
