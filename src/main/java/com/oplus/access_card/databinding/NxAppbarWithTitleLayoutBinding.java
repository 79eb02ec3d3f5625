/*
 * Inflates or wraps the nx_appbar_with_title_layout layout, whose root is a
 * COUIDividerAppBarLayout that must hold a COUIToolbar with id toolbar. Callers get instances only
 * through inflate or bind. bind resolves the toolbar, and the private constructor keeps the root
 * and toolbar for the caller to read.
 */
package com.oplus.access_card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.COUIDividerAppBarLayout;
import com.oplus.access_card.R;

public final class NxAppbarWithTitleLayoutBinding implements ViewBinding {
  @NonNull
  private final COUIDividerAppBarLayout rootView;

  /**
   * Refers to the same view as rootView; bind casts the root once and passes it for both.
   */
  @NonNull
  public final COUIDividerAppBarLayout appBarLayout;

  @NonNull
  public final COUIToolbar toolbar;

  private NxAppbarWithTitleLayoutBinding(@NonNull COUIDividerAppBarLayout rootView,
      @NonNull COUIDividerAppBarLayout appBarLayout, @NonNull COUIToolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public COUIDividerAppBarLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NxAppbarWithTitleLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NxAppbarWithTitleLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false and adding the view afterwards keeps the parent's layout
    // parameters. It also still returns the inflated root, which bind needs in place of the
    // parent.
    View root = inflater.inflate(R.layout.nx_appbar_with_title_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NxAppbarWithTitleLayoutBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      COUIDividerAppBarLayout appBarLayout = (COUIDividerAppBarLayout) rootView;

      id = R.id.toolbar;
      COUIToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new NxAppbarWithTitleLayoutBinding((COUIDividerAppBarLayout) rootView, appBarLayout,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
