/*
 * Holds typed references to the five child views of the frg_edit_ticket_preview layout: add and
 * edit COUIButtons, a TicketCardView, a LoadStatusView and an androidx NestedScrollView. The
 * inflate overloads create the layout and delegate to bind, which is also the entry point for an
 * existing root. bind checks the children in a fixed order and either builds the immutable binding
 * or throws for the first child it cannot find. getRoot exposes the ConstraintLayout for attaching
 * to the screen.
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
import com.cyvonia.basewallet.ui.cardView.TicketCardView;
import com.cyvonia.home.R;
/**
 * The two buttons are separate fields of the same type. Callers must pick the right one by field,
 * because both come from distinct ids in the layout.
 */
public final class FrgEditTicketPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final COUIButton addButton;

  @NonNull
  public final TicketCardView cardView;

  @NonNull
  public final COUIButton editButton;

  @NonNull
  public final LoadStatusView loadStatusView;

  @NonNull
  public final NestedScrollView sv;

  private FrgEditTicketPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull COUIButton addButton, @NonNull TicketCardView cardView,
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
  public static FrgEditTicketPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgEditTicketPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens through addView below, which
    // needs a non-null parent whenever attachToParent is true.
    final View view = inflater.inflate(R.layout.frg_edit_ticket_preview, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return FrgEditTicketPreviewBinding.bind(view);
  }

  @NonNull
  public static FrgEditTicketPreviewBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // Order matters for the error message only. If editButton and sv are both missing, the
    // exception names editButton, because its lookup breaks out first.
    missingId: {
      id = R.id.addButton;
      COUIButton addButton = ViewBindings.findChildViewById(rootView, id);
      if (addButton == null) {
        break missingId;
      }

      id = R.id.cardView;
      TicketCardView cardView = ViewBindings.findChildViewById(rootView, id);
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

      // All five children were found at this point. The root view itself must be a
      // ConstraintLayout for the cast to succeed.
      return new FrgEditTicketPreviewBinding((ConstraintLayout) rootView, addButton, cardView,
          editButton, loadStatusView, sv);
    }
    // The resource name of the failed id becomes part of the NullPointerException text, which
    // makes a mismatch between this binding and the layout file easy to locate.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
