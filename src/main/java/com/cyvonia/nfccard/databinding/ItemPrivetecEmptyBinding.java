/*
 * Wraps the item_privetec_empty layout. inflate builds the view tree from the layout resource and
 * hands its root to bind. bind casts the root to a COUICardListSelectedItemLayout, looks up the
 * empty container, the status image and the title text under it, and stores them for callers. The
 * root is also exposed as cardRoot, so getRoot and cardRoot return the same object.
 */
package com.cyvonia.nfccard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.cyvonia.nfccard.R;
/**
 * Holds the views of the item_privetec_empty layout. Every field is non-null once bind returns.
 */
public final class ItemPrivetecEmptyBinding implements ViewBinding {
  @NonNull
  private final COUICardListSelectedItemLayout rootView;

  @NonNull
  public final COUICardListSelectedItemLayout cardRoot;

  @NonNull
  public final LinearLayout emptyView;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final TextView tvTitle;

  private ItemPrivetecEmptyBinding(@NonNull COUICardListSelectedItemLayout rootView,
      @NonNull COUICardListSelectedItemLayout cardRoot, @NonNull LinearLayout emptyView,
      @NonNull ImageView ivStatus, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cardRoot = cardRoot;
    this.emptyView = emptyView;
    this.ivStatus = ivStatus;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public COUICardListSelectedItemLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPrivetecEmptyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPrivetecEmptyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // while still returning the layout's own root rather than parent. When attachToParent is true
    // the add happens below, so parent must then be non-null.
    View root = inflater.inflate(R.layout.item_privetec_empty, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPrivetecEmptyBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root of another type fails with ClassCastException
    // rather than with a missing-view error.
    COUICardListSelectedItemLayout cardRoot = (COUICardListSelectedItemLayout) rootView;
    int id;
    // id always holds the last id looked up, so a null lookup breaks to the exception below, which
    // names that exact view; for example, a missing tvTitle reports the resource name of
    // R.id.tvTitle.
    missingId: {
      id = R.id.emptyView;
      LinearLayout emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }

      id = R.id.ivStatus;
      ImageView ivStatus = ViewBindings.findChildViewById(rootView, id);
      if (ivStatus == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new ItemPrivetecEmptyBinding((COUICardListSelectedItemLayout) rootView, cardRoot, emptyView, ivStatus, tvTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
