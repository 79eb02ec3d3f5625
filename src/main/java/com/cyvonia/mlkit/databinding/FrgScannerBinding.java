/*
 * Binds the views of the frg_scanner layout to typed final fields, with the same controls as the
 * photo preview binding plus the flCover frame. Both inflate overloads finish in bind, which can
 * also be called on a root that was inflated elsewhere. bind checks each required child id in a
 * fixed order, turns the vRejectTwo child into its nested binding, and constructs the instance
 * only when every child was found. A missing child stops the checks and raises an exception
 * carrying that child's resource name. getRoot gives back the root view passed to bind.
 */
package com.cyvonia.mlkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.mlkit.R;

public final class FrgScannerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btFlashlight;

  @NonNull
  public final ImageView btSelectPhoto;

  @NonNull
  public final ImageView btTakePhoto;

  @NonNull
  public final FrameLayout flBottom;

  @NonNull
  public final FrameLayout flCover;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final TextView tvHint;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final ViewCameraRejectTwoBinding vRejectTwo;

  @NonNull
  public final View vTop;

  /**
   * Private constructor: the only caller is bind, after it has confirmed that all twelve views,
   * the root included, are present.
   */
  private FrgScannerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView btFlashlight,
      @NonNull ImageView btSelectPhoto, @NonNull ImageView btTakePhoto,
      @NonNull FrameLayout flBottom, @NonNull FrameLayout flCover, @NonNull ImageView ivBack,
      @NonNull PreviewView previewView, @NonNull TextView tvHint, @NonNull TextView tvTitle,
      @NonNull ViewCameraRejectTwoBinding vRejectTwo, @NonNull View vTop) {
    this.rootView = rootView;
    this.btFlashlight = btFlashlight;
    this.btSelectPhoto = btSelectPhoto;
    this.btTakePhoto = btTakePhoto;
    this.flBottom = flBottom;
    this.flCover = flCover;
    this.ivBack = ivBack;
    this.previewView = previewView;
    this.tvHint = tvHint;
    this.tvTitle = tvTitle;
    this.vRejectTwo = vRejectTwo;
    this.vTop = vTop;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrgScannerBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent, so the result is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is never left to the inflater; parent only shapes the root's layout params here,
    // and the addView below does any attaching.
    View root = inflater.inflate(R.layout.frg_scanner, parent, false);
    // A true attachToParent together with a null parent ends in a NullPointerException from
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgScannerBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // Any failed lookup breaks to the code after this block, so flCover, checked between flBottom
    // and ivBack, is reported only when all ids before it were found.
    missingId: {
      id = R.id.btFlashlight;
      ImageView btFlashlight = ViewBindings.findChildViewById(rootView, id);
      if (btFlashlight == null) {
        break missingId;
      }

      id = R.id.btSelectPhoto;
      ImageView btSelectPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btSelectPhoto == null) {
        break missingId;
      }

      id = R.id.btTakePhoto;
      ImageView btTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (btTakePhoto == null) {
        break missingId;
      }

      id = R.id.flBottom;
      FrameLayout flBottom = ViewBindings.findChildViewById(rootView, id);
      if (flBottom == null) {
        break missingId;
      }

      id = R.id.flCover;
      FrameLayout flCover = ViewBindings.findChildViewById(rootView, id);
      if (flCover == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.tvHint;
      TextView tvHint = ViewBindings.findChildViewById(rootView, id);
      if (tvHint == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.vRejectTwo;
      View vRejectTwo = ViewBindings.findChildViewById(rootView, id);
      if (vRejectTwo == null) {
        break missingId;
      }
      // The vRejectTwo view is wrapped by its nested binding's bind right after it is found, so
      // that binding is created before vTop is checked.
      ViewCameraRejectTwoBinding binding_vRejectTwo = ViewCameraRejectTwoBinding.bind(vRejectTwo);

      id = R.id.vTop;
      View vTop = ViewBindings.findChildViewById(rootView, id);
      if (vTop == null) {
        break missingId;
      }

      // The ConstraintLayout cast fails with ClassCastException if frg_scanner's root is another
      // type, and it runs only once every child lookup has succeeded.
      return new FrgScannerBinding((ConstraintLayout) rootView, btFlashlight, btSelectPhoto,
          btTakePhoto, flBottom, flCover, ivBack, previewView, tvHint, tvTitle,
          binding_vRejectTwo, vTop);
    }
    // Only a break gets here; the id left in id is the one that failed, and getResourceName
    // resolves it to its full resource name, so a missing flCover gives a name ending in
    // id/flCover.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
