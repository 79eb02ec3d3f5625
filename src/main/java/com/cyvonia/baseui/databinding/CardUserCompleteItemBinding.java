/*
 * Binds the card_user_complete_item layout to typed fields: a selectable card-list row with an
 * icon, a title, a description, an arrow and a content LinearLayout. Both inflate overloads end in
 * bind, which casts the root to COUICardListSelectedItemLayout and then resolves each child by its
 * id in a fixed order. The first child that cannot be found aborts binding with a
 * NullPointerException naming that id's resource, so no partly filled binding is ever returned.
 */
package com.cyvonia.baseui.databinding;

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
import com.cyvonia.baseui.R;
import com.cyvonia.baseui.widget.NetworkImageView;

public final class CardUserCompleteItemBinding implements ViewBinding {
  @NonNull
  private final COUICardListSelectedItemLayout rootView;

  @NonNull
  public final COUICardListSelectedItemLayout cardRoot;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final NetworkImageView ivTextIcon;

  @NonNull
  public final LinearLayout llContent;

  @NonNull
  public final TextView tvTextDesc;

  @NonNull
  public final TextView tvTextTitle;

  private CardUserCompleteItemBinding(@NonNull COUICardListSelectedItemLayout rootView,
      @NonNull COUICardListSelectedItemLayout cardRoot, @NonNull ImageView ivArrow,
      @NonNull NetworkImageView ivTextIcon, @NonNull LinearLayout llContent,
      @NonNull TextView tvTextDesc, @NonNull TextView tvTextTitle) {
    this.rootView = rootView;
    this.cardRoot = cardRoot;
    this.ivArrow = ivArrow;
    this.ivTextIcon = ivTextIcon;
    this.llContent = llContent;
    this.tvTextDesc = tvTextDesc;
    this.tvTextTitle = tvTextTitle;
  }

  @Override
  @NonNull
  public COUICardListSelectedItemLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardUserCompleteItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardUserCompleteItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root rather than the parent. When
    // attachToParent is true, parent must be non-null because addView is then called on it.
    View root = inflater.inflate(R.layout.card_user_complete_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardUserCompleteItemBinding bind(@NonNull View rootView) {
    // The cast fails with a ClassCastException before any lookup if the given view is not the
    // expected row type. The cast view becomes cardRoot.
    COUICardListSelectedItemLayout rootView2 = (COUICardListSelectedItemLayout) rootView;

    int id = R.id.iv_arrow;
    // findChildViewById looks among the root's descendants and returns null when the id is absent.
    // The check turns that null into an error naming the resource, for example the iv_arrow entry
    // when the arrow is missing.
    ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
    if (ivArrow == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    id = R.id.iv_text_icon;
    NetworkImageView ivTextIcon = ViewBindings.findChildViewById(rootView, id);
    if (ivTextIcon == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    id = R.id.llContent;
    LinearLayout llContent = ViewBindings.findChildViewById(rootView, id);
    if (llContent == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    id = R.id.tv_text_desc;
    TextView tvTextDesc = ViewBindings.findChildViewById(rootView, id);
    if (tvTextDesc == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    id = R.id.tv_text_title;
    TextView tvTextTitle = ViewBindings.findChildViewById(rootView, id);
    if (tvTextTitle == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    return new CardUserCompleteItemBinding((COUICardListSelectedItemLayout) rootView,
        rootView2, ivArrow, ivTextIcon, llContent, tvTextDesc, tvTextTitle);
  }
}
