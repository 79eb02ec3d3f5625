/*
 * Binds layout item_free_marketing_card_only_icon, rooted at a CardView, to its one required
 * ImageView, ivIcon. inflate builds the tree and hands it to bind, which checks that child and
 * wraps it together with the root.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.home.R;
public final class ItemFreeMarketingCardOnlyIconBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView ivIcon;

  private ItemFreeMarketingCardOnlyIconBinding(@NonNull CardView rootView,
      @NonNull ImageView ivIcon) {
    this.rootView = rootView;
    this.ivIcon = ivIcon;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFreeMarketingCardOnlyIconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFreeMarketingCardOnlyIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching while still using parent for layout params; addView
    // below attaches on request and so needs a non-null parent.
    View root = inflater.inflate(R.layout.item_free_marketing_card_only_icon, parent,
            false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFreeMarketingCardOnlyIconBinding bind(@NonNull View rootView) {
    int id = R.id.ivIcon;
    ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
    // With a single required child, a null lookup throws immediately, naming the resource for
    // R.id.ivIcon, and no labeled block is needed.
    if (ivIcon == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // Casting the root throws ClassCastException if the layout's top view is not a CardView, even
    // when ivIcon was found.
    return new ItemFreeMarketingCardOnlyIconBinding((CardView) rootView, ivIcon);
  }
}
