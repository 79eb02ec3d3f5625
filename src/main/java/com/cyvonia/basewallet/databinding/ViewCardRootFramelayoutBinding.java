/*
 * Inflates or wraps a layout whose root is a ScalingFrameLayout and keeps a typed reference to
 * that root, without looking up any child views. Both inflate overloads end in bind, which only
 * null-checks and casts the view, so a root of any other type fails there with ClassCastException.
 */
package com.cyvonia.basewallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyvonia.baseui.widget.ScalingFrameLayout;
import com.cyvonia.basewallet.R;
public final class ViewCardRootFramelayoutBinding implements ViewBinding {
  @NonNull
  private final ScalingFrameLayout rootView;

  private ViewCardRootFramelayoutBinding(@NonNull ScalingFrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ScalingFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCardRootFramelayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCardRootFramelayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build parent-typed LayoutParams
    // from the root's layout attributes while still returning the root itself rather than parent.
    View root = inflater.inflate(R.layout.view_card_root_framelayout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCardRootFramelayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
        throw new NullPointerException("rootView");
    }

    return new ViewCardRootFramelayoutBinding((ScalingFrameLayout) rootView);
  }
}
