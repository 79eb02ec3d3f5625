/*
 * Binds the dialog_upgrade_custom_view layout, a ConstraintLayout root with a title, a scrolling
 * area, body content text, and three images: icon, icon border and mask. inflate creates the tree
 * and bind resolves the six required children beneath the root in field order. The binding is
 * built only when all six resolve; otherwise an exception names the first one missing. Callers
 * reach the views through public final fields and the root through getRoot.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.textview.COUITextView;
import com.cyvonia.home.R;
public final class DialogUpgradeCustomViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView content;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final ImageView iconBorder;

  @NonNull
  public final ImageView mask;

  @NonNull
  public final NestedScrollView scrollView;

  /**
   * Typed as COUITextView rather than TextView, so the layout's title element must be that class
   * or a subclass.
   */
  @NonNull
  public final COUITextView title;

  private DialogUpgradeCustomViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView content, @NonNull ImageView icon, @NonNull ImageView iconBorder,
      @NonNull ImageView mask, @NonNull NestedScrollView scrollView,
      @NonNull COUITextView title) {
    this.rootView = rootView;
    this.content = content;
    this.icon = icon;
    this.iconBorder = iconBorder;
    this.mask = mask;
    this.scrollView = scrollView;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpgradeCustomViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpgradeCustomViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching guarantees bind gets the layout root, not the parent; the
    // optional parent is used for layout params only. Attaching manually requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_upgrade_custom_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpgradeCustomViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Six lookups, each setting id first so the error path below can name it. They stop at the
    // first miss: if icon is missing, iconBorder, mask, scrollView and title are not searched.
    missingId: {
      id = R.id.content;
      TextView content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.iconBorder;
      ImageView iconBorder = ViewBindings.findChildViewById(rootView, id);
      if (iconBorder == null) {
        break missingId;
      }

      id = R.id.mask;
      ImageView mask = ViewBindings.findChildViewById(rootView, id);
      if (mask == null) {
        break missingId;
      }

      id = R.id.scrollView;
      // The lookup is only beneath rootView, so scrollView must be a descendant of the root, not
      // the root itself.
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.title;
      COUITextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new DialogUpgradeCustomViewBinding((ConstraintLayout) rootView, content, icon,
          iconBorder, mask, scrollView, title);
    }
    // Converts the failed step's id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
