/*
 * Builds typed references to the card_privetec_read_item layout. inflate creates the view tree,
 * optionally adds it to a parent, and passes the root to bind, which resolves the children by ID
 * in a fixed order and stops at the first one not found. That first missing ID decides the
 * exception message, so when several children are absent only one is reported.
 */
package com.cyvonia.baseui.databinding;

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

import com.cyvonia.baseui.R;

/**
 * Typed references for card_privetec_read_item. All seven children are required, and the root must be
 * a CardView.
 */
public final class CardPrivetecReadItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout cardRoot;

  @NonNull
  public final TextView clickBtn;

  @NonNull
  public final ImageView iconBg;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView name;

  @NonNull
  public final TextView newTips;

  @NonNull
  public final TextView tips;

  /**
   * Private, so bind is the only way to get an instance, and every view it receives has already
   * passed a null check.
   */
  private CardPrivetecReadItemBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout cardRoot, @NonNull TextView clickBtn, @NonNull ImageView iconBg,
      @NonNull ImageView logo, @NonNull TextView name, @NonNull TextView newTips,
      @NonNull TextView tips) {
    this.rootView = rootView;
    this.cardRoot = cardRoot;
    this.clickBtn = clickBtn;
    this.iconBg = iconBg;
    this.logo = logo;
    this.name = name;
    this.newTips = newTips;
    this.tips = tips;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardPrivetecReadItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate with no parent and no attach; the root then has no container layout params
    // until something adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardPrivetecReadItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach argument here is always false: the parent only supplies layout params, and
    // addView below attaches the view afterwards, so attachToParent true with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.card_privetec_read_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardPrivetecReadItemBinding bind(@NonNull View rootView) {
    // The current ID is tracked across the lookups so that, after a break, it tells which child
    // was missing.
    int id;
    missingId: {
      id = R.id.cardRoot;
      ConstraintLayout cardRoot = ViewBindings.findChildViewById(rootView, id);
      if (cardRoot == null) {
        break missingId;
      }

      id = R.id.clickBtn;
      TextView clickBtn = ViewBindings.findChildViewById(rootView, id);
      if (clickBtn == null) {
        break missingId;
      }

      id = R.id.iconBg;
      ImageView iconBg = ViewBindings.findChildViewById(rootView, id);
      if (iconBg == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.newTips;
      TextView newTips = ViewBindings.findChildViewById(rootView, id);
      if (newTips == null) {
        break missingId;
      }

      id = R.id.tips;
      TextView tips = ViewBindings.findChildViewById(rootView, id);
      if (tips == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if card_privetec_read_item's root is not a
      // CardView.
      return new CardPrivetecReadItemBinding((CardView) rootView, cardRoot, clickBtn, iconBg, logo,
          name, newTips, tips);
    }
    // getResourceName turns the numeric ID into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
