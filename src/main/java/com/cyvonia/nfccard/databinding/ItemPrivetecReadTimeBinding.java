/*
 * Binds item_privetec_read_time. inflate creates the layout's view tree, and bind finds the
 * readTime text view under the root and returns a binding that pairs that view with the root cast
 * to LinearLayout. No cardRoot alias is kept here.
 */
package com.cyvonia.nfccard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.nfccard.R;
/**
 * Binding for item_privetec_read_time: a LinearLayout root with one bound text view.
 */
public final class ItemPrivetecReadTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView readTime;

  private ItemPrivetecReadTimeBinding(@NonNull LinearLayout rootView, @NonNull TextView readTime) {
    this.rootView = rootView;
    this.readTime = readTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPrivetecReadTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPrivetecReadTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root. The optional add to parent
    // below requires parent to be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_privetec_read_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPrivetecReadTimeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.readTime;
      TextView readTime = ViewBindings.findChildViewById(rootView, id);
      if (readTime == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after readTime is found, so a missing view is reported
      // before a wrong root type would be.
      return new ItemPrivetecReadTimeBinding((LinearLayout) rootView, readTime);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
