/*
 * Binds layout item_custom_edit_item, rooted at a COUICardListSelectedItemLayout, to fields for
 * nine required child views plus the root itself. inflate creates the tree and passes it to bind,
 * which looks up the children in a fixed order and throws on the first absent one, naming its
 * resource. The root is reachable twice, through getRoot() backed by the private field root and
 * through the public field rootView, and both hold the same object. A binding is only ever built
 * whole, so every public field is non-null once bind returns.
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
import com.cyvonia.home.widget.ExpandableFlexboxLayout;
import com.cyvonia.home.widget.FixedCOUIInputView;

public final class ItemCustomEditItemBinding implements ViewBinding {
  /**
   * Backs getRoot(). bind passes the root view here and also into rootView, so the two fields are
   * always the same object.
   */
  @NonNull
  private final COUICardListSelectedItemLayout root;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ExpandableFlexboxLayout chipGroup;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final FixedCOUIInputView editText;

  @NonNull
  public final TextView necessary;

  /**
   * Not found by ID: bind fills it with the root view cast to this type, so it equals getRoot()
   * rather than pointing to a separate child.
   */
  @NonNull
  public final COUICardListSelectedItemLayout rootView;

  @NonNull
  public final TextView textContent;

  @NonNull
  public final View textContentDivider;

  @NonNull
  public final TextView textContentTips;

  @NonNull
  public final TextView title;

  private ItemCustomEditItemBinding(@NonNull COUICardListSelectedItemLayout root,
      @NonNull ImageView arrow, @NonNull ExpandableFlexboxLayout chipGroup,
      @NonNull LinearLayout container, @NonNull FixedCOUIInputView editText,
      @NonNull TextView necessary, @NonNull COUICardListSelectedItemLayout rootView,
      @NonNull TextView textContent, @NonNull View textContentDivider,
      @NonNull TextView textContentTips, @NonNull TextView title) {
    this.root = root;
    this.arrow = arrow;
    this.chipGroup = chipGroup;
    this.container = container;
    this.editText = editText;
    this.necessary = necessary;
    this.rootView = rootView;
    this.textContent = textContent;
    this.textContentDivider = textContentDivider;
    this.textContentTips = textContentTips;
    this.title = title;
  }

  @Override
  @NonNull
  public COUICardListSelectedItemLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemCustomEditItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCustomEditItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches on its own; the parent only provides layout params, and the addView
    // below attaches when asked, which requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_custom_edit_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomEditItemBinding bind(@NonNull View rootView) {
        int id;
        // id is set before each lookup, so a break leaves it on the first missing view in this
        // order. For example, if both chipGroup and title are absent, the search stops at
        // chipGroup and only that ID is named.
        missingId: {
            id = R.id.arrow;
            ImageView arrow = ViewBindings.findChildViewById(rootView, id);
            if (arrow == null) {
                break missingId;
            }

            id = R.id.chipGroup;
            // ExpandableFlexboxLayout and FixedCOUIInputView are app widget types; a view carrying
            // one of these IDs but of another class throws ClassCastException on assignment, not
            // the missing-view error.
            ExpandableFlexboxLayout chipGroup = ViewBindings.findChildViewById(rootView, id);
            if (chipGroup == null) {
                break missingId;
            }

            id = R.id.container;
            LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            id = R.id.editText;
            FixedCOUIInputView editText = ViewBindings.findChildViewById(rootView, id);
            if (editText == null) {
                break missingId;
            }

            id = R.id.necessary;
            TextView necessary = ViewBindings.findChildViewById(rootView, id);
            if (necessary == null) {
                break missingId;
            }

            // The cast falls in the middle of the lookups, so a root of the wrong type throws
            // ClassCastException before textContent, textContentDivider, textContentTips and title
            // are checked.
            COUICardListSelectedItemLayout rootView2 = (COUICardListSelectedItemLayout) rootView;

            id = R.id.textContent;
            TextView textContent = ViewBindings.findChildViewById(rootView, id);
            if (textContent == null) {
                break missingId;
            }

            id = R.id.textContentDivider;
            // Declared as plain View, so any view class with this ID passes the check.
            View textContentDivider = ViewBindings.findChildViewById(rootView, id);
            if (textContentDivider == null) {
                break missingId;
            }

            id = R.id.textContentTips;
            TextView textContentTips = ViewBindings.findChildViewById(rootView, id);
            if (textContentTips == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // The root is cast once more for the root field, while rootView2 fills the public
            // rootView field. Both refer to the one object passed to bind.
            return new ItemCustomEditItemBinding((COUICardListSelectedItemLayout) rootView, arrow,
                    chipGroup, container, editText, necessary, rootView2, textContent,
                    textContentDivider, textContentTips, title);
        }
    // Only reached through a break, so id is the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
