/*
 * Binds the views of the act_ticket_membership_analysis layout to typed fields. Either inflate
 * overload builds the view tree and hands its root to bind, which looks up the manual-input
 * button, the content frame, the scan view and the title. The returned object holds those four
 * references plus the root, which must be a FrameLayout, and bind throws if any required view is
 * absent.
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

public final class ActTicketMembershipAnalysisBinding implements ViewBinding {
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

  private ActTicketMembershipAnalysisBinding(@NonNull FrameLayout rootView,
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
  public static ActTicketMembershipAnalysisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActTicketMembershipAnalysisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // done by hand below so that bind always receives the layout's own root rather than the
    // parent. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.act_ticket_membership_analysis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActTicketMembershipAnalysisBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The labelled block sends every failed lookup to one error path after it. Lookups run in
    // field order and stop at the first miss, so only that view is named even if later ones are
    // also missing.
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

      // Reached only when all four lookups succeeded; the cast fails with ClassCastException if
      // the layout's top element is not a FrameLayout.
      return new ActTicketMembershipAnalysisBinding((FrameLayout) rootView, btManualInput,
          flContent, scanView, tvTitle);
    }
    // id still holds the failed lookup's id, e.g. R.id.flContent when only that view is missing,
    // and getResourceName turns it into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
