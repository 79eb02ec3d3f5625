/*
 * Binds the frg_edit_member_page layout: a ConstraintLayout root holding a LoadStatusView, a
 * COUILoadingButton and a NestedProScrollView. Both inflate overloads end in bind. bind looks up
 * the three children in a fixed order and returns a binding only when all of them are present.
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

public final class FrgEditMemberPageBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a ConstraintLayout, matching the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LoadStatusView loadStatusView;

  @NonNull
  public final COUILoadingButton opButton;

  @NonNull
  public final NestedProScrollView sv;

  private FrgEditMemberPageBinding(@NonNull ConstraintLayout rootView,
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
  public static FrgEditMemberPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgEditMemberPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies LayoutParams only; attaching is done manually below and, when requested,
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.frg_edit_member_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgEditMemberPageBinding bind(@NonNull View rootView) {
    int id;
    // The first failed lookup breaks out of this block with id still holding its ID. For example,
    // when opButton is absent, sv is never looked up and the error names opButton.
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

      // A root of any type other than ConstraintLayout fails this cast with ClassCastException.
      return new FrgEditMemberPageBinding((ConstraintLayout) rootView, loadStatusView, opButton,
          sv);
    }
    // Converts the ID of the view that was not found into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
