/*
 * View binding for card_list_tex_item, where the root layout itself serves as cardRoot and four
 * children (divider, arrow, icon and title) are required. inflate creates the layout and passes
 * its root to bind. bind casts the root first, then looks up each child in turn, and either builds
 * the binding or throws a NullPointerException naming the first missing ID.
 */
package com.cyvonia.baseui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.cyvonia.baseui.R;
import com.cyvonia.baseui.widget.NetworkImageView;

public final class CardListTexItemBinding implements ViewBinding {
  @NonNull
  private final COUICardListSelectedItemLayout rootView;

  /**
   * Same object as rootView, exposed under the cardRoot name rather than looked up as a child.
   */
  @NonNull
  public final COUICardListSelectedItemLayout cardRoot;

  @NonNull
  public final View divider;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final NetworkImageView ivTextIcon;

  @NonNull
  public final TextView tvTextTitle;

  private CardListTexItemBinding(@NonNull COUICardListSelectedItemLayout rootView,
      @NonNull COUICardListSelectedItemLayout cardRoot, @NonNull View divider,
      @NonNull ImageView ivArrow, @NonNull NetworkImageView ivTextIcon,
      @NonNull TextView tvTextTitle) {
    this.rootView = rootView;
    this.cardRoot = cardRoot;
    this.divider = divider;
    this.ivArrow = ivArrow;
    this.ivTextIcon = ivTextIcon;
    this.tvTextTitle = tvTextTitle;
  }

  @Override
  @NonNull
  public COUICardListSelectedItemLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardListTexItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root has no container layout params until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardListTexItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.card_list_tex_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardListTexItemBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root of another type fails with ClassCastException
    // even when all the children exist.
    COUICardListSelectedItemLayout cardRoot = (COUICardListSelectedItemLayout) rootView;

    View divider;
    // Records the ID being searched; after a break it is the one whose view was missing, and the
    // code below turns it into a name for the message.
    int id;
    missingId: {
      id = R.id.divider;
      divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_text_icon;
      NetworkImageView ivTextIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTextIcon == null) {
        break missingId;
      }

      id = R.id.tv_text_title;
      TextView tvTextTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTextTitle == null) {
        break missingId;
      }

      return new CardListTexItemBinding((COUICardListSelectedItemLayout) rootView, cardRoot,
          divider, ivArrow, ivTextIcon, tvTextTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
