/*
 * Binds the list item layout R.layout.nfc_card_item, whose ConstraintLayout root holds one
 * required NFCCardView. inflate builds the tree and always passes it to bind, which stores that
 * view or throws.
 */
package com.oplus.access_card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.access_card.R;
import com.oplus.accesscard.nfc_card.card.widget.NFCCardView;

public final class NfcCardItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NFCCardView itemImgSelectContent;

  private NfcCardItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull NFCCardView itemImgSelectContent) {
    this.rootView = rootView;
    this.itemImgSelectContent = itemImgSelectContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NfcCardItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NfcCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent but without attaching gives the root layout params from parent.
    // addView attaches it only when asked, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.nfc_card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NfcCardItemBinding bind(@NonNull View rootView) {
    int id;
    // id is set before the search, so the exception after this block names itemImgSelectContent
    // when that view is absent. A root that is not a ConstraintLayout fails instead at the cast
    // below.
    missingId: {
      id = R.id.itemImgSelectContent;
      NFCCardView itemImgSelectContent = ViewBindings.findChildViewById(rootView, id);
      if (itemImgSelectContent == null) {
        break missingId;
      }

      return new NfcCardItemBinding((ConstraintLayout) rootView, itemImgSelectContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
