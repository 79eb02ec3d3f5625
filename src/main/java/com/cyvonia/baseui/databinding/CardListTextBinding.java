/*
 * View binding for card_list_text, whose root is the RecyclerView rvContent itself, so bind does
 * no child lookups and only checks the root for null before casting it.
 */
package com.cyvonia.baseui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.cyvonia.baseui.R;
public final class CardListTextBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Same object as rootView, because the layout's only view is the list.
   */
  @NonNull
  public final RecyclerView rvContent;

  private CardListTextBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView rvContent) {
    this.rootView = rootView;
    this.rvContent = rvContent;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardListTextBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardListTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.card_list_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardListTextBinding bind(@NonNull View rootView) {
    // The NonNull annotation is not enforced at runtime, and casting null succeeds, so without
    // this check a null root would yield a binding holding null references.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    RecyclerView rvContent = (RecyclerView) rootView;

    return new CardListTextBinding((RecyclerView) rootView, rvContent);
  }
}
