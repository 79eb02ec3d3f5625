/*
 * Holds the views of the act_boarding_pass_analysis layout: a COUIButton, a FrameLayout, a
 * ScanView and a TextView, looked up by ID under a FrameLayout root. Callers get an instance
 * through either inflate overload, which inflates and then hands the root to bind, or through bind
 * on an already inflated view. Both paths end in the same lookups and the same
 * NullPointerException when a required ID is absent.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.button.COUIButton;
import com.cyvonia.home.R;
import com.cyvonia.home.widget.ScanView;

public final class ActBoardingPassAnalysisBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final COUIButton btManualInput;

  @NonNull
  public final FrameLayout flContent;

  @NonNull
  public final ScanView scanView;

  @NonNull
  public final TextView tvTitle;

  private ActBoardingPassAnalysisBinding(@NonNull FrameLayout rootView,
      @NonNull COUIButton btManualInput, @NonNull FrameLayout flContent,
      @NonNull ScanView scanView, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btManualInput = btManualInput;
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
  public static ActBoardingPassAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActBoardingPassAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The three-argument inflate is called with attach false so the returned View is the layout
    // root, not parent; that root is what bind expects.
    View root = inflater.inflate(R.layout.act_boarding_pass_analysis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActBoardingPassAnalysisBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order btManualInput, flContent, scanView, tvTitle, and the first null one
    // ends the block, so if both scanView and tvTitle are absent only scanView is named in the
    // exception.
    missingId: {
      id = R.id.btManualInput;
      COUIButton btManualInput = ViewBindings.findChildViewById(rootView, id);
      if (btManualInput == null) {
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

      // The root is cast rather than looked up, so a layout whose top element is not a FrameLayout
      // throws a ClassCastException here.
      return new ActBoardingPassAnalysisBinding((FrameLayout) rootView, btManualInput, flContent,
          scanView, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
