/*
 * Wraps the frg_home layout, whose root is a FrameLayout with no bound children. inflate builds
 * the tree and delegates to bind, which checks for null and casts the root. The binding offers
 * only getRoot.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyvonia.home.R;
public final class FrgHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FrgHomeBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrgHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgHomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used for layout params only. Attaching is done by addView below, which needs a
    // non-null parent when attachToParent is true.
    final View view = inflater.inflate(R.layout.frg_home, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return FrgHomeBinding.bind(view);
  }

  @NonNull
  public static FrgHomeBinding bind(@NonNull View rootView) {
    // No child lookups happen in this binding, so a null root is rejected explicitly instead of
    // failing later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root must be a FrameLayout, unlike the ConstraintLayout roots of the other edit and
    // empty layouts here.
    return new FrgHomeBinding((FrameLayout) rootView);
  }
}
