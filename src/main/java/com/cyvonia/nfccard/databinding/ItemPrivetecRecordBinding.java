/*
 * Binds item_privetec_record, a row whose COUICardListSelectedItemLayout root holds the amount,
 * divider, time and type views. inflate builds the row and delegates to bind, which looks the four
 * children up in a fixed order and stops at the first absent one. The binding then exposes those
 * views, plus the root under both getRoot and cardRoot.
 */
package com.cyvonia.nfccard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.cyvonia.nfccard.R;
/**
 * Binding for item_privetec_record. All public views are non-null after bind, and cardRoot is the
 * root itself.
 */
public final class ItemPrivetecRecordBinding implements ViewBinding {
  @NonNull
  private final COUICardListSelectedItemLayout rootView;

  @NonNull
  public final TextView amount;

  @NonNull
  public final COUICardListSelectedItemLayout cardRoot;

  @NonNull
  public final View divider;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView type;

  private ItemPrivetecRecordBinding(@NonNull COUICardListSelectedItemLayout rootView,
      @NonNull TextView amount, @NonNull COUICardListSelectedItemLayout cardRoot,
      @NonNull View divider, @NonNull TextView time, @NonNull TextView type) {
    this.rootView = rootView;
    this.amount = amount;
    this.cardRoot = cardRoot;
    this.divider = divider;
    this.time = time;
    this.type = type;
  }

  @Override
  @NonNull
  public COUICardListSelectedItemLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPrivetecRecordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPrivetecRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the row root itself, while parent, if any, supplies layout
    // params. Attaching is done separately and needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_privetec_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPrivetecRecordBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run amount, divider, time, type. If both time and type are absent, only time is
    // named, since the first null breaks out while id still holds R.id.time.
    missingId: {
      id = R.id.amount;
      TextView amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      // The cast sits between lookups, so a missing amount is reported before the root type is
      // checked. With amount present, a wrong root type throws ClassCastException here.
      COUICardListSelectedItemLayout cardRoot = (COUICardListSelectedItemLayout) rootView;

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.type;
      TextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      return new ItemPrivetecRecordBinding((COUICardListSelectedItemLayout) rootView, amount, cardRoot, divider, time, type);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
