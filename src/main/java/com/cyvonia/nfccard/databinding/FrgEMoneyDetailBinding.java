/*
 * Binds the frg_e_money_detail layout: a PrivetecCardView, a group-name text view and a
 * RecyclerView under a ConstraintLayout root. Both inflate methods end in bind. bind finds the
 * three children in that order and either returns a fully populated binding or throws, naming the
 * first id it could not find.
 */
package com.cyvonia.nfccard.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.nfccard.R;
import com.cyvonia.nfccard.ui.widget.PrivetecCardView;

public final class FrgEMoneyDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final PrivetecCardView privetecCardView;

  @NonNull
  public final TextView groupName;

  @NonNull
  public final RecyclerView rv;

  private FrgEMoneyDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull PrivetecCardView privetecCardView, @NonNull TextView groupName, @NonNull RecyclerView rv) {
    this.rootView = rootView;
    this.privetecCardView = privetecCardView;
    this.groupName = groupName;
    this.rv = rv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrgEMoneyDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgEMoneyDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root, not the parent, is returned and bound; the parent
    // still supplies layout params.
    View root = inflater.inflate(R.layout.frg_e_money_detail, parent, false);
    // A true flag with a null parent throws NullPointerException on addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgEMoneyDetailBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.privetecCardView;
      PrivetecCardView privetecCardView = ViewBindings.findChildViewById(rootView, id);
      if (privetecCardView == null) {
        break missingId;
      }

      id = R.id.groupName;
      TextView groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.rv;
      // Only checked after the card view and group name are found, so when several views are
      // absent the message names the earliest in this order.
      RecyclerView rv = ViewBindings.findChildViewById(rootView, id);
      if (rv == null) {
        break missingId;
      }

      // The root cast assumes a ConstraintLayout at the top of the layout; any other root type
      // throws ClassCastException.
      return new FrgEMoneyDetailBinding((ConstraintLayout) rootView, privetecCardView, groupName, rv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
