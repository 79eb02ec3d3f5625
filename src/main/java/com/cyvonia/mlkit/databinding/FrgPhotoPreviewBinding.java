/*
 * Binds the views of the frg_photo_preview layout to typed final fields so callers can reach each
 * child without repeated lookups. A caller either inflates the layout through one of the two
 * inflate methods, which both end in bind, or passes an already inflated root straight to bind.
 * bind searches for each required child id in a fixed order, wraps the vRejectTwo child in its own
 * nested binding, and builds the instance only when every search succeeded; otherwise it throws an
 * exception naming the first id it could not find. getRoot then returns the same root view that
 * bind received.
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

public final class FrgPhotoPreviewBinding implements ViewBinding {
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
   * Private, so instances come only from bind, which passes in views it has already found and
   * checked for null.
   */
  private FrgPhotoPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btFlashlight, @NonNull ImageView btSelectPhoto,
      @NonNull ImageView btTakePhoto, @NonNull FrameLayout flBottom, @NonNull ImageView ivBack,
      @NonNull PreviewView previewView, @NonNull TextView tvHint, @NonNull TextView tvTitle,
      @NonNull ViewCameraRejectTwoBinding vRejectTwo, @NonNull View vTop) {
    this.rootView = rootView;
    this.btFlashlight = btFlashlight;
    this.btSelectPhoto = btSelectPhoto;
    this.btTakePhoto = btTakePhoto;
    this.flBottom = flBottom;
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
  public static FrgPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, delegating to the three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgPhotoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach; parent only supplies layout params during inflation,
    // and attaching is done by the explicit addView below.
    View root = inflater.inflate(R.layout.frg_photo_preview, parent, false);
    // When attachToParent is true, parent must be non-null, or addView is called on null and
    // throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgPhotoPreviewBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up view id so a missing view can be named in the error.
    int id;
    // Labeled block: any null lookup breaks out to the error path after it, so later ids are never
    // searched and the reported id is the first missing one in this order.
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
      // The found view is handed to the nested binding's bind, so the vRejectTwo field holds that
      // binding object rather than the raw view.
      ViewCameraRejectTwoBinding binding_vRejectTwo = ViewCameraRejectTwoBinding.bind(vRejectTwo);

      id = R.id.vTop;
      View vTop = ViewBindings.findChildViewById(rootView, id);
      if (vTop == null) {
        break missingId;
      }

      // The cast needs the layout root to be a ConstraintLayout; any other root type throws
      // ClassCastException, and only after all child lookups have passed.
      return new FrgPhotoPreviewBinding((ConstraintLayout) rootView, btFlashlight, btSelectPhoto,
          btTakePhoto, flBottom, ivBack, previewView, tvHint, tvTitle, binding_vRejectTwo, vTop);
    }
    // Reached only through a break; getResourceName turns the numeric id into its full resource
    // name for the message, so a missing tvHint yields a name ending in id/tvHint.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
