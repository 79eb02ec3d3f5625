/*
 * Binds layout item_custom_text_item, rooted at a COUICardListSelectedItemLayout, to fields for
 * five required children (container, necessary, textContent, textContentDivider, title) plus the
 * root. Both inflate overloads build the tree and call bind, which checks each child in turn and
 * either returns a full binding or throws naming the first absent ID. The root appears both as
 * getRoot() and as the public field rootView, which hold the same object.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.cyvonia.home.R;
public final class ItemCustomTextItemBinding implements ViewBinding {
  @NonNull
  private final COUICardListSelectedItemLayout root;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView necessary;

  /**
   * Filled by bind with the root view itself, not found by ID, so it is interchangeable with
   * getRoot().
   */
  @NonNull
  public final COUICardListSelectedItemLayout rootView;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final View textContentDivider;

  @NonNull
  public final TextView title;

  private ItemCustomTextItemBinding(@NonNull COUICardListSelectedItemLayout root,
      @NonNull LinearLayout container, @NonNull TextView necessary,
      @NonNull COUICardListSelectedItemLayout rootView, @NonNull TextView textContent,
      @NonNull View textContentDivider, @NonNull TextView title) {
    this.root = root;
    this.container = container;
    this.necessary = necessary;
    this.rootView = rootView;
    this.textContent = textContent;
    this.textContentDivider = textContentDivider;
    this.title = title;
  }

  @Override
  @NonNull
  public COUICardListSelectedItemLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemCustomTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False keeps the inflater from attaching while still using parent for layout params; addView
    // below attaches when requested, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_custom_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomTextItemBinding bind(@NonNull View rootView) {
        int id;
        // Each step records its ID before searching, so a break reports the first missing view in
        // this order. For example, with necessary and title both gone, the exception names
        // necessary.
        missingId: {
            id = R.id.container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.necessary;
            TextView necessary = ViewBindings.findChildViewById(rootView, id);
            if (necessary == null) {
                break missingId;
            }

            // A root that is not a COUICardListSelectedItemLayout throws ClassCastException here,
            // after container and necessary are found but before the remaining lookups run.
            COUICardListSelectedItemLayout rootView2 = (COUICardListSelectedItemLayout) rootView;

            id = R.id.textContent;
            TextView textContent = ViewBindings.findChildViewById(rootView, id);
            if (textContent == null) {
                break missingId;
            }

            id = R.id.textContentDivider;
            // Typed as plain View, so whatever class carries this ID is accepted.
            View textContentDivider = ViewBindings.findChildViewById(rootView, id);
            if (textContentDivider == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The root is cast again for the private root field, and rootView2 goes into the
            // public rootView field; both are the object given to bind.
            return new ItemCustomTextItemBinding((COUICardListSelectedItemLayout) rootView,
                    container, necessary, rootView2, textContent, textContentDivider, title);
        }
    // id still holds the ID whose lookup failed, and getResourceName turns it into a readable
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
