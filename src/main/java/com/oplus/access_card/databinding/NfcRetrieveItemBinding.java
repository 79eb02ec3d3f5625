/*
 * Inflates or wraps the nfc_retrieve_item layout and holds typed references to its root
 * ConstraintLayout and to the LinearLayout with id itemImgSelectContent. Both inflate overloads
 * end in bind, which looks up the child and checks it, then stores the references in final fields
 * through the private constructor.
 */
package com.oplus.access_card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.oplus.access_card.R;

public final class NfcRetrieveItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, because bind assigns the one cast root to both fields.
   */
  @NonNull
  public final ConstraintLayout ctlCover;

  @NonNull
  public final LinearLayout itemImgSelectContent;

  private NfcRetrieveItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout ctlCover, @NonNull LinearLayout itemImgSelectContent) {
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
  public static NfcRetrieveItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NfcRetrieveItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout parameters are resolved against it, and
    // attaching is done by hand below. attachToParent true with a null parent therefore throws a
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.nfc_retrieve_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NfcRetrieveItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which goes into the error message.
    int id;
    missingId: {
      // Throws ClassCastException if the root is not a ConstraintLayout, before any child is
      // checked.
      ConstraintLayout ctlCover = (ConstraintLayout) rootView;

      id = R.id.itemImgSelectContent;
      LinearLayout itemImgSelectContent = ViewBindings.findChildViewById(rootView, id);
      if (itemImgSelectContent == null) {
        break missingId;
      }

      return new NfcRetrieveItemBinding((ConstraintLayout) rootView, ctlCover,
          itemImgSelectContent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
