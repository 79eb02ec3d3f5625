/*
 * Wraps frg_default_switch, exposing a card switch face view and a placeholder view under a
 * ConstraintLayout root. inflate creates the tree detached, attaches it to the parent only on
 * request, and calls bind. bind checks the face under a basewallet R id first and the placeholder
 * under a CardPackResources id second. It throws a NullPointerException naming whichever child is
 * missing first.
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

import com.cyvonia.basewallet.R;
import com.cyvonia.basewallet.ui.widget.cardswitch.CardSwitchFaceView;
import com.cyvonia.cardpack.CardPackResources;

/**
 * Binds frg_default_switch. The card face id comes from AppResources and the placeholder id from
 * CardPackResources.
 */
public final class FrgDefaultSwitchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardSwitchFaceView vCardFace;

  /**
   * Typed as plain View, so any view class under this id is accepted.
   */
  @NonNull
  public final View vPlaceHolder;

  private FrgDefaultSwitchBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardSwitchFaceView vCardFace, @NonNull View vPlaceHolder) {
    this.rootView = rootView;
    this.vCardFace = vCardFace;
    this.vPlaceHolder = vPlaceHolder;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrgDefaultSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgDefaultSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(CardPackResources.layout.frg_default_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgDefaultSwitchBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id kept for the error message.
    int id;
    // Order matters for the message: if both children are missing, only R.id.vCardFace is
    // reported, because the block breaks at the first failure.
    missingId: {
      id = R.id.vCardFace;
      CardSwitchFaceView vCardFace = ViewBindings.findChildViewById(rootView, id);
      if (vCardFace == null) {
        break missingId;
      }

      id = CardPackResources.Ids.vPlaceHolder;
      View vPlaceHolder = ViewBindings.findChildViewById(rootView, id);
      if (vPlaceHolder == null) {
        break missingId;
      }

      // The root is not checked earlier. A root that is not a ConstraintLayout fails with
      // ClassCastException only here, after both children were found.
      return new FrgDefaultSwitchBinding((ConstraintLayout) rootView, vCardFace, vPlaceHolder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
