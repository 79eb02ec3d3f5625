/*
 * Binds the boarding-pass usage layout. Either inflate overload inflates it and passes the tree to
 * bind, which finds the boarding-pass card view and the load-status view by id and wraps them with
 * the ConstraintLayout root. A binding is built only when both views are present; otherwise bind
 * throws.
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
import com.cyvonia.basewallet.ui.cardView.BoardingPassCardView;
import com.cyvonia.home.R;
public final class FrgUseBoardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BoardingPassCardView cardView;

  @NonNull
  public final LoadStatusView loadStatusView;

  private FrgUseBoardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull BoardingPassCardView cardView, @NonNull LoadStatusView loadStatusView) {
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
  public static FrgUseBoardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgUseBoardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false and added by hand below, so parent may be null only when
    // attachToParent is false.
    View root = inflater.inflate(R.layout.frg_use_boarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgUseBoardingBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The cardView id is looked up as a BoardingPassCardView; if the view under that id has
      // another class, the assignment throws ClassCastException rather than the missing-view
      // error.
      id = R.id.cardView;
      BoardingPassCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.loadStatusView;
      LoadStatusView loadStatusView = ViewBindings.findChildViewById(rootView, id);
      if (loadStatusView == null) {
        break missingId;
      }

      return new FrgUseBoardingBinding((ConstraintLayout) rootView, cardView, loadStatusView);
    }
    // Reached only after a break, with id still holding the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
