/*
 * Binds the card_user_complete layout, a CardView root holding one RecyclerView, to typed fields.
 * Callers either inflate the layout through inflate, which always ends in bind, or pass an already
 * inflated root straight to bind. bind looks up the RecyclerView once and keeps both views, which
 * are then reached through getRoot and rvContent.
 */
package com.cyvonia.baseui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.baseui.R;

public final class CardUserCompleteBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final RecyclerView rvContent;

  private CardUserCompleteBinding(@NonNull CardView rootView,
      @NonNull RecyclerView rvContent) {
    this.rootView = rootView;
    this.rvContent = rvContent;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardUserCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardUserCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout's own root, which bind
    // needs, while the parent still supplies layout params. Attaching is done separately below, so
    // a true attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.card_user_complete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardUserCompleteBinding bind(@NonNull View rootView) {
    int id = R.id.rvContent;
    RecyclerView rvContent = ViewBindings.findChildViewById(rootView, id);
    if (rvContent == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    return new CardUserCompleteBinding((CardView) rootView, rvContent);
  }
}
