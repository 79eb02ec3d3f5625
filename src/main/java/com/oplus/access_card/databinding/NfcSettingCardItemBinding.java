/*
 * Inflates or wraps the nfc_setting_card_item layout and exposes its root ConstraintLayout plus
 * the NFCCardItemView found under id itemImgSelectContent. The two inflate overloads funnel into
 * bind, which checks the layout before the private constructor stores the references in final
 * fields.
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
import com.oplus.accesscard.nfc_card.card.widget.NFCCardItemView;

public final class NfcSettingCardItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout ctlCover;

  @NonNull
  public final NFCCardItemView itemImgSelectContent;

  private NfcSettingCardItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout ctlCover, @NonNull NFCCardItemView itemImgSelectContent) {
    this.rootView = rootView;
    this.ctlCover = ctlCover;
    this.itemImgSelectContent = itemImgSelectContent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NfcSettingCardItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NfcSettingCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.nfc_setting_card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NfcSettingCardItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      ConstraintLayout ctlCover = (ConstraintLayout) rootView;

      id = R.id.itemImgSelectContent;
      // The found view is cast to NFCCardItemView on assignment. A view with this id but of
      // another type fails with ClassCastException rather than taking the missing-view path.
      NFCCardItemView itemImgSelectContent = ViewBindings.findChildViewById(rootView, id);
      if (itemImgSelectContent == null) {
        break missingId;
      }

      return new NfcSettingCardItemBinding((ConstraintLayout) rootView, ctlCover,
          itemImgSelectContent);
    }
    // Resources.getResourceName yields the full package:type/entry form, so the message reads like
    // Missing required view with ID: <package>:id/itemImgSelectContent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
