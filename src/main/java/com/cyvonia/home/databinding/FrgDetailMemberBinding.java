/*
 * Gives typed access to the frg_detail_member layout. inflate builds the tree and passes its root
 * to bind, which finds seven child views by id and stores them, together with the ConstraintLayout
 * root, through the private constructor. bind can also be called directly on a tree inflated
 * elsewhere, provided every required id is present. Lookup stops at the first missing view and
 * throws with that view's resource name.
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
import com.cyvonia.basewallet.ui.cardView.MemberCardView;
import com.cyvonia.home.R;
import com.cyvonia.home.widget.BarCodeMemberEntryLayout;
import com.cyvonia.home.widget.CustomTextItem;
import com.cyvonia.home.widget.NestedProScrollView;

public final class FrgDetailMemberBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BarCodeMemberEntryLayout barCodeEntry;

  @NonNull
  public final CustomTextItem cardName2;

  @NonNull
  public final CustomTextItem cardNumber2;

  @NonNull
  public final MemberCardView cardView;

  @NonNull
  public final LoadStatusView loadStatusView;

  @NonNull
  public final CustomTextItem remark2;

  /**
   * Typed as NestedProScrollView, so the view with id sv in this layout must be that class or a
   * subclass; the boarding binding's sv is a plain NestedScrollView.
   */
  @NonNull
  public final NestedProScrollView sv;

  /**
   * Private; bind is the only caller and has already rejected null for each view.
   */
  private FrgDetailMemberBinding(@NonNull ConstraintLayout rootView,
      @NonNull BarCodeMemberEntryLayout barCodeEntry, @NonNull CustomTextItem cardName2,
      @NonNull CustomTextItem cardNumber2, @NonNull MemberCardView cardView,
      @NonNull LoadStatusView loadStatusView, @NonNull CustomTextItem remark2,
      @NonNull NestedProScrollView sv) {
    this.rootView = rootView;
    this.barCodeEntry = barCodeEntry;
    this.cardName2 = cardName2;
    this.cardNumber2 = cardNumber2;
    this.cardView = cardView;
    this.loadStatusView = loadStatusView;
    this.remark2 = remark2;
    this.sv = sv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrgDetailMemberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgDetailMemberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the new root; the optional parent only
    // supplies layout params, and attaching is done with addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.frg_detail_member, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgDetailMemberBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Each failed lookup leaves this block with id still set to the view being searched for, so
    // only the first missing id in the order barCodeEntry, cardName2, cardNumber2, cardView,
    // loadStatusView, remark2, sv is reported.
    missingId: {
      id = R.id.barCodeEntry;
      BarCodeMemberEntryLayout barCodeEntry = ViewBindings.findChildViewById(rootView, id);
      if (barCodeEntry == null) {
        break missingId;
      }

      id = R.id.cardName2;
      CustomTextItem cardName2 = ViewBindings.findChildViewById(rootView, id);
      if (cardName2 == null) {
        break missingId;
      }

      id = R.id.cardNumber2;
      CustomTextItem cardNumber2 = ViewBindings.findChildViewById(rootView, id);
      if (cardNumber2 == null) {
        break missingId;
      }

      id = R.id.cardView;
      MemberCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.loadStatusView;
      LoadStatusView loadStatusView = ViewBindings.findChildViewById(rootView, id);
      if (loadStatusView == null) {
        break missingId;
      }

      id = R.id.remark2;
      CustomTextItem remark2 = ViewBindings.findChildViewById(rootView, id);
      if (remark2 == null) {
        break missingId;
      }

      id = R.id.sv;
      NestedProScrollView sv = ViewBindings.findChildViewById(rootView, id);
      if (sv == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; a tree with another root type fails
      // here with ClassCastException.
      return new FrgDetailMemberBinding((ConstraintLayout) rootView, barCodeEntry, cardName2,
          cardNumber2, cardView, loadStatusView, remark2, sv);
    }
    // Converts the failed id to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
