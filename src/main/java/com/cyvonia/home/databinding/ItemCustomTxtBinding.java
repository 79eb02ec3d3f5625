/*
 * Binds layout item_custom_txt, rooted at a COUICardListSelectedItemLayout, to fields for an
 * ImageView arrow, a LinearLayout container, a divider View and two TextViews, tvTitle and
 * tvContent. inflate creates the tree and passes it to bind, which validates the children in a
 * fixed order and throws on the first one absent. The root is exposed both through getRoot() and
 * through the public field rootView, which hold the same object.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.cyvonia.home.R;
public final class ItemCustomTxtBinding implements ViewBinding {
  /**
   * Backs getRoot(). bind passes the identical root object into rootView as well.
   */
  @NonNull
  private final COUICardListSelectedItemLayout root;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final LinearLayout container;

  /**
   * Not looked up by ID: bind stores the root view here, so it is the same object as getRoot().
   */
  @NonNull
  public final COUICardListSelectedItemLayout rootView;

  @NonNull
  public final View textContentDivider;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  private ItemCustomTxtBinding(@NonNull COUICardListSelectedItemLayout root,
      @NonNull ImageView arrow, @NonNull LinearLayout container,
      @NonNull COUICardListSelectedItemLayout rootView, @NonNull View textContentDivider,
      @NonNull TextView tvContent, @NonNull TextView tvTitle) {
    this.root = root;
    this.arrow = arrow;
    this.container = container;
    this.rootView = rootView;
    this.textContentDivider = textContentDivider;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public COUICardListSelectedItemLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemCustomTxtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomTxtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed so the inflater only borrows parent for layout params; the addView below
    // attaches on request, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.item_custom_txt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomTxtBinding bind(@NonNull View rootView) {
        int id;
        // Because id is set before each search, breaking out leaves it naming the earliest missing
        // view. For example, if arrow and tvTitle are both absent, the error reports arrow.
        missingId: {
            id = R.id.arrow;
            ImageView arrow = ViewBindings.findChildViewById(rootView, id);
            if (arrow == null) {
                break missingId;
            }

            id = R.id.container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            // The cast runs after arrow and container are found, so a root of another type throws
            // ClassCastException before the divider and the two TextViews are searched.
            COUICardListSelectedItemLayout rootView2 = (COUICardListSelectedItemLayout) rootView;

            id = R.id.textContentDivider;
            // Declared as plain View, so any view class with this ID is accepted.
            View textContentDivider = ViewBindings.findChildViewById(rootView, id);
            if (textContentDivider == null) {
                break missingId;
            }

            id = R.id.tvContent;
            TextView tvContent = ViewBindings.findChildViewById(rootView, id);
            if (tvContent == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The second cast fills the private root field and rootView2 fills the public rootView
            // field; both are the view passed to bind.
            return new ItemCustomTxtBinding((COUICardListSelectedItemLayout) rootView, arrow,
                    container, rootView2, textContentDivider, tvContent, tvTitle);
        }
    // Reached only through a break, so id is the failed lookup's ID, turned into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
