/*
 * Wraps view_nfc_switch_card_face, whose root is itself an NFCCardView with no bound children.
 * inflate builds the tree, and bind only checks and casts the root.
 */
package com.cyvonia.nfccard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.oplus.accesscard.nfc_card.card.widget.NFCCardView;
import com.cyvonia.nfccard.R;
public final class ViewNfcSwitchCardFaceBinding implements ViewBinding {
  @NonNull
  private final NFCCardView rootView;

  private ViewNfcSwitchCardFaceBinding(@NonNull NFCCardView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public NFCCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewNfcSwitchCardFaceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewNfcSwitchCardFaceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the NFCCardView root as the result, and attaching needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.view_nfc_switch_card_face, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewNfcSwitchCardFaceBinding bind(@NonNull View rootView) {
    // With no child lookups, this explicit check is the only null guard. Any other root type
    // throws ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ViewNfcSwitchCardFaceBinding((NFCCardView) rootView);
  }
}
