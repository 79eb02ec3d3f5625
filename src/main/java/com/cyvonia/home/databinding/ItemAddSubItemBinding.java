/*
 * Binds a sub-item row with a COUICardListSelectedItemLayout root. It exposes title and subtitle
 * text, an icon, an action button, an arrow, a tips area, a divider, an anchor view and a barrier.
 * inflate passes the inflated tree to bind, which looks up ten children by id in alphabetical
 * order and takes the root itself as cardRoot. The binding is built only when all ten are found;
 * otherwise bind throws, naming the first missing id.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.button.COUIButton;
import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.cyvonia.home.R;
public final class ItemAddSubItemBinding implements ViewBinding {
  @NonNull
  private final COUICardListSelectedItemLayout rootView;

  @NonNull
  public final TextView addCardSubtitle;

  @NonNull
  public final TextView addCardTitle;

  @NonNull
  public final View anchor;

  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final ImageView cardIcon;

  /**
   * Same object as the private root, obtained by a cast rather than by id.
   */
  @NonNull
  public final COUICardListSelectedItemLayout cardRoot;

  /**
   * Here the divider id must be a LinearLayout, whereas the custom-item binding accepts a plain
   * View; any other class throws ClassCastException at lookup.
   */
  @NonNull
  public final LinearLayout divider;

  @NonNull
  public final COUIButton opButton;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final TextView subItemTips;

  @NonNull
  public final LinearLayout subItemTipsContainer;

  private ItemAddSubItemBinding(@NonNull COUICardListSelectedItemLayout rootView,
      @NonNull TextView addCardSubtitle, @NonNull TextView addCardTitle, @NonNull View anchor,
      @NonNull Barrier bottomBarrier, @NonNull ImageView cardIcon,
      @NonNull COUICardListSelectedItemLayout cardRoot, @NonNull LinearLayout divider,
      @NonNull COUIButton opButton, @NonNull ImageView rightArrow, @NonNull TextView subItemTips,
      @NonNull LinearLayout subItemTipsContainer) {
    this.rootView = rootView;
    this.addCardSubtitle = addCardSubtitle;
    this.addCardTitle = addCardTitle;
    this.anchor = anchor;
    this.bottomBarrier = bottomBarrier;
    this.cardIcon = cardIcon;
    this.cardRoot = cardRoot;
    this.divider = divider;
    this.opButton = opButton;
    this.rightArrow = rightArrow;
    this.subItemTips = subItemTips;
    this.subItemTipsContainer = subItemTipsContainer;
  }

  @Override
  @NonNull
  public COUICardListSelectedItemLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddSubItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddSubItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view; addView below does, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.item_add_sub_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddSubItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.addCardSubtitle;
      TextView addCardSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (addCardSubtitle == null) {
        break missingId;
      }

      id = R.id.addCardTitle;
      TextView addCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (addCardTitle == null) {
        break missingId;
      }

      id = R.id.anchor;
      View anchor = ViewBindings.findChildViewById(rootView, id);
      if (anchor == null) {
        break missingId;
      }

      id = R.id.bottomBarrier;
      Barrier bottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = R.id.cardIcon;
      ImageView cardIcon = ViewBindings.findChildViewById(rootView, id);
      if (cardIcon == null) {
        break missingId;
      }

      // The root cast sits in alphabetical position, between cardIcon and divider. A root of the
      // wrong class therefore throws ClassCastException only after the first five lookups succeed,
      // and a missing earlier view is reported first.
      COUICardListSelectedItemLayout cardRoot = (COUICardListSelectedItemLayout) rootView;

      id = R.id.divider;
      LinearLayout divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.opButton;
      COUIButton opButton = ViewBindings.findChildViewById(rootView, id);
      if (opButton == null) {
        break missingId;
      }

      id = R.id.rightArrow;
      ImageView rightArrow = ViewBindings.findChildViewById(rootView, id);
      if (rightArrow == null) {
        break missingId;
      }

      id = R.id.subItemTips;
      TextView subItemTips = ViewBindings.findChildViewById(rootView, id);
      if (subItemTips == null) {
        break missingId;
      }

      // subItemTips is found before its container; both are required, so a row layout lacking
      // either cannot be bound.
      id = R.id.subItemTipsContainer;
      LinearLayout subItemTipsContainer = ViewBindings.findChildViewById(rootView, id);
      if (subItemTipsContainer == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and cardRoot, so getRoot() and cardRoot return the
      // same view.
      return new ItemAddSubItemBinding((COUICardListSelectedItemLayout) rootView, addCardSubtitle,
          addCardTitle, anchor, bottomBarrier, cardIcon, cardRoot, divider, opButton, rightArrow,
          subItemTips, subItemTipsContainer);
    }
    // Reached only by a break, with id naming the failed lookup; getResourceName resolves it
    // against the root's resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
