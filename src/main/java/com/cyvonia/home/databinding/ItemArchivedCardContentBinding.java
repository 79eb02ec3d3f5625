/*
 * Binds layout item_archived_card_content, whose root is a CardView, to typed fields for four
 * required children: two ImageViews (iv1, ivIcon) and two TextViews (tvAirlines, tvDate). Both
 * inflate overloads build the tree and hand its root to bind, so the same checks also run when
 * bind is called directly on a tree inflated elsewhere. bind either returns a complete object,
 * with every field non-null, or throws. The fields are final, so a binding stays tied to the one
 * tree it was built from.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.home.R;
public final class ItemArchivedCardContentBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView iv1;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final TextView tvAirlines;

  @NonNull
  public final TextView tvDate;

  private ItemArchivedCardContentBinding(@NonNull CardView rootView, @NonNull ImageView iv1,
      @NonNull ImageView ivIcon, @NonNull TextView tvAirlines, @NonNull TextView tvDate) {
    this.rootView = rootView;
    this.iv1 = iv1;
    this.ivIcon = ivIcon;
    this.tvAirlines = tvAirlines;
    this.tvDate = tvDate;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemArchivedCardContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemArchivedCardContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching, so the parent only supplies layout params during
    // inflation and the view is added by hand below; attachToParent true with a null parent
    // therefore fails at addView.
    View root = inflater.inflate(R.layout.item_archived_card_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemArchivedCardContentBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its ID in id before searching, so breaking out of this block leaves id
        // naming the first absent view. For example, with ivIcon and tvDate both missing, the loop
        // stops at ivIcon and only that ID is reported.
        missingId: {
            id = R.id.iv1;
            ImageView iv1 = ViewBindings.findChildViewById(rootView, id);
            if (iv1 == null) {
                break missingId;
            }

            id = R.id.ivIcon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            id = R.id.tvAirlines;
            TextView tvAirlines = ViewBindings.findChildViewById(rootView, id);
            if (tvAirlines == null) {
                break missingId;
            }

            id = R.id.tvDate;
            TextView tvDate = ViewBindings.findChildViewById(rootView, id);
            if (tvDate == null) {
                break missingId;
            }

            // The cast throws ClassCastException, not the missing-view error, if the root of the
            // tree is not a CardView.
            return new ItemArchivedCardContentBinding((CardView) rootView, iv1, ivIcon, tvAirlines,
                    tvDate);
        }
    // getResourceName returns the full name in package:type/entry form, so the message ends in
    // something like id/tvAirlines rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
