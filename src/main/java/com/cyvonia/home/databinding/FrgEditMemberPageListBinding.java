/*
 * Binds the frg_edit_member_page_list layout: a LinearLayout root with a BarCodeMemberEntryLayout,
 * three CustomEditItem fields and a MemberCardView. The inflate overloads inflate the layout,
 * optionally attach it, and pass the root to bind. bind finds the five children in a fixed order
 * and throws an exception naming the first one it cannot find, so a returned binding never has an
 * empty field.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.basewallet.ui.cardView.MemberCardView;
import com.cyvonia.home.R;
import com.cyvonia.home.widget.BarCodeMemberEntryLayout;
import com.cyvonia.home.widget.CustomEditItem;

public final class FrgEditMemberPageListBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot typed as LinearLayout, so callers get the layout root
   * without casting.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final BarCodeMemberEntryLayout barCodeEntry;

  @NonNull
  public final CustomEditItem cardName2;

  @NonNull
  public final CustomEditItem cardNumber2;

  @NonNull
  public final MemberCardView cardView;

  @NonNull
  public final CustomEditItem remark2;

  /**
   * Used only by bind, which passes references it has already checked for null.
   */
  private FrgEditMemberPageListBinding(@NonNull LinearLayout rootView,
      @NonNull BarCodeMemberEntryLayout barCodeEntry, @NonNull CustomEditItem cardName2,
      @NonNull CustomEditItem cardNumber2, @NonNull MemberCardView cardView,
      @NonNull CustomEditItem remark2) {
    this.rootView = rootView;
    this.barCodeEntry = barCodeEntry;
    this.cardName2 = cardName2;
    this.cardNumber2 = cardNumber2;
    this.cardView = cardView;
    this.remark2 = remark2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrgEditMemberPageListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgEditMemberPageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false still lets parent build LayoutParams for the root; the
    // manual addView below is what attaches it, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.frg_edit_member_page_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so a missing child throws only after the root has already
    // been added to parent.
    return bind(root);
  }

  @NonNull
  public static FrgEditMemberPageListBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is barCodeEntry, cardName2, cardNumber2, cardView, remark2. If cardNumber2 is
    // missing, id is left at R.id.cardNumber2 when control breaks out, and cardView and remark2
    // are not looked up.
    missingId: {
      id = R.id.barCodeEntry;
      BarCodeMemberEntryLayout barCodeEntry = ViewBindings.findChildViewById(rootView, id);
      if (barCodeEntry == null) {
        break missingId;
      }

      id = R.id.cardName2;
      CustomEditItem cardName2 = ViewBindings.findChildViewById(rootView, id);
      if (cardName2 == null) {
        break missingId;
      }

      id = R.id.cardNumber2;
      CustomEditItem cardNumber2 = ViewBindings.findChildViewById(rootView, id);
      if (cardNumber2 == null) {
        break missingId;
      }

      id = R.id.cardView;
      MemberCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.remark2;
      CustomEditItem remark2 = ViewBindings.findChildViewById(rootView, id);
      if (remark2 == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded; the root must be a LinearLayout or this cast
      // throws ClassCastException.
      return new FrgEditMemberPageListBinding((LinearLayout) rootView, barCodeEntry, cardName2,
          cardNumber2, cardView, remark2);
    }
    // Turns the numeric ID into its full resource name so the exception states which view was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
