/*
 * Holds one inflated overflow-menu-entry layout, whose root must be a ConstraintLayout, and
 * exposes its icon ImageView and two TextViews as final fields. Either inflate overload turns the
 * layout resource into a view tree and hands it to bind. bind looks up each child by id in a fixed
 * order and builds the holder only when all three exist, so nothing is searched for again after
 * construction.
 */
package com.cyvonia.cardpack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.cardpack.CardPackResources;

public final class ItemOverflowMenuEntryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivMenuEntryIcon;

  @NonNull
  public final TextView redDotMenuEntry;

  @NonNull
  public final TextView tvMenuEntryTitle;

  private ItemOverflowMenuEntryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivMenuEntryIcon, @NonNull TextView redDotMenuEntry,
      @NonNull TextView tvMenuEntryTitle) {
    this.rootView = rootView;
    this.ivMenuEntryIcon = ivMenuEntryIcon;
    this.redDotMenuEntry = redDotMenuEntry;
    this.tvMenuEntryTitle = tvMenuEntryTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOverflowMenuEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOverflowMenuEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the parent supply layout params while leaving
    // the add to the next step; asking to attach with a null parent fails at addView.
    View root = inflater.inflate(CardPackResources.layout.item_overflow_menu_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOverflowMenuEntryBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = CardPackResources.Ids.ivMenuEntryIcon;
      ImageView ivMenuEntryIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMenuEntryIcon == null) {
        break missingId;
      }

      id = CardPackResources.Ids.redDotMenuEntry;
      TextView redDotMenuEntry = ViewBindings.findChildViewById(rootView, id);
      if (redDotMenuEntry == null) {
        break missingId;
      }

      id = CardPackResources.Ids.tvMenuEntryTitle;
      TextView tvMenuEntryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMenuEntryTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; any other root type fails here
      // with a ClassCastException.
      return new ItemOverflowMenuEntryBinding((ConstraintLayout) rootView, ivMenuEntryIcon,
          redDotMenuEntry, tvMenuEntryTitle);
    }
    // Reached only through a break, so the message names the first missing view in lookup order; a
    // layout lacking both text views reports redDotMenuEntry, not tvMenuEntryTitle.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
