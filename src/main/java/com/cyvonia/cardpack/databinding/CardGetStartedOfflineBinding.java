/*
 * Binds card_get_started_offline, which holds the four views of card_get_started plus textOnPic.
 * inflate builds the tree and passes the root to bind. bind requires a CardView root and five
 * child views, checked in the order btnAdd, ctlOperation, ivGuide, textOnPic, tvMsg, and throws a
 * NullPointerException naming the first missing id. FrgCardOfflineAccessBinding reuses bind on its
 * vCardFace child, so that child must meet the same rules.
 */
package com.cyvonia.cardpack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.button.COUIButton;
import com.cyvonia.cardpack.CardPackResources;

public final class CardGetStartedOfflineBinding implements ViewBinding {
  
  @NonNull
  private final CardView rootView;
  
  @NonNull
  public final COUIButton btnAdd;
  
  @NonNull
  public final ConstraintLayout ctlOperation;
  
  @NonNull
  public final ImageView ivGuide;
  
  @NonNull
  public final TextView textOnPic;
  
  @NonNull
  public final TextView tvMsg;
  
  private CardGetStartedOfflineBinding(@NonNull CardView rootView, @NonNull COUIButton btnAdd,
      @NonNull ConstraintLayout ctlOperation, @NonNull ImageView ivGuide,
      @NonNull TextView textOnPic, @NonNull TextView tvMsg) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.ctlOperation = ctlOperation;
    this.ivGuide = ivGuide;
    this.textOnPic = textOnPic;
    this.tvMsg = tvMsg;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardGetStartedOfflineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardGetStartedOfflineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the inflater returns the layout root itself rather than
    // parent, and that root is what bind expects.
    View root = inflater.inflate(CardPackResources.layout.card_get_started_offline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardGetStartedOfflineBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out with id left at that view's id; reaching the return means all five
    // views were found.
    missingId: {
      id = CardPackResources.Ids.btnAdd;
      COUIButton btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = CardPackResources.Ids.ctlOperation;
      ConstraintLayout ctlOperation = ViewBindings.findChildViewById(rootView, id);
      if (ctlOperation == null) {
        break missingId;
      }

      id = CardPackResources.Ids.ivGuide;
      ImageView ivGuide = ViewBindings.findChildViewById(rootView, id);
      if (ivGuide == null) {
        break missingId;
      }

      // textOnPic is the one view this binding requires beyond CardGetStartedBinding's set, so a
      // card_get_started layout without it fails here.
      id = CardPackResources.Ids.textOnPic;
      TextView textOnPic = ViewBindings.findChildViewById(rootView, id);
      if (textOnPic == null) {
        break missingId;
      }

      id = CardPackResources.Ids.tvMsg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      // The cast requires the root to be a CardView.
      return new CardGetStartedOfflineBinding((CardView) rootView, btnAdd, ctlOperation, ivGuide,
          textOnPic, tvMsg);
    }
    // Reached only through a break, with id naming the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
