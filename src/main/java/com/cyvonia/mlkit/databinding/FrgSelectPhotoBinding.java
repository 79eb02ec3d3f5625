/*
 * Binds the views of the frg_select_photo layout to typed final fields, so callers reach each
 * child without repeated id lookups. Both inflate overloads build the view tree from that layout
 * and hand its root to bind. bind resolves twenty-one required children by id, casts the root to
 * ConstraintLayout and passes everything to the private constructor. A binding exists only when
 * every lookup succeeded; otherwise bind throws before any object is built, so every field is
 * non-null for the binding's whole life.
 */
package com.cyvonia.mlkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.coui.appcompat.button.COUIButton;
import com.cyvonia.mlkit.R;
import com.cyvonia.mlkit.ui.widget.ScanLineView;
import com.cyvonia.mlkit.ui.widget.SquareFrameLayout;
import com.cyvonia.mlkit.ui.widget.SquareImageView;

public final class FrgSelectPhotoBinding implements ViewBinding {
  /**
   * The layout's top-level view, returned by getRoot; it is the object passed to bind itself, not
   * a child found by id.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LottieAnimationView animationView;

  @NonNull
  public final ImageView btCancel;

  @NonNull
  public final ImageView btConfirm;

  @NonNull
  public final ImageView btSelectPhoto;

  @NonNull
  public final COUIButton btnLeave;

  @NonNull
  public final COUIButton btnNextStep;

  @NonNull
  public final FrameLayout flBottom;

  @NonNull
  public final ConstraintLayout flRectifyView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivRotation;

  @NonNull
  public final ImageView ivWarningSemanticRecognitionFailed;

  @NonNull
  public final LinearLayout llRotation;

  @NonNull
  public final TextView picTips;

  @NonNull
  public final ImageView previewView;

  @NonNull
  public final SquareImageView rectifyView;

  @NonNull
  public final ScanLineView scanLineView;

  @NonNull
  public final SquareFrameLayout sfl;

  @NonNull
  public final TextView tvRecognitionMsg;

  /**
   * A ConstraintLayout helper that is still looked up like any visible child, so a missing Group
   * fails bind just as a missing button would.
   */
  @NonNull
  public final Group uploadTipsContainer;

  @NonNull
  public final ImageView uploadTipsInfo;

  /**
   * Typed as plain View, so any view class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View vTop;

  /**
   * Private so instances come only from bind, which has already checked every argument against
   * null before calling.
   */
  private FrgSelectPhotoBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull ImageView btCancel,
      @NonNull ImageView btConfirm, @NonNull ImageView btSelectPhoto,
      @NonNull COUIButton btnLeave, @NonNull COUIButton btnNextStep, @NonNull FrameLayout flBottom,
      @NonNull ConstraintLayout flRectifyView, @NonNull ImageView ivBack,
      @NonNull ImageView ivRotation, @NonNull ImageView ivWarningSemanticRecognitionFailed,
      @NonNull LinearLayout llRotation, @NonNull TextView picTips, @NonNull ImageView previewView,
      @NonNull SquareImageView rectifyView, @NonNull ScanLineView scanLineView,
      @NonNull SquareFrameLayout sfl, @NonNull TextView tvRecognitionMsg,
      @NonNull Group uploadTipsContainer, @NonNull ImageView uploadTipsInfo, @NonNull View vTop) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.btCancel = btCancel;
    this.btConfirm = btConfirm;
    this.btSelectPhoto = btSelectPhoto;
    this.btnLeave = btnLeave;
    this.btnNextStep = btnNextStep;
    this.flBottom = flBottom;
    this.flRectifyView = flRectifyView;
    this.ivBack = ivBack;
    this.ivRotation = ivRotation;
    this.ivWarningSemanticRecognitionFailed = ivWarningSemanticRecognitionFailed;
    this.llRotation = llRotation;
    this.picTips = picTips;
    this.previewView = previewView;
    this.rectifyView = rectifyView;
    this.scanLineView = scanLineView;
    this.sfl = sfl;
    this.tvRecognitionMsg = tvRecognitionMsg;
    this.uploadTipsContainer = uploadTipsContainer;
    this.uploadTipsInfo = uploadTipsInfo;
    this.vTop = vTop;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, matching the cast made in bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses a null parent and no attachment, so the root is left detached for the caller to add.
   */
  @NonNull
  public static FrgSelectPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgSelectPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so a non-null parent only supplies the root's layout
    // params; the attachment itself is done just below, before the children are validated.
    View root = inflater.inflate(R.layout.frg_select_photo, parent, false);
    // A true attachToParent needs a non-null parent; the one-argument overload passes null with
    // false, so it never enters this branch.
    if (attachToParent) {
      parent.addView(root);
    }
    // Validation runs after any attachment, so a missing child throws while the root is already
    // inside the parent.
    return bind(root);
  }

  @NonNull
  public static FrgSelectPhotoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each step sets id before its lookup so that, after a break, id still names the failing view.
    // The check order decides which id is reported: if both btCancel and vTop are absent, btCancel
    // is the one named.
    missingId: {
      id = R.id.animationView;
      // The lookup searches the root's descendants; its generic result is cast to the declared
      // type on assignment, so a view of the wrong class at this id raises ClassCastException
      // instead of returning null.
      LottieAnimationView animationView = ViewBindings.findChildViewById(rootView, id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.btCancel;
      ImageView btCancel = ViewBindings.findChildViewById(rootView, id);
      if (btCancel == null) {
        break missingId;
      }

      id = R.id.btConfirm;
      ImageView btConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btConfirm == null) {
        break missingId;
      }

      id = R.id.btSelectPhoto;
      ImageView btSelectPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btSelectPhoto == null) {
        break missingId;
      }

      id = R.id.btnLeave;
      COUIButton btnLeave = ViewBindings.findChildViewById(rootView, id);
      if (btnLeave == null) {
        break missingId;
      }

      id = R.id.btnNextStep;
      COUIButton btnNextStep = ViewBindings.findChildViewById(rootView, id);
      if (btnNextStep == null) {
        break missingId;
      }

      id = R.id.flBottom;
      FrameLayout flBottom = ViewBindings.findChildViewById(rootView, id);
      if (flBottom == null) {
        break missingId;
      }

      id = R.id.flRectifyView;
      ConstraintLayout flRectifyView = ViewBindings.findChildViewById(rootView, id);
      if (flRectifyView == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.ivRotation;
      ImageView ivRotation = ViewBindings.findChildViewById(rootView, id);
      if (ivRotation == null) {
        break missingId;
      }

      id = R.id.ivWarningSemanticRecognitionFailed;
      ImageView ivWarningSemanticRecognitionFailed = ViewBindings.findChildViewById(rootView, id);
      if (ivWarningSemanticRecognitionFailed == null) {
        break missingId;
      }

      id = R.id.llRotation;
      LinearLayout llRotation = ViewBindings.findChildViewById(rootView, id);
      if (llRotation == null) {
        break missingId;
      }

      id = R.id.picTips;
      TextView picTips = ViewBindings.findChildViewById(rootView, id);
      if (picTips == null) {
        break missingId;
      }

      id = R.id.previewView;
      ImageView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.rectifyView;
      SquareImageView rectifyView = ViewBindings.findChildViewById(rootView, id);
      if (rectifyView == null) {
        break missingId;
      }

      id = R.id.scanLineView;
      ScanLineView scanLineView = ViewBindings.findChildViewById(rootView, id);
      if (scanLineView == null) {
        break missingId;
      }

      id = R.id.sfl;
      SquareFrameLayout sfl = ViewBindings.findChildViewById(rootView, id);
      if (sfl == null) {
        break missingId;
      }

      id = R.id.tvRecognitionMsg;
      TextView tvRecognitionMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvRecognitionMsg == null) {
        break missingId;
      }

      id = R.id.uploadTipsContainer;
      Group uploadTipsContainer = ViewBindings.findChildViewById(rootView, id);
      if (uploadTipsContainer == null) {
        break missingId;
      }

      id = R.id.uploadTipsInfo;
      ImageView uploadTipsInfo = ViewBindings.findChildViewById(rootView, id);
      if (uploadTipsInfo == null) {
        break missingId;
      }

      id = R.id.vTop;
      View vTop = ViewBindings.findChildViewById(rootView, id);
      if (vTop == null) {
        break missingId;
      }

      // Reached only after all twenty-one lookups succeeded; the root must be a ConstraintLayout
      // or this cast fails.
      return new FrgSelectPhotoBinding((ConstraintLayout) rootView, animationView, btCancel,
          btConfirm, btSelectPhoto, btnLeave, btnNextStep, flBottom, flRectifyView, ivBack,
          ivRotation, ivWarningSemanticRecognitionFailed, llRotation, picTips, previewView,
          rectifyView, scanLineView, sfl, tvRecognitionMsg, uploadTipsContainer, uploadTipsInfo,
          vTop);
    }
    // getResourceName turns the numeric id into its readable package:type/name form for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view surfaces as a NullPointerException, so the caller never receives a
    // partially filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
