/*
 * Binds the frg_dw_entry layout, whose root is a CardView rather than a ConstraintLayout, to eight
 * typed child views. The fields form two groups by prefix, dw and sm, each with a RelativeLayout,
 * a title TextView, a description TextView and a setting control, which is an ImageView for dw and
 * a COUISwitch for sm. inflate creates the tree and calls bind, which requires every id and throws
 * naming the first one absent.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.couiswitch.COUISwitch;
import com.cyvonia.home.R;

public final class FrgDwEntryBinding implements ViewBinding {
  /**
   * Typed as CardView to match the cast in bind, so getRoot returns a CardView without a cast.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView dwDescTv;

  @NonNull
  public final RelativeLayout dwRl;

  @NonNull
  public final ImageView dwSettingIv;

  @NonNull
  public final TextView dwTitleTv;

  @NonNull
  public final TextView smDescTv;

  @NonNull
  public final RelativeLayout smRl;

  /**
   * Declared as COUISwitch, so the view with id smSettingCs must be that class or a subclass for
   * the lookup's assignment to succeed.
   */
  @NonNull
  public final COUISwitch smSettingCs;

  @NonNull
  public final TextView smTitleTv;

  /**
   * Private; bind is the only caller and passes views it has already checked against null.
   */
  private FrgDwEntryBinding(@NonNull CardView rootView, @NonNull TextView dwDescTv,
      @NonNull RelativeLayout dwRl, @NonNull ImageView dwSettingIv, @NonNull TextView dwTitleTv,
      @NonNull TextView smDescTv, @NonNull RelativeLayout smRl, @NonNull COUISwitch smSettingCs,
      @NonNull TextView smTitleTv) {
    this.rootView = rootView;
    this.dwDescTv = dwDescTv;
    this.dwRl = dwRl;
    this.dwSettingIv = dwSettingIv;
    this.dwTitleTv = dwTitleTv;
    this.smDescTv = smDescTv;
    this.smRl = smRl;
    this.smSettingCs = smSettingCs;
    this.smTitleTv = smTitleTv;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static FrgDwEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgDwEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the new CardView root is returned rather than the parent; the
    // parent, if given, only supplies layout params until addView attaches it.
    View root = inflater.inflate(R.layout.frg_dw_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgDwEntryBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Lookups run in field order; for example, if dwTitleTv is missing, id is R.id.dwTitleTv when
    // the block is left and none of the four sm views are searched.
    missingId: {
      id = R.id.dwDescTv;
      TextView dwDescTv = ViewBindings.findChildViewById(rootView, id);
      if (dwDescTv == null) {
        break missingId;
      }

      id = R.id.dwRl;
      RelativeLayout dwRl = ViewBindings.findChildViewById(rootView, id);
      if (dwRl == null) {
        break missingId;
      }

      id = R.id.dwSettingIv;
      ImageView dwSettingIv = ViewBindings.findChildViewById(rootView, id);
      if (dwSettingIv == null) {
        break missingId;
      }

      id = R.id.dwTitleTv;
      TextView dwTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (dwTitleTv == null) {
        break missingId;
      }

      id = R.id.smDescTv;
      TextView smDescTv = ViewBindings.findChildViewById(rootView, id);
      if (smDescTv == null) {
        break missingId;
      }

      id = R.id.smRl;
      RelativeLayout smRl = ViewBindings.findChildViewById(rootView, id);
      if (smRl == null) {
        break missingId;
      }

      id = R.id.smSettingCs;
      COUISwitch smSettingCs = ViewBindings.findChildViewById(rootView, id);
      if (smSettingCs == null) {
        break missingId;
      }

      id = R.id.smTitleTv;
      TextView smTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (smTitleTv == null) {
        break missingId;
      }

      // The root must be a CardView here; passing the root of a layout with a different root type
      // fails with ClassCastException even if all eight ids are found.
      return new FrgDwEntryBinding((CardView) rootView, dwDescTv, dwRl, dwSettingIv, dwTitleTv,
          smDescTv, smRl, smSettingCs, smTitleTv);
    }
    // Converts the failed id to its resource name so the exception identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
