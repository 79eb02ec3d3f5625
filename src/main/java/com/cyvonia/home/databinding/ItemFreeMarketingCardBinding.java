/*
 * Binds layout item_free_marketing_card, rooted at a CardView, to six required children: the
 * ConstraintLayout clContentContainer, three ImageViews (ivClose, ivIcon, rightArrow) and two
 * TextViews (tvClickButton, tvTitle). inflate builds the tree and delegates to bind, which checks
 * each child in a fixed order. bind either wraps them all with the root or throws naming the first
 * absent ID. Since every field is final and set only in the private constructor, a binding always
 * reflects the single tree passed to bind.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.home.R;
public final class ItemFreeMarketingCardBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout clContentContainer;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final TextView tvClickButton;

  @NonNull
  public final TextView tvTitle;

  private ItemFreeMarketingCardBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout clContentContainer, @NonNull ImageView ivClose,
      @NonNull ImageView ivIcon, @NonNull ImageView rightArrow, @NonNull TextView tvClickButton,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clContentContainer = clContentContainer;
    this.ivClose = ivClose;
    this.ivIcon = ivIcon;
    this.rightArrow = rightArrow;
    this.tvClickButton = tvClickButton;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFreeMarketingCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFreeMarketingCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so parent only provides layout params; attaching is done by the
    // explicit addView below, which needs parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_free_marketing_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFreeMarketingCardBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup first stores its ID, so a break out of this block leaves id on the first
        // missing view in order. For example, with ivClose and tvTitle both absent, the message
        // names ivClose.
        missingId: {
            id = R.id.clContentContainer;
            // The result is assigned directly to ConstraintLayout, so a view with this ID of
            // another class throws ClassCastException here rather than counting as missing.
            ConstraintLayout clContentContainer = ViewBindings.findChildViewById(rootView, id);
            if (clContentContainer == null) {
                break missingId;
            }

            id = R.id.ivClose;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.ivIcon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.rightArrow;
            ImageView rightArrow = ViewBindings.findChildViewById(rootView, id);
            if (rightArrow == null) {
                break missingId;
            }

            id = R.id.tvClickButton;
            TextView tvClickButton = ViewBindings.findChildViewById(rootView, id);
            if (tvClickButton == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // Unlike the item_custom bindings, the root is stored in only one field; the cast
            // throws ClassCastException if the inflated root is not a CardView.
            return new ItemFreeMarketingCardBinding((CardView) rootView, clContentContainer, ivClose,
                    ivIcon, rightArrow, tvClickButton, tvTitle);
        }
    // id still holds the ID whose lookup returned null; getResourceName expands it to a
    // package:type/entry name such as one ending in id/rightArrow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
