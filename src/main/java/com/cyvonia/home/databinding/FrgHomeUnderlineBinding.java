/*
 * Wraps the frg_home_underline layout, whose root is itself a ScrollUnderlineView. inflate creates
 * the view and delegates to bind, which performs no child lookup. bind exposes the same object
 * both as the root and as toolbarUnderLine.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyvonia.home.R;
import com.cyvonia.home.widget.ScrollUnderlineView;

public final class FrgHomeUnderlineBinding implements ViewBinding {
  @NonNull
  private final ScrollUnderlineView rootView;

  /**
   * Refers to the same instance that getRoot returns, so changes made through either reference
   * affect one view.
   */
  @NonNull
  public final ScrollUnderlineView toolbarUnderLine;

  private FrgHomeUnderlineBinding(@NonNull ScrollUnderlineView rootView,
      @NonNull ScrollUnderlineView toolbarUnderLine) {
    this.rootView = rootView;
    this.toolbarUnderLine = toolbarUnderLine;
  }

  @Override
  @NonNull
  public ScrollUnderlineView getRoot() {
    return rootView;
  }

  @NonNull
  public static FrgHomeUnderlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgHomeUnderlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    final View view = inflater.inflate(R.layout.frg_home_underline, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return FrgHomeUnderlineBinding.bind(view);
  }

  @NonNull
  public static FrgHomeUnderlineBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No search is done because the root is the underline view; a root of any other type throws
    // ClassCastException on this cast.
    ScrollUnderlineView toolbarUnderLine = (ScrollUnderlineView) rootView;

    return new FrgHomeUnderlineBinding((ScrollUnderlineView) rootView, toolbarUnderLine);
  }
}
