/*
 * Holds typed, non-null references to the views of the frg_edit_member_success layout: a
 * MemberCardView, a COUIButton, an ImageView and a TextView under a ConstraintLayout root. Both
 * inflate overloads build the view tree and then pass it to bind, and callers holding an already
 * inflated root call bind directly. bind looks up every required child and passes them to the
 * private constructor. The resulting object never changes, and getRoot hands back the root that
 * the caller places on screen.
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

import com.coui.appcompat.button.COUIButton;
import com.cyvonia.basewallet.ui.cardView.MemberCardView;
import com.cyvonia.home.R;
public final class FrgEditMemberSuccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MemberCardView cardView;

  @NonNull
  public final COUIButton opButton;

  @NonNull
  public final ImageView successLogo;

  @NonNull
  public final TextView successText;

  private FrgEditMemberSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull MemberCardView cardView, @NonNull COUIButton opButton,
      @NonNull ImageView successLogo, @NonNull TextView successText) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.opButton = opButton;
    this.successLogo = successLogo;
    this.successText = successText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrgEditMemberSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, so the root's own
    // layout attributes take effect only once it is later added to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgEditMemberSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching layout params, and attaching
    // is done separately below, so parent must be non-null whenever attachToParent is true.
    final View view = inflater.inflate(R.layout.frg_edit_member_success, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return FrgEditMemberSuccessBinding.bind(view);
  }

  @NonNull
  public static FrgEditMemberSuccessBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // Lookups run in a fixed order and stop at the first null. If both opButton and successText
    // are absent, id still holds R.id.opButton at the break, so only that name is reported.
    missingId: {
      id = R.id.cardView;
      MemberCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.opButton;
      COUIButton opButton = ViewBindings.findChildViewById(rootView, id);
      if (opButton == null) {
        break missingId;
      }

      id = R.id.successLogo;
      ImageView successLogo = ViewBindings.findChildViewById(rootView, id);
      if (successLogo == null) {
        break missingId;
      }

      id = R.id.successText;
      TextView successText = ViewBindings.findChildViewById(rootView, id);
      if (successText == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; any other root type throws
      // ClassCastException here even after all four children were found.
      return new FrgEditMemberSuccessBinding((ConstraintLayout) rootView, cardView, opButton,
          successLogo, successText);
    }
    // getResourceName turns the numeric id into its readable resource name so the message says
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
