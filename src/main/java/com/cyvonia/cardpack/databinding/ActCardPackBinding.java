/*
 * Typed holder for the act_card_pack layout. inflate creates the view tree and hands its root to
 * bind, which looks up the two required children by id and builds the binding. If a child is
 * missing, bind throws a NullPointerException naming the first id it cannot find.
 */
package com.cyvonia.cardpack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.baseui.widget.VerifyIdentityView;
import com.cyvonia.cardpack.CardPackResources;

public final class ActCardPackBinding implements ViewBinding {
  
  @NonNull
  private final ConstraintLayout rootView;
  
  @NonNull
  public final FrameLayout commFlContainer;
  
  @NonNull
  public final VerifyIdentityView flVerifyIdentity;
  
  private ActCardPackBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout commFlContainer, @NonNull VerifyIdentityView flVerifyIdentity) {
    this.rootView = rootView;
    this.commFlContainer = commFlContainer;
    this.flVerifyIdentity = flVerifyIdentity;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActCardPackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActCardPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater use parent for layout params while
    // this method decides attachment; attachToParent true needs a non-null parent, or addView
    // throws.
    View root = inflater.inflate(CardPackResources.layout.act_card_pack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActCardPackBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id set to the view that was missing, so the code after
    // the block reports that id.
    missingId: {
      id = CardPackResources.Ids.commFlContainer;
      FrameLayout commFlContainer = ViewBindings.findChildViewById(rootView, id);
      if (commFlContainer == null) {
        break missingId;
      }

      id = CardPackResources.Ids.flVerifyIdentity;
      VerifyIdentityView flVerifyIdentity = ViewBindings.findChildViewById(rootView, id);
      if (flVerifyIdentity == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout; any other type makes this cast throw
      // ClassCastException.
      return new ActCardPackBinding((ConstraintLayout) rootView, commFlContainer,
          flVerifyIdentity);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
