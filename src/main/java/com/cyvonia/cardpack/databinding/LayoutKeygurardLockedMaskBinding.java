/*
 * Binds the locked-mask layout, a ConstraintLayout holding a COUIButton and a TextView, to typed
 * fields. inflate creates the tree and passes it to bind, which finds the button and then the text
 * by id and throws if either is absent.
 */
package com.cyvonia.cardpack.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.button.COUIButton;
import com.cyvonia.cardpack.CardPackResources;

public final class LayoutKeygurardLockedMaskBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final COUIButton button;

  @NonNull
  public final TextView lockedText;

  private LayoutKeygurardLockedMaskBinding(@NonNull ConstraintLayout rootView,
      @NonNull COUIButton button, @NonNull TextView lockedText) {
    this.rootView = rootView;
    this.button = button;
    this.lockedText = lockedText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutKeygurardLockedMaskBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): the root comes back unattached and without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutKeygurardLockedMaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(CardPackResources.layout.layout_keygurard_locked_mask, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutKeygurardLockedMaskBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // A break here jumps straight to the error path below; the button is looked up first, so it is
    // the one reported when both views are missing.
    missingId: {
      id = CardPackResources.Ids.button;
      COUIButton button = ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = CardPackResources.Ids.lockedText;
      TextView lockedText = ViewBindings.findChildViewById(rootView, id);
      if (lockedText == null) {
        break missingId;
      }

      return new LayoutKeygurardLockedMaskBinding((ConstraintLayout) rootView, button, lockedText);
    }
    // getResourceName turns the numeric id into its resource name for the message; the failure
    // surfaces as a NullPointerException, so code catching a bad layout must catch that type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
