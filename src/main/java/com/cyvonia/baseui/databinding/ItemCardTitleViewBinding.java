/*
 * Binds the item_card_title_view layout to typed fields: a LinearLayout root containing a
 * TitleLayout group, a ConstraintLayout title area, and title, subtitle and "more" TextViews. Both
 * inflate overloads route through bind, which resolves the children in turn and stops at the first
 * missing one with a NullPointerException naming that id. The root itself is exposed twice, once
 * privately for getRoot and once as llTitleRoot.
 */
package com.cyvonia.baseui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.baseui.R;
import com.cyvonia.baseui.widget.TitleLayout;

public final class ItemCardTitleViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TitleLayout llGroup;

  @NonNull
  public final LinearLayout llTitleRoot;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvSubTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ConstraintLayout vTitle;

  private ItemCardTitleViewBinding(@NonNull LinearLayout rootView, @NonNull TitleLayout llGroup,
      @NonNull LinearLayout llTitleRoot, @NonNull TextView tvMore, @NonNull TextView tvSubTitle,
      @NonNull TextView tvTitle, @NonNull ConstraintLayout vTitle) {
    this.rootView = rootView;
    this.llGroup = llGroup;
    this.llTitleRoot = llTitleRoot;
    this.tvMore = tvMore;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
    this.vTitle = vTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCardTitleViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCardTitleViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag keeps the returned view as the layout root, so the LinearLayout cast in bind
    // succeeds. Attachment to the parent, which must then be non-null, happens afterwards.
    View root = inflater.inflate(R.layout.item_card_title_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCardTitleViewBinding bind(@NonNull View rootView) {
    int id = R.id.llGroup;
    // Lookups run in a fixed order, llGroup first, so when several ids are missing only the first
    // one is reported.
    TitleLayout llGroup = ViewBindings.findChildViewById(rootView, id);
    if (llGroup == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
    // llTitleRoot is the root view itself, not a looked-up child. The cast throws
    // ClassCastException if the root is not a LinearLayout, and because it comes after the llGroup
    // lookup, a missing llGroup is reported first.
    LinearLayout llTitleRoot = (LinearLayout) rootView;

    id = R.id.tvMore;
    TextView tvMore = ViewBindings.findChildViewById(rootView, id);
    if (tvMore == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    id = R.id.tvSubTitle;
    TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
    if (tvSubTitle == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    id = R.id.tvTitle;
    TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
    if (tvTitle == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    id = R.id.vTitle;
    ConstraintLayout vTitle = ViewBindings.findChildViewById(rootView, id);
    if (vTitle == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    return new ItemCardTitleViewBinding((LinearLayout) rootView, llGroup, llTitleRoot, tvMore,
        tvSubTitle, tvTitle, vTitle);
  }
}
