/*
 * Binds the comm_base_toolbar layout, an AppBarLayout root holding a COUIToolbar, to typed fields.
 * inflate creates the view tree and passes its root to bind. bind casts the root, finds the
 * toolbar, and fails with a NullPointerException naming the id if the toolbar is absent.
 */
package com.cyvonia.baseui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.AppBarLayout;
import com.cyvonia.baseui.R;

// 通用的Toolbar布局
public final class CommBaseToolbarBinding implements ViewBinding {
  @NonNull
  private final AppBarLayout rootView;

  @NonNull
  public final AppBarLayout baseAbl;

  @NonNull
  public final COUIToolbar baseToolbar;

  private CommBaseToolbarBinding(@NonNull AppBarLayout rootView, @NonNull AppBarLayout baseAbl,
      @NonNull COUIToolbar baseToolbar) {
    this.rootView = rootView;
    this.baseAbl = baseAbl;
    this.baseToolbar = baseToolbar;
  }

  @Override
  @NonNull
  public AppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CommBaseToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CommBaseToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the AppBarLayout itself instead of the parent, which
    // bind needs for its cast. attachToParent true then requires a non-null parent, since addView
    // is called on it.
    View root = inflater.inflate(R.layout.comm_base_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CommBaseToolbarBinding bind(@NonNull View rootView) {
    // baseAbl and the private root hold this same AppBarLayout, so getRoot and baseAbl are
    // interchangeable.
    AppBarLayout rootView2 = (AppBarLayout) rootView;

    int id = R.id.baseToolbar;
    COUIToolbar baseToolbar = ViewBindings.findChildViewById(rootView, id);
    if (baseToolbar == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    return new CommBaseToolbarBinding((AppBarLayout) rootView, rootView2, baseToolbar);
  }
}
