/*
 * Binds act_profile: under a ConstraintLayout root it requires a LoadStatusView with ID lsv and a
 * RecyclerView with ID rvContent, and holds both in final fields alongside the root. inflate
 * builds the tree and passes it to bind; bind can also be called directly on an inflated view, and
 * it throws a NullPointerException naming the first of the two IDs it cannot find.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.baseui.widget.LoadStatusView;
import com.cyvonia.home.R;

public final class ActProfileBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LoadStatusView lsv;

  @NonNull
  public final RecyclerView rvContent;

  private ActProfileBinding(@NonNull ConstraintLayout rootView, @NonNull LoadStatusView lsv,
      @NonNull RecyclerView rvContent) {
    this.rootView = rootView;
    this.lsv = lsv;
    this.rvContent = rvContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.act_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActProfileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // lsv is checked before rvContent, so when both are missing the error names lsv.
      id = R.id.lsv;
      LoadStatusView lsv = ViewBindings.findChildViewById(rootView, id);
      if (lsv == null) {
        break missingId;
      }

      id = R.id.rvContent;
      RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
      if (rvContent == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a layout with a different root type fails here
      // with a ClassCastException.
      return new ActProfileBinding((ConstraintLayout) rootView, lsv, rvContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
