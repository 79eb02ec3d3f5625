/*
 * Binds the frg_edit_boarding_page layout to its ConstraintLayout root and three children: a
 * LoadStatusView, a COUILoadingButton and a NestedProScrollView. inflate builds the tree and calls
 * bind; bind may also be used on a tree inflated elsewhere, and throws, naming the id, as soon as
 * one of the three is missing.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.button.COUILoadingButton;
import com.cyvonia.baseui.widget.LoadStatusView;
import com.cyvonia.home.R;
import com.cyvonia.home.widget.NestedProScrollView;

public final class FrgEditBoardingPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LoadStatusView loadStatusView;

  @NonNull
  public final COUILoadingButton opButton;

  @NonNull
  public final NestedProScrollView sv;

  private FrgEditBoardingPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull LoadStatusView loadStatusView, @NonNull COUILoadingButton opButton,
      @NonNull NestedProScrollView sv) {
    this.rootView = rootView;
    this.loadStatusView = loadStatusView;
    this.opButton = opButton;
    this.sv = sv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrgEditBoardingPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgEditBoardingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the new root because attachToRoot is false; when attachToParent is true, parent must
    // be non-null for addView.
    View root = inflater.inflate(R.layout.frg_edit_boarding_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgEditBoardingPageBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Lookups run loadStatusView, opButton, then sv; if opButton is missing, id is R.id.opButton
    // when the block is left and sv is never searched.
    missingId: {
      id = R.id.loadStatusView;
      LoadStatusView loadStatusView = ViewBindings.findChildViewById(rootView, id);
      if (loadStatusView == null) {
        break missingId;
      }

      id = R.id.opButton;
      COUILoadingButton opButton = ViewBindings.findChildViewById(rootView, id);
      if (opButton == null) {
        break missingId;
      }

      id = R.id.sv;
      NestedProScrollView sv = ViewBindings.findChildViewById(rootView, id);
      if (sv == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root and throws ClassCastException otherwise.
      return new FrgEditBoardingPageBinding((ConstraintLayout) rootView, loadStatusView, opButton,
          sv);
    }
    // Turns the failed id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
