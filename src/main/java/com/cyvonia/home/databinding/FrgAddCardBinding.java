/*
 * Binds the frg_add_card layout, whose root is an InterceptableConstraintLayout holding a
 * RecyclerView. The root doubles as the interceptableRootCtl field, so only the RecyclerView needs
 * a lookup. inflate creates the view tree and passes its root to bind, which either returns the
 * binding or throws naming the missing RecyclerView.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.baseui.widget.InterceptableConstraintLayout;
import com.cyvonia.home.R;
public final class FrgAddCardBinding implements ViewBinding {
  @NonNull
  private final InterceptableConstraintLayout rootView;

  @NonNull
  public final InterceptableConstraintLayout interceptableRootCtl;

  @NonNull
  public final RecyclerView rv;

  private FrgAddCardBinding(@NonNull InterceptableConstraintLayout rootView,
      @NonNull InterceptableConstraintLayout interceptableRootCtl, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.interceptableRootCtl = interceptableRootCtl;
    this.rv = rv;
  }

  @Override
  @NonNull
  public InterceptableConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrgAddCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params because attachToRoot is false. Attaching afterwards
   * keeps the inflated root as bind's input, and needs a non-null parent when attachToParent is
   * true.
   */
  @NonNull
  public static FrgAddCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.frg_add_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgAddCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      // The root itself is this field, so no search is made. A root of another type throws
      // ClassCastException here, before any id is recorded.
      InterceptableConstraintLayout interceptableRootCtl = (InterceptableConstraintLayout) rootView;

      // rv is the one real lookup, so it is the only id the error path can report.
      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // interceptableRootCtl and the private rootView reference the same object, so getRoot and
      // the public field return one view.
      return new FrgAddCardBinding((InterceptableConstraintLayout) rootView,
          interceptableRootCtl, rv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
