/*
 * Binds the app-bar activity layout, whose root is a ClickInterceptConstraintLayout. Unlike the
 * name suggests, the public rootView field is not the root. It is a separate CoordinatorLayout
 * child found by the id rootView. bind checks four child ids in order and reuses the root itself
 * as ciCtl. It throws a NullPointerException naming the first missing id.
 */
package com.oplus.access_card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.COUIDividerAppBarLayout;
import com.oplus.access_card.R;
import com.oplus.accesscard.nfc_card.widget.ClickInterceptConstraintLayout;

public final class NfcCardCommonWithAppbarActivityBinding implements ViewBinding {
  /**
   * This is returned by getRoot and holds the same reference as ciCtl.
   */
  @NonNull
  private final ClickInterceptConstraintLayout rootView_;

  @NonNull
  public final COUIDividerAppBarLayout appBarLayout;

  @NonNull
  public final ClickInterceptConstraintLayout ciCtl;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * This is a child found by id, not the object getRoot returns.
   */
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final COUIToolbar toolbar;

  private NfcCardCommonWithAppbarActivityBinding(@NonNull ClickInterceptConstraintLayout rootView_,
      @NonNull COUIDividerAppBarLayout appBarLayout,
      @NonNull ClickInterceptConstraintLayout ciCtl, @NonNull FrameLayout fragmentContainer,
      @NonNull CoordinatorLayout rootView, @NonNull COUIToolbar toolbar) {
    this.rootView_ = rootView_;
    this.appBarLayout = appBarLayout;
    this.ciCtl = ciCtl;
    this.fragmentContainer = fragmentContainer;
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ClickInterceptConstraintLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static NfcCardCommonWithAppbarActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NfcCardCommonWithAppbarActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params. Attaching happens below
    // and needs a non-null parent.
    View root = inflater.inflate(R.layout.nfc_card_common_with_appbar_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NfcCardCommonWithAppbarActivityBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      COUIDividerAppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      // The cast runs after the appBarLayout check, so a missing appBarLayout is reported before a
      // wrong root type can throw ClassCastException.
      ClickInterceptConstraintLayout ciCtl = (ClickInterceptConstraintLayout) rootView;

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.rootView;
      // This local shares its name with the private field, but it holds the looked-up
      // CoordinatorLayout child and goes into the public rootView field.
      CoordinatorLayout rootView_ = ViewBindings.findChildViewById(rootView, id);
      if (rootView_ == null) {
        break missingId;
      }

      id = R.id.toolbar;
      COUIToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast root fills both rootView_ and ciCtl, while the child CoordinatorLayout fills
      // rootView.
      return new NfcCardCommonWithAppbarActivityBinding((ClickInterceptConstraintLayout) rootView,
          appBarLayout, ciCtl, fragmentContainer, rootView_, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
