/*
 * Gives typed access to the new-user guide layout, a CardView root whose add button, operation
 * ConstraintLayout, guide image and message text are found by id. Control runs inflate, then bind,
 * then the private constructor. bind constructs only once all four lookups succeed, and the fields
 * are final, so the holder keeps these exact view instances for its lifetime.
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

public final class LayoutNewUserGuideBinding implements ViewBinding {
  /**
   * Typed as CardView because bind casts the root to that type, and getRoot returns it with the
   * same type.
   */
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

  private LayoutNewUserGuideBinding(@NonNull CardView rootView, @NonNull COUIButton btnAdd,
      @NonNull ConstraintLayout ctlOperation, @NonNull ImageView ivGuide, @NonNull TextView tvMsg) {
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
  public static LayoutNewUserGuideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNewUserGuideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so a given parent only contributes layout params; with attachToParent
    // true the parent must be non-null.
    View root = inflater.inflate(CardPackResources.layout.layout_new_user_guide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNewUserGuideBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Lookups run btnAdd, ctlOperation, ivGuide, tvMsg; the first null breaks out with id still
    // set to that view, so a layout missing only ivGuide reports ivGuide's name.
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

      // A root that is not a CardView throws a ClassCastException here even when all four children
      // were found.
      return new LayoutNewUserGuideBinding((CardView) rootView, btnAdd, ctlOperation, ivGuide,
          tvMsg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
