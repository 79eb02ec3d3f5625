/*
 * Binds the frg_detail_ticket layout: bind looks up only cardView and loadStatusView under a
 * ConstraintLayout root and passes them to the private constructor. inflate creates the tree and
 * delegates to bind, so both routes enforce the same two required ids.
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
import com.cyvonia.basewallet.ui.cardView.TicketCardView;
import com.cyvonia.home.R;

public final class FrgDetailTicketBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TicketCardView cardView;

  @NonNull
  public final LoadStatusView loadStatusView;

  private FrgDetailTicketBinding(@NonNull ConstraintLayout rootView,
      @NonNull TicketCardView cardView, @NonNull LoadStatusView loadStatusView) {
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
  public static FrgDetailTicketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgDetailTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the new root itself; addView then attaches it,
    // which requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.frg_detail_ticket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgDetailTicketBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // If cardView is missing, the block is left at once with id equal to R.id.cardView, and
    // loadStatusView is never looked up.
    missingId: {
      id = R.id.cardView;
      TicketCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.loadStatusView;
      LoadStatusView loadStatusView = ViewBindings.findChildViewById(rootView, id);
      if (loadStatusView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or the cast throws ClassCastException.
      return new FrgDetailTicketBinding((ConstraintLayout) rootView, cardView, loadStatusView);
    }
    // id holds whichever lookup failed, turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
