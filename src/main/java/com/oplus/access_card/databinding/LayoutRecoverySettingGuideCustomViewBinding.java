/*
 * Holds typed references to the views of the recovery-setting guide layout so callers can reach
 * them without repeated lookups. The one-argument inflate passes a null parent to the
 * three-argument inflate. That method inflates the layout resource, attaches it if asked, and
 * hands the root to bind. bind looks up seven child ids in a fixed order, then builds the instance
 * through the private constructor, or throws a NullPointerException naming the first id not found.
 * Every field is final, so a binding never changes after bind returns.
 */
package com.oplus.access_card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.access_card.R;

public final class LayoutRecoverySettingGuideCustomViewBinding implements ViewBinding {
  /**
   * This is the same object bind received, cast to ConstraintLayout; it is returned by getRoot and
   * not exposed as a public field.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout contentLL;

  @NonNull
  public final ConstraintLayout ctlContent;

  @NonNull
  public final ImageView ivRecoveryGuide;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView tvSecondaryDescription;

  @NonNull
  public final View vBtmMask;

  @NonNull
  public final View vScrollBar;

  private LayoutRecoverySettingGuideCustomViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout contentLL, @NonNull ConstraintLayout ctlContent,
      @NonNull ImageView ivRecoveryGuide, @NonNull NestedScrollView scrollView,
      @NonNull TextView tvSecondaryDescription, @NonNull View vBtmMask, @NonNull View vScrollBar) {
    this.rootView = rootView;
    this.contentLL = contentLL;
    this.ctlContent = ctlContent;
    this.ivRecoveryGuide = ivRecoveryGuide;
    this.scrollView = scrollView;
    this.tvSecondaryDescription = tvSecondaryDescription;
    this.vBtmMask = vBtmMask;
    this.vScrollBar = vScrollBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutRecoverySettingGuideCustomViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutRecoverySettingGuideCustomViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. attachToRoot
    // stays false and attaching is done below, so the root is added once at most. If
    // attachToParent is true while parent is null, the addView call throws a NullPointerException.
    View root = inflater.inflate(R.layout.layout_recovery_setting_guide_custom_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutRecoverySettingGuideCustomViewBinding bind(@NonNull View rootView) {
    // Leaves the labeled block with the id of the first view that is missing.
    int id;
    // Ids are tried in the order written, so a layout lacking both contentLL and vScrollBar
    // reports contentLL.
    missingId: {
      id = R.id.contentLL;
      LinearLayout contentLL = ViewBindings.findChildViewById(rootView, id);
      if (contentLL == null) {
        break missingId;
      }

      id = R.id.ctlContent;
      ConstraintLayout ctlContent = ViewBindings.findChildViewById(rootView, id);
      if (ctlContent == null) {
        break missingId;
      }

      id = R.id.iv_recovery_guide;
      ImageView ivRecoveryGuide = ViewBindings.findChildViewById(rootView, id);
      if (ivRecoveryGuide == null) {
        break missingId;
      }

      id = R.id.scrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tv_secondary_description;
      TextView tvSecondaryDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvSecondaryDescription == null) {
        break missingId;
      }

      id = R.id.vBtmMask;
      View vBtmMask = ViewBindings.findChildViewById(rootView, id);
      if (vBtmMask == null) {
        break missingId;
      }

      id = R.id.vScrollBar;
      View vScrollBar = ViewBindings.findChildViewById(rootView, id);
      if (vScrollBar == null) {
        break missingId;
      }

      // This is reached only when all seven lookups succeed; the cast throws ClassCastException if
      // the root is not a ConstraintLayout.
      return new LayoutRecoverySettingGuideCustomViewBinding((ConstraintLayout) rootView,
          contentLL, ctlContent, ivRecoveryGuide, scrollView, tvSecondaryDescription, vBtmMask,
          vScrollBar);
    }
    // getResourceName gives the id in package:type/entry form, which is appended to the fixed
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
