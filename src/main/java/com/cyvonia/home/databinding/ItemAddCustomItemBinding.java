/*
 * Binds a list item for a custom add entry whose root is a COUICardListSelectedItemLayout. inflate
 * inflates the item layout and passes it to bind. bind takes the root itself as cardRoot and looks
 * up the divider, icon, arrow and title by id. The binding is built only when all four are found;
 * otherwise bind throws, naming the missing id.
 */
package com.cyvonia.home.databinding;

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
import com.cyvonia.home.R;
public final class ItemAddCustomItemBinding implements ViewBinding {
  @NonNull
  private final COUICardListSelectedItemLayout rootView;

  /**
   * Refers to the same object as the private root; it is not looked up by id.
   */
  @NonNull
  public final COUICardListSelectedItemLayout cardRoot;

  /**
   * Typed as a plain View, so any view class at this id is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView rightArrow;

  @NonNull
  public final TextView title;

  private ItemAddCustomItemBinding(@NonNull COUICardListSelectedItemLayout rootView,
      @NonNull COUICardListSelectedItemLayout cardRoot, @NonNull View divider,
      @NonNull ImageView icon, @NonNull ImageView rightArrow, @NonNull TextView title) {
    this.rootView = rootView;
    this.cardRoot = cardRoot;
    this.divider = divider;
    this.icon = icon;
    this.rightArrow = rightArrow;
    this.title = title;
  }

  @Override
  @NonNull
  public COUICardListSelectedItemLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddCustomItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddCustomItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view; addView below does, which needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_add_custom_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddCustomItemBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of the wrong class throws ClassCastException
      // at once, before id is set. No break comes before the first id assignment, so id is always
      // set on the path to the error.
      COUICardListSelectedItemLayout cardRoot = (COUICardListSelectedItemLayout) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.rightArrow;
      ImageView rightArrow = ViewBindings.findChildViewById(rootView, id);
      if (rightArrow == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new ItemAddCustomItemBinding((COUICardListSelectedItemLayout) rootView, cardRoot,
          divider, icon, rightArrow, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
