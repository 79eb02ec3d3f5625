/*
 * Wraps the card_free_marketing layout, whose root element is itself the RecyclerView. bind
 * therefore does no child lookup, and both getRoot and rvFreeCards return that same view.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cyvonia.home.R;
public final class CardFreeMarketingBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView rvFreeCards;

  private CardFreeMarketingBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView rvFreeCards) {
    this.rootView = rootView;
    this.rvFreeCards = rvFreeCards;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardFreeMarketingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardFreeMarketingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.card_free_marketing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardFreeMarketingBinding bind(@NonNull View rootView) {
    // With no child lookup there is no missing id to report, so a null root gets its own exception
    // naming the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a RecyclerView fails here with ClassCastException.
    RecyclerView rvFreeCards = (RecyclerView) rootView;

    return new CardFreeMarketingBinding((RecyclerView) rootView, rvFreeCards);
  }
}
