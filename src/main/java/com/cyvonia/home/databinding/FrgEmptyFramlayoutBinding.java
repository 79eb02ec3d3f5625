/*
 * Wraps the frg_empty_framlayout root, a ConstraintLayout with no child views bound. inflate
 * creates it and delegates to bind, which only checks for null and casts, so the binding exposes
 * nothing but getRoot.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.cyvonia.home.R;
public final class FrgEmptyFramlayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private FrgEmptyFramlayoutBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrgEmptyFramlayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgEmptyFramlayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent gives layout params only; addView below attaches the view and requires a non-null
    // parent when attachToParent is true.
    final View view = inflater.inflate(R.layout.frg_empty_framlayout, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return FrgEmptyFramlayoutBinding.bind(view);
  }

  @NonNull
  public static FrgEmptyFramlayoutBinding bind(@NonNull View rootView) {
    // With no children to look up, this explicit check is the only guard against a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type than ConstraintLayout throws ClassCastException here.
    return new FrgEmptyFramlayoutBinding((ConstraintLayout) rootView);
  }
}
