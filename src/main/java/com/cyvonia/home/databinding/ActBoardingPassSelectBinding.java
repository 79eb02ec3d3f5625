/*
 * Gives typed access to the act_boarding_pass_select layout, whose FrameLayout root must contain a
 * COUIButton with ID btManualInput and a FrameLayout with ID flContent. inflate creates the view
 * tree and passes its root to bind, which finds both children, casts the root and returns the
 * holder, or throws a NullPointerException naming the first ID not found.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.button.COUIButton;
import com.cyvonia.home.R;

public final class ActBoardingPassSelectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final COUIButton btManualInput;

  @NonNull
  public final FrameLayout flContent;

  private ActBoardingPassSelectBinding(@NonNull FrameLayout rootView,
      @NonNull COUIButton btManualInput, @NonNull FrameLayout flContent) {
    this.rootView = rootView;
    this.btManualInput = btManualInput;
    this.flContent = flContent;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActBoardingPassSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActBoardingPassSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only for layout params; adding the root to it happens after inflation and
    // only when attachToParent is true, which then needs parent to be non-null.
    View root = inflater.inflate(R.layout.act_boarding_pass_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActBoardingPassSelectBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btManualInput;
      COUIButton btManualInput = ViewBindings.findChildViewById(rootView, id);
      if (btManualInput == null) {
        break missingId;
      }

      id = R.id.flContent;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a FrameLayout; any other root type throws a
      // ClassCastException here.
      return new ActBoardingPassSelectBinding((FrameLayout) rootView, btManualInput, flContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
