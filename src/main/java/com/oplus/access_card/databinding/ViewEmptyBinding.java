/*
 * Inflates or wraps the view_empty layout, whose ConstraintLayout root holds an action COUIButton,
 * an ImageView and a plain View with id line. bind looks up the three children in a fixed order
 * and stops at the first one that is absent, throwing with that id's name. Only when all three are
 * present does it build the holder, and both inflate overloads reach it after inflating.
 */
package com.oplus.access_card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.button.COUIButton;
import com.oplus.access_card.R;

public final class ViewEmptyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final COUIButton emptyViewAction;

  @NonNull
  public final ImageView emptyViewIv;

  @NonNull
  public final View line;

  /**
   * Same object as rootView; bind fills both from one cast of the root.
   */
  @NonNull
  public final ConstraintLayout nfcCardListEmptyview;

  private ViewEmptyBinding(@NonNull ConstraintLayout rootView, @NonNull COUIButton emptyViewAction,
      @NonNull ImageView emptyViewIv, @NonNull View line,
      @NonNull ConstraintLayout nfcCardListEmptyview) {
    this.rootView = rootView;
    this.emptyViewAction = emptyViewAction;
    this.emptyViewIv = emptyViewIv;
    this.line = line;
    this.nfcCardListEmptyview = nfcCardListEmptyview;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with no parent and no attaching, so the returned root is free to be added to any
   * container later.
   */
  @NonNull
  public static ViewEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewEmptyBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      // Checks run in field order, and the block is left at the first miss. If both empty_view_iv
      // and line are absent, the message names only empty_view_iv.
      id = R.id.empty_view_action;
      COUIButton emptyViewAction = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewAction == null) {
        break missingId;
      }

      id = R.id.empty_view_iv;
      ImageView emptyViewIv = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewIv == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      // Cast only after all three lookups succeed, so a missing child is reported ahead of a wrong
      // root type.
      ConstraintLayout nfcCardListEmptyview = (ConstraintLayout) rootView;

      return new ViewEmptyBinding((ConstraintLayout) rootView, emptyViewAction, emptyViewIv, line,
          nfcCardListEmptyview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
