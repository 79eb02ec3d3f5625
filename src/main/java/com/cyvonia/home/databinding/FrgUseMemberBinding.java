/*
 * Binds the member-card usage layout the same way: inflate feeds the inflated tree to bind, which
 * requires a MemberCardView and a LoadStatusView under their ids. It wraps them with the
 * ConstraintLayout root in a binding, and a missing view makes bind throw instead.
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

import com.cyvonia.baseui.widget.LoadStatusView;
import com.cyvonia.basewallet.ui.cardView.MemberCardView;
import com.cyvonia.home.R;
public final class FrgUseMemberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MemberCardView cardView;

  @NonNull
  public final LoadStatusView loadStatusView;

  private FrgUseMemberBinding(@NonNull ConstraintLayout rootView, @NonNull MemberCardView cardView,
      @NonNull LoadStatusView loadStatusView) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.loadStatusView = loadStatusView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrgUseMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgUseMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; addView below does so when asked, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.frg_use_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgUseMemberBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The boarding binding looks up the same id name, but here the view must be a
      // MemberCardView; another class at this id fails with ClassCastException on assignment.
      id = R.id.cardView;
      MemberCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.loadStatusView;
      LoadStatusView loadStatusView = ViewBindings.findChildViewById(rootView, id);
      if (loadStatusView == null) {
        break missingId;
      }

      // The root cast is unchecked and throws ClassCastException if the layout root is not a
      // ConstraintLayout.
      return new FrgUseMemberBinding((ConstraintLayout) rootView, cardView, loadStatusView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
