/*
 * Binds the frg_edit_member_preview layout, whose ConstraintLayout root holds two COUIButtons, a
 * MemberCardView, a LoadStatusView and a NestedScrollView. Both inflate overloads end in bind.
 * bind looks the children up one by one in a fixed order and either returns a binding with all
 * five set or throws an exception naming the first ID that was not found.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.button.COUIButton;
import com.cyvonia.baseui.widget.LoadStatusView;
import com.cyvonia.basewallet.ui.cardView.MemberCardView;
import com.cyvonia.home.R;
public final class FrgEditMemberPreviewBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, typed as ConstraintLayout to match the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final COUIButton addButton;

  @NonNull
  public final MemberCardView cardView;

  @NonNull
  public final COUIButton editButton;

  @NonNull
  public final LoadStatusView loadStatusView;

  @NonNull
  public final NestedScrollView sv;

  /**
   * Only bind calls this, once every lookup has produced a view.
   */
  private FrgEditMemberPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull COUIButton addButton, @NonNull MemberCardView cardView,
      @NonNull COUIButton editButton, @NonNull LoadStatusView loadStatusView,
      @NonNull NestedScrollView sv) {
    this.rootView = rootView;
    this.addButton = addButton;
    this.cardView = cardView;
    this.editButton = editButton;
    this.loadStatusView = loadStatusView;
    this.sv = sv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrgEditMemberPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgEditMemberPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent shapes the root's LayoutParams but is not attached by the inflater; the addView below
    // does that, and it requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.frg_edit_member_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgEditMemberPreviewBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks out with id still set to that view's ID. For example, a missing
    // loadStatusView is reported after addButton, cardView and editButton were found, and sv is
    // never looked up.
    missingId: {
      id = R.id.addButton;
      COUIButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.cardView;
      MemberCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.editButton;
      COUIButton editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.loadStatusView;
      LoadStatusView loadStatusView = ViewBindings.findChildViewById(rootView, id);
      if (loadStatusView == null) {
        break missingId;
      }

      id = R.id.sv;
      NestedScrollView sv = ViewBindings.findChildViewById(rootView, id);
      if (sv == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout makes this cast throw ClassCastException instead of
      // the missing-view exception.
      return new FrgEditMemberPreviewBinding((ConstraintLayout) rootView, addButton, cardView,
          editButton, loadStatusView, sv);
    }
    // Resolves the failed ID to its resource name so the exception message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
