/*
 * Wraps the view_load_status_simple_base layout, whose root is itself a LoadStatusView, so bind
 * needs no child lookup: it casts the root and stores it twice, once as the root and once as lsv.
 * The inflate overloads inflate without attaching, add the view to the parent by hand when asked,
 * then call bind.
 */
package com.cyvonia.baseui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyvonia.baseui.R;
import com.cyvonia.baseui.widget.LoadStatusView;

public final class ViewLoadStatusSimpleBaseBinding implements ViewBinding {
  @NonNull
  private final LoadStatusView rootView;

  @NonNull
  public final LoadStatusView lsv;

  private ViewLoadStatusSimpleBaseBinding(@NonNull LoadStatusView rootView,
      @NonNull LoadStatusView lsv) {
    this.rootView = rootView;
    this.lsv = lsv;
  }

  @Override
  @NonNull
  public LoadStatusView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoadStatusSimpleBaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLoadStatusSimpleBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_load_status_simple_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLoadStatusSimpleBaseBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // rootView and lsv are the same object; a root of any other type fails here with
    // ClassCastException.
    LoadStatusView lsv = (LoadStatusView) rootView;

    return new ViewLoadStatusSimpleBaseBinding((LoadStatusView) rootView, lsv);
  }
}
