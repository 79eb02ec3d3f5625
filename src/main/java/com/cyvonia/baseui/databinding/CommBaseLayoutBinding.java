/*
 * Binds the comm_base_layout layout, a FrameLayout root that also serves as the content container
 * and holds a ViewStub for a toolbar. inflate produces the root view and hands it to bind, which
 * casts it, requires the ViewStub child and returns the binding. The stub is only bound here, not
 * inflated.
 */
package com.cyvonia.baseui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.baseui.R;

public final class CommBaseLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout baseFlContainer;

  @NonNull
  public final ViewStub baseVsToolbar;

  private CommBaseLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout baseFlContainer, @NonNull ViewStub baseVsToolbar) {
    this.rootView = rootView;
    this.baseFlContainer = baseFlContainer;
    this.baseVsToolbar = baseVsToolbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommBaseLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommBaseLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.comm_base_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommBaseLayoutBinding bind(@NonNull View rootView) {
    // baseFlContainer is the root FrameLayout itself, so content added to it and to getRoot lands
    // in the same view. A root of another type raises ClassCastException.
    FrameLayout rootView2 = (FrameLayout) rootView;

    int id = R.id.baseVsToolbar;
    // Only the stub is looked up. If it is missing, binding stops with a NullPointerException
    // naming its id.
    ViewStub baseVsToolbar = ViewBindings.findChildViewById(rootView, id);
    if (baseVsToolbar == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    return new CommBaseLayoutBinding((FrameLayout) rootView, rootView2, baseVsToolbar);
  }
}
