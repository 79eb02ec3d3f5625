/*
 * Binds the ticket code panel: a ConstraintLayout root holding five ImageViews, among them a code
 * image, a QR image, a divider, a bottom background and a close icon. inflate builds the views and
 * passes the root to bind. bind looks up each child by id in a fixed order and either returns the
 * holder with all five set or throws naming the first missing id.
 */
package com.cyvonia.basewallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.basewallet.R;
public final class ViewCardTicketCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bgBottom;

  @NonNull
  public final ImageView closeCardIcon;

  @NonNull
  public final ImageView contentCode;

  @NonNull
  public final ImageView contentCodeQr;

  @NonNull
  public final ImageView divider;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ViewCardTicketCodeBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView bgBottom,
      @NonNull ImageView closeCardIcon, @NonNull ImageView contentCode,
      @NonNull ImageView contentCodeQr, @NonNull ImageView divider) {
    this.rootView = rootView;
    this.bgBottom = bgBottom;
    this.closeCardIcon = closeCardIcon;
    this.contentCode = contentCode;
    this.contentCodeQr = contentCodeQr;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCardTicketCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCardTicketCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is handed to the inflater only for layout params; attaching happens afterwards,
    // so the layout root, not parent, reaches bind.
    View root = inflater.inflate(R.layout.view_card_ticket_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCardTicketCodeBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block acts as a single exit: any null lookup breaks out with id still holding
    // that view's id.
    missingId: {
      id = R.id.bgBottom;
      // findChildViewById searches the views beneath rootView, not rootView itself, and returns
      // null when nothing carries that id.
      ImageView bgBottom = ViewBindings.findChildViewById(rootView, id);
      if (bgBottom == null) {
        break missingId;
      }

      id = R.id.closeCardIcon;
      ImageView closeCardIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeCardIcon == null) {
        break missingId;
      }

      id = R.id.contentCode;
      ImageView contentCode = ViewBindings.findChildViewById(rootView, id);
      if (contentCode == null) {
        break missingId;
      }

      id = R.id.contentCodeQr;
      ImageView contentCodeQr = ViewBindings.findChildViewById(rootView, id);
      if (contentCodeQr == null) {
        break missingId;
      }

      id = R.id.divider;
      ImageView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      return new ViewCardTicketCodeBinding((ConstraintLayout) rootView, bgBottom, closeCardIcon,
          contentCode, contentCodeQr, divider);
    }
    // Builds the message from the resource name of the failing id, for example one ending in
    // id/contentCodeQr when that image is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
