/*
 * Binds the empty-state layout to typed fields: inflate builds the view tree from the layout id
 * and hands its root to bind, which finds the action, animation, scroll content, subtitle and
 * title children by id. A binding is created only when all five are found. Otherwise bind throws a
 * NullPointerException naming the first id it could not find, checked in the order action, anim,
 * content, subtitle, title.
 */
package com.support.emptyview.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.emptyview.EmptyStateAnimView;
import com.coui.appcompat.statement.COUIMaxHeightScrollView;
import com.support.emptyview.AppResources;

public final class CouiComponentEmptyStateBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyViewAction;

  @NonNull
  public final EmptyStateAnimView emptyViewAnim;

  @NonNull
  public final COUIMaxHeightScrollView emptyViewContent;

  @NonNull
  public final TextView emptyViewSubtitle;

  @NonNull
  public final TextView emptyViewTitle;

  private CouiComponentEmptyStateBinding(@NonNull LinearLayout rootView,
      @NonNull TextView emptyViewAction, @NonNull EmptyStateAnimView emptyViewAnim,
      @NonNull COUIMaxHeightScrollView emptyViewContent, @NonNull TextView emptyViewSubtitle,
      @NonNull TextView emptyViewTitle) {
    this.rootView = rootView;
    this.emptyViewAction = emptyViewAction;
    this.emptyViewAnim = emptyViewAnim;
    this.emptyViewContent = emptyViewContent;
    this.emptyViewSubtitle = emptyViewSubtitle;
    this.emptyViewTitle = emptyViewTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CouiComponentEmptyStateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CouiComponentEmptyStateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root instead of the parent,
    // which is what bind needs, and adding it afterwards gives the same attachment. The parent
    // must be non-null when attachToParent is true, or addView throws.
    View root = inflater.inflate(AppResources.layout.coui_component_empty_state, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CouiComponentEmptyStateBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A miss breaks out of the labeled block with id still holding the failing lookup: if the
    // action view is found but the anim view is not, id is empty_view_anim and the message names
    // that view.
    missingId: {
      id = AppResources.ResourceIds.empty_view_action;
      TextView emptyViewAction = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewAction == null) {
        break missingId;
      }

      id = AppResources.ResourceIds.empty_view_anim;
      EmptyStateAnimView emptyViewAnim = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewAnim == null) {
        break missingId;
      }

      id = AppResources.ResourceIds.empty_view_content;
      COUIMaxHeightScrollView emptyViewContent = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewContent == null) {
        break missingId;
      }

      id = AppResources.ResourceIds.empty_view_subtitle;
      TextView emptyViewSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewSubtitle == null) {
        break missingId;
      }

      id = AppResources.ResourceIds.empty_view_title;
      TextView emptyViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyViewTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new CouiComponentEmptyStateBinding((LinearLayout) rootView, emptyViewAction,
          emptyViewAnim, emptyViewContent, emptyViewSubtitle, emptyViewTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
