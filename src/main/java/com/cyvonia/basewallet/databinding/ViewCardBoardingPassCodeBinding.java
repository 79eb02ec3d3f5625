/*
 * Binds the view_card_boarding_pass_code layout, a ConstraintLayout root with four ImageViews.
 * inflate creates the views detached, adds them to parent only when asked, and hands the root to
 * bind. bind finds each child by id, leaving a labeled block at the first one missing so the
 * exception can name it. Otherwise it casts the root to ConstraintLayout and stores all four
 * children.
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
public final class ViewCardBoardingPassCodeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bgBottom;

  @NonNull
  public final ImageView closeCardIcon;

  @NonNull
  public final ImageView contentCode;

  @NonNull
  public final ImageView divider;

  private ViewCardBoardingPassCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bgBottom, @NonNull ImageView closeCardIcon,
      @NonNull ImageView contentCode, @NonNull ImageView divider) {
    this.rootView = rootView;
    this.bgBottom = bgBottom;
    this.closeCardIcon = closeCardIcon;
    this.contentCode = contentCode;
    this.divider = divider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCardBoardingPassCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCardBoardingPassCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so parent affects only layout params until
    // the optional addView below.
    View root = inflater.inflate(R.layout.view_card_boarding_pass_code, parent, false);
    if (attachToParent) {
      // The view is added before bind runs, so a bind failure still leaves it attached to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCardBoardingPassCodeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Order is bgBottom, closeCardIcon, contentCode, divider. If closeCardIcon and divider are
    // both absent, only closeCardIcon is reported.
    missingId: {
      id = R.id.bgBottom;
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

      id = R.id.divider;
      ImageView divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root and runs only after all four children were
      // found.
      return new ViewCardBoardingPassCodeBinding((ConstraintLayout) rootView, bgBottom,
          closeCardIcon, contentCode, divider);
    }
    // Only reachable via a break, so id is the first missing child's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
