/*
 * Binds act_scanner_code, whose FrameLayout root must hold an ImageView btSelectPhoto, two
 * FrameLayouts flBottom and flContent, a ScanView and a TextView tvTitle. Both inflate overloads
 * end in bind, which looks the five views up by ID in field order, wraps them with the root in an
 * immutable holder, and throws a NullPointerException naming the first ID not found.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.home.R;
import com.cyvonia.home.widget.ScanView;

public final class ActScannerCodeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btSelectPhoto;

  @NonNull
  public final FrameLayout flBottom;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final ScanView scanView;

  @NonNull
  public final TextView tvTitle;

  private ActScannerCodeBinding(@NonNull FrameLayout rootView, @NonNull ImageView btSelectPhoto,
      @NonNull FrameLayout flBottom, @NonNull FrameLayout flContent,
      @NonNull ScanView scanView, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btSelectPhoto = btSelectPhoto;
    this.flBottom = flBottom;
    this.flContent = flContent;
    this.scanView = scanView;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActScannerCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActScannerCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false in this call so that the returned root, not parent, reaches bind; parent
    // still shapes the root's layout params.
    View root = inflater.inflate(R.layout.act_scanner_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActScannerCodeBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, which is how the throw after this block knows which of
    // the five views was missing. For example, if flBottom is absent, btSelectPhoto passes, id
    // becomes R.id.flBottom, the break fires, and flBottom's resource name goes into the message.
    missingId: {
      id = R.id.btSelectPhoto;
      ImageView btSelectPhoto = ViewBindings.findChildViewById(rootView, id);
      if (btSelectPhoto == null) {
        break missingId;
      }

      id = R.id.flBottom;
      FrameLayout flBottom = ViewBindings.findChildViewById(rootView, id);
      if (flBottom == null) {
        break missingId;
      }

      id = R.id.flContent;
      FrameLayout flContent = ViewBindings.findChildViewById(rootView, id);
      if (flContent == null) {
        break missingId;
      }

      id = R.id.scanView;
      ScanView scanView = ViewBindings.findChildViewById(rootView, id);
      if (scanView == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // This return is reached only when all five lookups returned non-null views.
      return new ActScannerCodeBinding((FrameLayout) rootView, btSelectPhoto, flBottom, flContent,
          scanView, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
