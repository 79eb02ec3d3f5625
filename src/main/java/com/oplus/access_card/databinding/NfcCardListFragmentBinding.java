/*
 * Binds the card list screen R.layout.nfc_card_list_fragment. inflate builds the tree and hands it
 * to bind, which looks up the floating button, the COUIRecyclerView and the percent-width
 * container by ID, in that order. It stops at the first one missing with a NullPointerException
 * naming it. The CoordinatorLayout root is exposed both through getRoot and through the public
 * rootView field.
 */
package com.oplus.access_card.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.COUIRecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.floatingactionbutton.COUIFloatingButton;
import com.coui.appcompat.grid.COUIPercentWidthConstraintLayout;
import com.oplus.access_card.R;

public final class NfcCardListFragmentBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView_;

  @NonNull
  public final COUIFloatingButton floatButton;

  @NonNull
  public final COUIRecyclerView nfcCardList;

  @NonNull
  public final COUIPercentWidthConstraintLayout percentContainer;

  @NonNull
  public final CoordinatorLayout rootView;

  private NfcCardListFragmentBinding(@NonNull CoordinatorLayout rootView_,
      @NonNull COUIFloatingButton floatButton, @NonNull COUIRecyclerView nfcCardList,
      @NonNull COUIPercentWidthConstraintLayout percentContainer,
      @NonNull CoordinatorLayout rootView) {
    this.rootView_ = rootView_;
    this.floatButton = floatButton;
    this.nfcCardList = nfcCardList;
    this.percentContainer = percentContainer;
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static NfcCardListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NfcCardListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root takes layout params from parent without being attached. When attachToParent is true
    // it is added below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.nfc_card_list_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NfcCardListFragmentBinding bind(@NonNull View rootView) {
    int id;
    // id always names the last ID searched, so a break reports the view that was missing. Example:
    // with nfc_card_list absent, floatButton is found, the second search returns null, and the
    // message names nfc_card_list.
    missingId: {
      id = R.id.float_button;
      COUIFloatingButton floatButton = ViewBindings.findChildViewById(rootView, id);
      if (floatButton == null) {
        break missingId;
      }

      id = R.id.nfc_card_list;
      COUIRecyclerView nfcCardList = ViewBindings.findChildViewById(rootView, id);
      if (nfcCardList == null) {
        break missingId;
      }

      id = R.id.percent_container;
      COUIPercentWidthConstraintLayout percentContainer = ViewBindings.findChildViewById(rootView, id);
      if (percentContainer == null) {
        break missingId;
      }

      // The root is cast rather than searched, since findChildViewById looks only below it. A root
      // of another class throws ClassCastException.
      CoordinatorLayout rootView_ = (CoordinatorLayout) rootView;

      // The same root object fills both root parameters.
      return new NfcCardListFragmentBinding(rootView_, floatButton, nfcCardList, percentContainer,
          rootView_);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
