/*
 * Binds the card_unsupport layout: a RelativeLayout root with an ivCardFace ImageView child.
 * inflate creates the tree and delegates to bind. bind fails with a NullPointerException naming
 * ivCardFace when that child is absent, and with a ClassCastException when the root is another
 * type.
 */
package com.cyvonia.cardpack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.cardpack.CardPackResources;

public final class CardUnsupportBinding implements ViewBinding {
  
  @NonNull
  private final RelativeLayout rootView;
  
  @NonNull
  public final ImageView ivCardFace;
  
  private CardUnsupportBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivCardFace) {
    this.rootView = rootView;
    this.ivCardFace = ivCardFace;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardUnsupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardUnsupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is decided below rather than by the inflater, so inflate always returns the
    // layout root; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(CardPackResources.layout.card_unsupport, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardUnsupportBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This is the only required view, so with a single lookup a failure always reports
      // ivCardFace.
      id = CardPackResources.Ids.ivCardFace;
      ImageView ivCardFace = ViewBindings.findChildViewById(rootView, id);
      if (ivCardFace == null) {
        break missingId;
      }

      return new CardUnsupportBinding((RelativeLayout) rootView, ivCardFace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
