/*
 * Binds the card_get_started layout: inflate builds the tree and passes its root to bind, which
 * requires a CardView root and four child views and exposes them as final fields. Lookups run in
 * the order btnAdd, ctlOperation, ivGuide, tvMsg. The first missing view stops the search, and its
 * resource name goes into the NullPointerException message.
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

public final class CardGetStartedBinding implements ViewBinding {
  
  @NonNull
  private final CardView rootView;
  
  @NonNull
  public final COUIButton btnAdd;
  
  @NonNull
  public final ConstraintLayout ctlOperation;
  
  @NonNull
  public final ImageView ivGuide;
  
  @NonNull
  public final TextView tvMsg;
  
  private CardGetStartedBinding(@NonNull CardView rootView, @NonNull COUIButton btnAdd,
      @NonNull ConstraintLayout ctlOperation, @NonNull ImageView ivGuide,
      @NonNull TextView tvMsg) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.ctlOperation = ctlOperation;
    this.ivGuide = ivGuide;
    this.tvMsg = tvMsg;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardGetStartedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardGetStartedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done by addView below when asked, which
    // needs a non-null parent.
    View root = inflater.inflate(CardPackResources.layout.card_get_started, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardGetStartedBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the most recent lookup; if ivGuide is missing, for example, the break leaves
    // id equal to Ids.ivGuide and the exception names ivGuide's resource.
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

      id = CardPackResources.Ids.tvMsg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      // The root must be a CardView; any other root type makes the cast throw ClassCastException.
      return new CardGetStartedBinding((CardView) rootView, btnAdd, ctlOperation, ivGuide, tvMsg);
    }
    // getResourceName turns the id back into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
