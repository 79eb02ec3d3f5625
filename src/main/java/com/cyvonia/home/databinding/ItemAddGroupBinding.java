/*
 * Binds a group row: bind finds the group-name text and a nested RecyclerView inside the
 * ConstraintLayout root and wraps them. It throws with the id's resource name if either view is
 * absent. inflate feeds bind a freshly inflated tree.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.home.R;
public final class ItemAddGroupBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView groupName;

  @NonNull
  public final RecyclerView subRv;

  private ItemAddGroupBinding(@NonNull ConstraintLayout rootView, @NonNull TextView groupName,
      @NonNull RecyclerView subRv) {
    this.rootView = rootView;
    this.groupName = groupName;
    this.subRv = subRv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false; addView below attaches instead, and it fails on a null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_add_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddGroupBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // groupName is checked first, so if both views are missing the message names groupName.
      id = R.id.groupName;
      TextView groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.subRv;
      RecyclerView subRv = ViewBindings.findChildViewById(rootView, id);
      if (subRv == null) {
        break missingId;
      }

      // Unchecked cast of the root; it throws ClassCastException if the root is not a
      // ConstraintLayout.
      return new ItemAddGroupBinding((ConstraintLayout) rootView, groupName, subRv);
    }
    // Resolves the failed id to its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
