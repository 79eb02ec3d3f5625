/*
 * Wraps the frg_card_pack layout so callers reach its card switcher, scanning view, locked mask,
 * load status view and divider through typed fields instead of id lookups. Either inflate overload
 * creates the view tree and hands it to bind. bind looks up each child in a fixed order and wraps
 * the locked mask in its own nested binding. It builds the instance only when all five are found.
 * A missing child ends bind with a NullPointerException naming that id. The root must be a
 * ConstraintLayout, or the final cast fails.
 */
package com.cyvonia.cardpack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.baseui.widget.LoadStatusView;
import com.cyvonia.basewallet.ui.widget.cardswitch.CardSwitchLayout;
import com.cyvonia.cardpack.CardPackResources;

public final class FrgCardPackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardSwitchLayout csl;

  @NonNull
  public final View cvScanning;

  /**
   * This holds a binding, not the raw view: bind passes the found lockedMask view to
   * LayoutKeygurardLockedMaskBinding.bind, so its children are reached through this nested
   * binding.
   */
  @NonNull
  public final LayoutKeygurardLockedMaskBinding lockedMask;

  @NonNull
  public final LoadStatusView lsv;

  @NonNull
  public final View vDivider;

  private FrgCardPackBinding(@NonNull ConstraintLayout rootView, @NonNull CardSwitchLayout csl,
      @NonNull View cvScanning, @NonNull LayoutKeygurardLockedMaskBinding lockedMask,
      @NonNull LoadStatusView lsv, @NonNull View vDivider) {
    this.rootView = rootView;
    this.csl = csl;
    this.cvScanning = cvScanning;
    this.lockedMask = lockedMask;
    this.lsv = lsv;
    this.vDivider = vDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrgCardPackBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root's layout_
    // attributes are not applied here.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgCardPackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here because inflating with true would return the parent instead of
    // the layout root, and bind needs the root. The parent still supplies layout params.
    View root = inflater.inflate(CardPackResources.layout.frg_card_pack, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgCardPackBinding bind(@NonNull View rootView) {
    // A missing child view leaves the block with its id kept for the error message.
    int id;
    missingId: {
      id = CardPackResources.Ids.csl;
      CardSwitchLayout csl = ViewBindings.findChildViewById(rootView, id);
      if (csl == null) {
        break missingId;
      }

      id = CardPackResources.Ids.cvScanning;
      View cvScanning = ViewBindings.findChildViewById(rootView, id);
      if (cvScanning == null) {
        break missingId;
      }

      id = CardPackResources.Ids.lockedMask;
      View lockedMask = ViewBindings.findChildViewById(rootView, id);
      if (lockedMask == null) {
        break missingId;
      }
      LayoutKeygurardLockedMaskBinding binding_lockedMask = LayoutKeygurardLockedMaskBinding.bind(lockedMask);

      id = CardPackResources.Ids.lsv;
      LoadStatusView lsv = ViewBindings.findChildViewById(rootView, id);
      if (lsv == null) {
        break missingId;
      }

      id = CardPackResources.Ids.vDivider;
      View vDivider = ViewBindings.findChildViewById(rootView, id);
      if (vDivider == null) {
        break missingId;
      }

      return new FrgCardPackBinding((ConstraintLayout) rootView, csl, cvScanning,
          binding_lockedMask, lsv, vDivider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
