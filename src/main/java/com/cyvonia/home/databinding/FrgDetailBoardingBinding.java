/*
 * Connects the frg_detail_boarding layout to typed view references. inflate builds the view tree
 * from that layout and hands its root to bind, which looks up nineteen child views by id and
 * passes them, with the root, to the private constructor. The resulting object only holds those
 * references, and getRoot returns the ConstraintLayout the layout starts with. Callers may skip
 * inflate and call bind on a tree they inflated themselves, as long as every required id is
 * present and the root is a ConstraintLayout. No field changes after construction, so one instance
 * stays tied to one view tree.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout;
import com.cyvonia.baseui.widget.LoadStatusView;
import com.cyvonia.basewallet.ui.cardView.BoardingPassCardView;
import com.cyvonia.home.R;
import com.cyvonia.home.widget.CustomTxtItem;

public final class FrgDetailBoardingBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same View object that was passed to bind,
   * cast to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BoardingPassCardView cardView;

  /**
   * The ctl1, ctl2 and ctl3 rows are all required: bind fails if any is absent, so these fields
   * are never null on a constructed instance.
   */
  @NonNull
  public final COUICardListSelectedItemLayout ctl1;

  @NonNull
  public final COUICardListSelectedItemLayout ctl2;

  @NonNull
  public final COUICardListSelectedItemLayout ctl3;

  @NonNull
  public final CustomTxtItem departureDateTime2;

  @NonNull
  public final CustomTxtItem departurePoint2;

  @NonNull
  public final CustomTxtItem destination2;

  @NonNull
  public final CustomTxtItem flightNumber2;

  @NonNull
  public final CustomTxtItem groupNo2;

  @NonNull
  public final ImageView ivPicOfBoardingCard;

  @NonNull
  public final ImageView ivQrCode;

  @NonNull
  public final LoadStatusView loadStatusView;

  @NonNull
  public final CustomTxtItem passengerName2;

  @NonNull
  public final CustomTxtItem seatNumber2;

  @NonNull
  public final NestedScrollView sv;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tv3;

  @NonNull
  public final TextView tv4;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null; the constructor itself only stores them.
   */
  private FrgDetailBoardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull BoardingPassCardView cardView, @NonNull COUICardListSelectedItemLayout ctl1,
      @NonNull COUICardListSelectedItemLayout ctl2,
      @NonNull COUICardListSelectedItemLayout ctl3,
      @NonNull CustomTxtItem departureDateTime2, @NonNull CustomTxtItem departurePoint2,
      @NonNull CustomTxtItem destination2, @NonNull CustomTxtItem flightNumber2,
      @NonNull CustomTxtItem groupNo2, @NonNull ImageView ivPicOfBoardingCard,
      @NonNull ImageView ivQrCode, @NonNull LoadStatusView loadStatusView,
      @NonNull CustomTxtItem passengerName2, @NonNull CustomTxtItem seatNumber2,
      @NonNull NestedScrollView sv, @NonNull TextView tv1, @NonNull TextView tv2,
      @NonNull TextView tv3, @NonNull TextView tv4) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.ctl1 = ctl1;
    this.ctl2 = ctl2;
    this.ctl3 = ctl3;
    this.departureDateTime2 = departureDateTime2;
    this.departurePoint2 = departurePoint2;
    this.destination2 = destination2;
    this.flightNumber2 = flightNumber2;
    this.groupNo2 = groupNo2;
    this.ivPicOfBoardingCard = ivPicOfBoardingCard;
    this.ivQrCode = ivQrCode;
    this.loadStatusView = loadStatusView;
    this.passengerName2 = passengerName2;
    this.seatNumber2 = seatNumber2;
    this.sv = sv;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tv3 = tv3;
    this.tv4 = tv4;
  }

  /**
   * Returns the same root on every call, typed as ConstraintLayout so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached; the caller must add it to a hierarchy.
   */
  @NonNull
  public static FrgDetailBoardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false even when asked to attach, because LayoutInflater then
   * returns the new root rather than the parent, while a non-null parent still supplies layout
   * params. Attaching is then done by hand with addView, so parent must not be null when
   * attachToParent is true.
   */
  @NonNull
  public static FrgDetailBoardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.frg_detail_boarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks each required view up by id in a fixed order and stops at the first one missing, so one
   * call reports only one absent id even if several are gone.
   */
  @NonNull
  public static FrgDetailBoardingBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so that a missing view can be reported by name.
    int id;
    // Every failed lookup jumps to the single error path after this block while id still holds the
    // id being searched for. For example, if ctl2 is absent, id equals R.id.ctl2 when the block is
    // left, and the departure, passenger, seat, sv and tv1 to tv4 lookups never run.
    missingId: {
      id = R.id.cardView;
      BoardingPassCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.ctl1;
      COUICardListSelectedItemLayout ctl1 = ViewBindings.findChildViewById(rootView, id);
      if (ctl1 == null) {
        break missingId;
      }

      id = R.id.ctl2;
      COUICardListSelectedItemLayout ctl2 = ViewBindings.findChildViewById(rootView, id);
      if (ctl2 == null) {
        break missingId;
      }

      id = R.id.ctl3;
      COUICardListSelectedItemLayout ctl3 = ViewBindings.findChildViewById(rootView, id);
      if (ctl3 == null) {
        break missingId;
      }

      id = R.id.departureDateTime2;
      CustomTxtItem departureDateTime2 = ViewBindings.findChildViewById(rootView, id);
      if (departureDateTime2 == null) {
        break missingId;
      }

      id = R.id.departurePoint2;
      CustomTxtItem departurePoint2 = ViewBindings.findChildViewById(rootView, id);
      if (departurePoint2 == null) {
        break missingId;
      }

      id = R.id.destination2;
      CustomTxtItem destination2 = ViewBindings.findChildViewById(rootView, id);
      if (destination2 == null) {
        break missingId;
      }

      id = R.id.flightNumber2;
      CustomTxtItem flightNumber2 = ViewBindings.findChildViewById(rootView, id);
      if (flightNumber2 == null) {
        break missingId;
      }

      id = R.id.groupNo2;
      CustomTxtItem groupNo2 = ViewBindings.findChildViewById(rootView, id);
      if (groupNo2 == null) {
        break missingId;
      }

      id = R.id.ivPicOfBoardingCard;
      ImageView ivPicOfBoardingCard = ViewBindings.findChildViewById(rootView, id);
      if (ivPicOfBoardingCard == null) {
        break missingId;
      }

      id = R.id.ivQrCode;
      ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
      if (ivQrCode == null) {
        break missingId;
      }

      id = R.id.loadStatusView;
      LoadStatusView loadStatusView = ViewBindings.findChildViewById(rootView, id);
      if (loadStatusView == null) {
        break missingId;
      }

      id = R.id.passengerName2;
      CustomTxtItem passengerName2 = ViewBindings.findChildViewById(rootView, id);
      if (passengerName2 == null) {
        break missingId;
      }

      id = R.id.seatNumber2;
      CustomTxtItem seatNumber2 = ViewBindings.findChildViewById(rootView, id);
      if (seatNumber2 == null) {
        break missingId;
      }

      id = R.id.sv;
      NestedScrollView sv = ViewBindings.findChildViewById(rootView, id);
      if (sv == null) {
        break missingId;
      }

      id = R.id.tv1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      id = R.id.tv3;
      TextView tv3 = ViewBindings.findChildViewById(rootView, id);
      if (tv3 == null) {
        break missingId;
      }

      id = R.id.tv4;
      TextView tv4 = ViewBindings.findChildViewById(rootView, id);
      if (tv4 == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups found a view; the cast throws ClassCastException if
      // rootView is not a ConstraintLayout, even when every id was found.
      return new FrgDetailBoardingBinding((ConstraintLayout) rootView, cardView, ctl1, ctl2, ctl3,
          departureDateTime2, departurePoint2, destination2, flightNumber2, groupNo2,
          ivPicOfBoardingCard, ivQrCode, loadStatusView, passengerName2, seatNumber2, sv, tv1, tv2,
          tv3, tv4);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message names
    // the missing view instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here makes a layout that lacks a required view fail at bind time rather than later,
    // when a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
