/*
 * Binds the comm_container_fl layout, a single FrameLayout that is both the root and the
 * container, so bind performs no child lookup and only casts the view it is given.
 */
package com.cyvonia.baseui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyvonia.baseui.R;
public final class CommContainerFlBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout commFlContainer;

  private CommContainerFlBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout commFlContainer) {
    this.rootView = rootView;
    this.commFlContainer = commFlContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommContainerFlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommContainerFlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.comm_container_fl, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommContainerFlBinding bind(@NonNull View rootView) {
    // Casting null to FrameLayout yields null rather than throwing. Without this check, a binding
    // whose fields are both null would be returned.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // commFlContainer and getRoot return the same FrameLayout. A root of another type fails here
    // with ClassCastException.
    FrameLayout commFlContainer = (FrameLayout) rootView;

    return new CommContainerFlBinding((FrameLayout) rootView, commFlContainer);
  }
}
