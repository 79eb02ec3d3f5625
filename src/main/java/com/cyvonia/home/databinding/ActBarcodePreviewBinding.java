/*
 * Wraps the views of the act_barcode_preview layout in one holder. inflate builds the tree from
 * that layout, and bind finds five required children by ID and stores them, with the
 * ConstraintLayout root, in final fields. A view missing from the layout makes bind throw a
 * NullPointerException naming its resource, so the failure shows at bind time instead of at the
 * first use of a field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.home.R;

public final class ActBarcodePreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView barCodeImage;

  @NonNull
  public final TextView cardNumber;

  @NonNull
  public final ConstraintLayout codeImageContainer;

  @NonNull
  public final ImageView ivResult;

  @NonNull
  public final View vBottom;

  private ActBarcodePreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView barCodeImage, @NonNull TextView cardNumber,
      @NonNull ConstraintLayout codeImageContainer, @NonNull ImageView ivResult,
      @NonNull View vBottom) {
    this.rootView = rootView;
    this.barCodeImage = barCodeImage;
    this.cardNumber = cardNumber;
    this.codeImageContainer = codeImageContainer;
    this.ivResult = ivResult;
    this.vBottom = vBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActBarcodePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActBarcodePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets parent supply layout params and returns the
    // layout root itself rather than parent, which is what bind must receive; attaching is done by
    // hand just below.
    View root = inflater.inflate(R.layout.act_barcode_preview, parent, false);
    if (attachToParent) {
      // parent is marked nullable, yet reaching this line with a null parent throws, so
      // attachToParent true needs a real parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActBarcodePreviewBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the return and reaching the
    // throw with id still set to the view that was not found; the checks run in field order, so
    // only the first missing one is named.
    missingId: {
      id = R.id.barCodeImage;
      ImageView barCodeImage = ViewBindings.findChildViewById(rootView, id);
      if (barCodeImage == null) {
        break missingId;
      }

      id = R.id.cardNumber;
      TextView cardNumber = ViewBindings.findChildViewById(rootView, id);
      if (cardNumber == null) {
        break missingId;
      }

      id = R.id.codeImageContainer;
      ConstraintLayout codeImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (codeImageContainer == null) {
        break missingId;
      }

      id = R.id.ivResult;
      ImageView ivResult = ViewBindings.findChildViewById(rootView, id);
      if (ivResult == null) {
        break missingId;
      }

      id = R.id.vBottom;
      View vBottom = ViewBindings.findChildViewById(rootView, id);
      if (vBottom == null) {
        break missingId;
      }

      // Casting rootView means a layout whose top element is not a ConstraintLayout fails here
      // with a ClassCastException.
      return new ActBarcodePreviewBinding((ConstraintLayout) rootView, barCodeImage, cardNumber,
          codeImageContainer, ivResult, vBottom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
