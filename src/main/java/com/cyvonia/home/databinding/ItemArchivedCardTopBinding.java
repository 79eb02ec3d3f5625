/*
 * Binds layout item_archived_card_top, rooted at a ConstraintLayout, and exposes its single
 * required TextView tvKeepingMaxCount. inflate creates the tree and delegates to bind, which
 * checks for that one child and wraps it together with the root.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.home.R;
public final class ItemArchivedCardTopBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvKeepingMaxCount;

  private ItemArchivedCardTopBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvKeepingMaxCount) {
    this.rootView = rootView;
    this.tvKeepingMaxCount = tvKeepingMaxCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArchivedCardTopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemArchivedCardTopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent only lends layout params; the explicit addView
    // below does the attaching, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_archived_card_top, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArchivedCardTopBinding bind(@NonNull View rootView) {
    int id = R.id.tvKeepingMaxCount;
    TextView tvKeepingMaxCount = ViewBindings.findChildViewById(rootView, id);
    // With only one required child, no labeled block is needed. A null lookup goes straight to the
    // exception, which names the resource for R.id.tvKeepingMaxCount.
    if (tvKeepingMaxCount == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Casting the root throws ClassCastException if the layout's top view is not a
    // ConstraintLayout.
    return new ItemArchivedCardTopBinding((ConstraintLayout) rootView, tvKeepingMaxCount);
  }
}
