/*
 * Holds typed references to the views of the frg_edit_boarding_page_list layout: a LinearLayout
 * root with seven CustomEditItem fields, three ImageViews and three TextViews. Callers either
 * inflate the layout through one of the two inflate methods, both of which end in bind, or pass an
 * already inflated root straight to bind. bind looks up each child by ID in a fixed order and
 * builds an instance only when all thirteen are found. Otherwise it throws an exception naming the
 * first ID that was not found.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvonia.home.R;
import com.cyvonia.home.widget.CustomEditItem;

public final class FrgEditBoardingPageListBinding implements ViewBinding {
  /**
   * The root is private and is handed out only through getRoot, whose return type is narrowed from
   * View to LinearLayout so callers need no cast.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field below is set once in the constructor from a lookup in bind, so it is
   * non-null whenever a binding exists.
   */
  @NonNull
  public final CustomEditItem departureDateTime;

  @NonNull
  public final CustomEditItem departurePoint;

  @NonNull
  public final CustomEditItem destination;

  @NonNull
  public final CustomEditItem flightNumber;

  @NonNull
  public final CustomEditItem groupNo;

  @NonNull
  public final ImageView ivDelPicOfBoardingCard;

  @NonNull
  public final ImageView ivPicOfBoardingCard;

  @NonNull
  public final ImageView ivTakePicOfBoardingCard;

  @NonNull
  public final CustomEditItem passengerName;

  @NonNull
  public final CustomEditItem seatNumber;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  @NonNull
  public final TextView tvTakePicOfBoardingCard;

  /**
   * Private so that instances come only from bind, which has already checked every argument; the
   * constructor itself does no checking and just stores the references.
   */
  private FrgEditBoardingPageListBinding(@NonNull LinearLayout rootView,
      @NonNull CustomEditItem departureDateTime, @NonNull CustomEditItem departurePoint,
      @NonNull CustomEditItem destination, @NonNull CustomEditItem flightNumber,
      @NonNull CustomEditItem groupNo, @NonNull ImageView ivDelPicOfBoardingCard,
      @NonNull ImageView ivPicOfBoardingCard, @NonNull ImageView ivTakePicOfBoardingCard,
      @NonNull CustomEditItem passengerName, @NonNull CustomEditItem seatNumber,
      @NonNull TextView tv1, @NonNull TextView tv2, @NonNull TextView tvTakePicOfBoardingCard) {
    this.rootView = rootView;
    this.departureDateTime = departureDateTime;
    this.departurePoint = departurePoint;
    this.destination = destination;
    this.flightNumber = flightNumber;
    this.groupNo = groupNo;
    this.ivDelPicOfBoardingCard = ivDelPicOfBoardingCard;
    this.ivPicOfBoardingCard = ivPicOfBoardingCard;
    this.ivTakePicOfBoardingCard = ivTakePicOfBoardingCard;
    this.passengerName = passengerName;
    this.seatNumber = seatNumber;
    this.tv1 = tv1;
    this.tv2 = tv2;
    this.tvTakePicOfBoardingCard = tvTakePicOfBoardingCard;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form that passes no parent, so the root gets no LayoutParams from a container and
   * is not attached anywhere.
   */
  @NonNull
  public static FrgEditBoardingPageListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgEditBoardingPageListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams from the layout's root
    // attributes, and false stops the inflater from attaching it; attaching is done by hand below,
    // so attachToParent set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.frg_edit_boarding_page_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attaching, so when a child is missing the exception is thrown after the
    // root has already been added to parent.
    return bind(root);
  }

  /**
   * Accepts a root from inflate or one inflated elsewhere; the root must be a LinearLayout because
   * of the cast at the end, or a ClassCastException follows instead of the missing-ID error.
   */
  @NonNull
  public static FrgEditBoardingPageListBinding bind(@NonNull View rootView) {
    // Holds the last ID tried, so after a break it names the view that was not found.
    int id;
    // Any lookup that returns null breaks out of this labeled block, which skips the constructor
    // and falls through to the throw below.
    missingId: {
      id = R.id.departureDateTime;
      CustomEditItem departureDateTime = ViewBindings.findChildViewById(rootView, id);
      if (departureDateTime == null) {
        break missingId;
      }

      id = R.id.departurePoint;
      CustomEditItem departurePoint = ViewBindings.findChildViewById(rootView, id);
      if (departurePoint == null) {
        break missingId;
      }

      id = R.id.destination;
      CustomEditItem destination = ViewBindings.findChildViewById(rootView, id);
      if (destination == null) {
        break missingId;
      }

      id = R.id.flightNumber;
      CustomEditItem flightNumber = ViewBindings.findChildViewById(rootView, id);
      if (flightNumber == null) {
        break missingId;
      }

      id = R.id.groupNo;
      CustomEditItem groupNo = ViewBindings.findChildViewById(rootView, id);
      if (groupNo == null) {
        break missingId;
      }

      id = R.id.ivDelPicOfBoardingCard;
      ImageView ivDelPicOfBoardingCard = ViewBindings.findChildViewById(rootView, id);
      if (ivDelPicOfBoardingCard == null) {
        break missingId;
      }

      id = R.id.ivPicOfBoardingCard;
      ImageView ivPicOfBoardingCard = ViewBindings.findChildViewById(rootView, id);
      if (ivPicOfBoardingCard == null) {
        break missingId;
      }

      id = R.id.ivTakePicOfBoardingCard;
      ImageView ivTakePicOfBoardingCard = ViewBindings.findChildViewById(rootView, id);
      if (ivTakePicOfBoardingCard == null) {
        break missingId;
      }

      id = R.id.passengerName;
      CustomEditItem passengerName = ViewBindings.findChildViewById(rootView, id);
      if (passengerName == null) {
        break missingId;
      }

      id = R.id.seatNumber;
      CustomEditItem seatNumber = ViewBindings.findChildViewById(rootView, id);
      if (seatNumber == null) {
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

      id = R.id.tvTakePicOfBoardingCard;
      TextView tvTakePicOfBoardingCard = ViewBindings.findChildViewById(rootView, id);
      if (tvTakePicOfBoardingCard == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups succeeded.
      return new FrgEditBoardingPageListBinding((LinearLayout) rootView, departureDateTime,
          departurePoint, destination, flightNumber, groupNo, ivDelPicOfBoardingCard,
          ivPicOfBoardingCard, ivTakePicOfBoardingCard, passengerName, seatNumber, tv1, tv2,
          tvTakePicOfBoardingCard);
    }
    // Example: if departureDateTime and departurePoint are found but destination is not, id still
    // equals R.id.destination here and the message ends with its full resource name. Lookups after
    // the first miss never run, so only one missing ID is reported, even if several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
