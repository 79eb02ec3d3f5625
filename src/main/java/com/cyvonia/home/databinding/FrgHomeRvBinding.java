/*
 * Holds typed references to the frg_home_rv layout: a RecyclerView and a FrameLayout footer
 * container under a ConstraintLayout root. The inflate overloads create the tree and delegate to
 * bind, which finds both children by id before building the binding. bind throws as soon as one
 * child is absent.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.home.R;
public final class FrgHomeRvBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Bound from the snake_case id fixed_footer_container, while the field uses the camelCase form.
   * Renaming the id in the layout breaks the lookup in bind.
   */
  @NonNull
  public final FrameLayout fixedFooterContainer;

  @NonNull
  public final RecyclerView rv;

  private FrgHomeRvBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fixedFooterContainer, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.fixedFooterContainer = fixedFooterContainer;
    this.rv = rv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrgHomeRvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgHomeRvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only; addView below attaches and needs a non-null parent when
    // attachToParent is true.
    final View view = inflater.inflate(R.layout.frg_home_rv, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return FrgHomeRvBinding.bind(view);
  }

  @NonNull
  public static FrgHomeRvBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // The footer container is checked before the list. If both are missing, the error names
    // fixed_footer_container.
    missingId: {
      id = R.id.fixed_footer_container;
      FrameLayout fixedFooterContainer = ViewBindings.findChildViewById(rootView, id);
      if (fixedFooterContainer == null) {
        break missingId;
      }

      id = R.id.rv;
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // Both children exist here. The root must be a ConstraintLayout for the cast to pass.
      return new FrgHomeRvBinding((ConstraintLayout) rootView, fixedFooterContainer, rv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
