/*
 * View binding for card_aggreagation_item: inflate builds the layout and passes the root to bind,
 * which looks up the cardRoot, logo and name children by ID and wraps them with the CardView root.
 * A missing child ends in a NullPointerException naming its resource ID, so a caller gets either a
 * complete binding or an exception.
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

public final class CardAggreagationItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ConstraintLayout cardRoot;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView name;

  private CardAggreagationItemBinding(@NonNull CardView rootView,
      @NonNull ConstraintLayout cardRoot, @NonNull ImageView logo, @NonNull TextView name) {
    this.rootView = rootView;
    this.cardRoot = cardRoot;
    this.logo = logo;
    this.name = name;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardAggreagationItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root gets no container layout params until it is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardAggreagationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater take layout params from parent without
    // attaching, and the attach happens on the next lines, so attachToParent true with a null
    // parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.card_aggreagation_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardAggreagationItemBinding bind(@NonNull View rootView) {
    // Holds the last ID tried, so after a break it names the child that was not found.
    int id;
    missingId: {
      id = R.id.cardRoot;
      ConstraintLayout cardRoot = ViewBindings.findChildViewById(rootView, id);
      if (cardRoot == null) {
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

      return new CardAggreagationItemBinding((CardView) rootView, cardRoot, logo, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
