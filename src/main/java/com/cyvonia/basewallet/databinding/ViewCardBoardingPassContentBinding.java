/*
 * Exposes the boarding pass content layout as a ConstraintLayout root plus 16 typed child views,
 * so callers can set texts and visibility without looking up ids themselves. Every instance is
 * built by bind, which receives the root view either from a caller or from inflate. bind resolves
 * each required id in declaration order and creates the object only once all 16 views are found;
 * any absent id fails the whole bind. The fields are final, so one binding always refers to the
 * same view tree.
 */
package com.cyvonia.basewallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.textview.COUITextView;
import com.cyvonia.basewallet.R;
import com.cyvonia.basewallet.ui.widget.COUIMarqueeTextView;

public final class ViewCardBoardingPassContentBinding implements ViewBinding {
  /**
   * Returned by getRoot; its type is ConstraintLayout because bind casts the incoming root view to
   * that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final COUITextView departureDate;

  @NonNull
  public final COUITextView departureDateTips;

  @NonNull
  public final COUITextView departurePoint;

  @NonNull
  public final COUITextView departurePointShow;

  @NonNull
  public final COUITextView destination;

  @NonNull
  public final COUITextView destinationShow;

  /**
   * A ConstraintLayout Group: setting its visibility applies to every view it references, so one
   * call can hide several widgets together.
   */
  @NonNull
  public final Group dynamicHideGroup;

  @NonNull
  public final View dynamicMargin1;

  @NonNull
  public final View dynamicMargin2;

  @NonNull
  public final View dynamicMargin3;

  @NonNull
  public final View dynamicMargin4;

  /**
   * A Guideline is an invisible positioning helper in ConstraintLayout; it draws nothing, and
   * other views can be constrained against it.
   */
  @NonNull
  public final Guideline lineY;

  @NonNull
  public final COUIMarqueeTextView passengerName;

  @NonNull
  public final COUITextView passengerNameTip;

  @NonNull
  public final COUIMarqueeTextView seatNumber;

  @NonNull
  public final COUITextView seatNumberTip;

  /**
   * Private, so bind is the only way in, and every argument it receives has already passed a null
   * check.
   */
  private ViewCardBoardingPassContentBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final COUITextView departureDate, @NonNull final COUITextView departureDateTips,
      @NonNull final COUITextView departurePoint, @NonNull final COUITextView departurePointShow,
      @NonNull final COUITextView destination, @NonNull final COUITextView destinationShow,
      @NonNull final Group dynamicHideGroup, @NonNull final View dynamicMargin1,
      @NonNull final View dynamicMargin2, @NonNull final View dynamicMargin3,
      @NonNull final View dynamicMargin4, @NonNull final Guideline lineY,
      @NonNull final COUIMarqueeTextView passengerName,
      @NonNull final COUITextView passengerNameTip,
      @NonNull final COUIMarqueeTextView seatNumber,
      @NonNull final COUITextView seatNumberTip) {
    this.rootView = rootView;
    this.departureDate = departureDate;
    this.departureDateTips = departureDateTips;
    this.departurePoint = departurePoint;
    this.departurePointShow = departurePointShow;
    this.destination = destination;
    this.destinationShow = destinationShow;
    this.dynamicHideGroup = dynamicHideGroup;
    this.dynamicMargin1 = dynamicMargin1;
    this.dynamicMargin2 = dynamicMargin2;
    this.dynamicMargin3 = dynamicMargin3;
    this.dynamicMargin4 = dynamicMargin4;
    this.lineY = lineY;
    this.passengerName = passengerName;
    this.passengerNameTip = passengerNameTip;
    this.seatNumber = seatNumber;
    this.seatNumberTip = seatNumberTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Preconditions: rootView must be a ConstraintLayout and must contain all 16 ids below. A
   * missing id throws NullPointerException, and a root of another class throws ClassCastException.
   */
  @NonNull
  public static ViewCardBoardingPassContentBinding bind(@NonNull final View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The lookup order decides which id is reported. If both departurePoint and seatNumber are
      // absent, the loop stops at departurePoint and reports it, and seatNumber is never searched.
      id = R.id.departureDate;
      final COUITextView departureDate = ViewBindings.findChildViewById(rootView, id);
      if (departureDate == null) {
        break missingId;
      }

      id = R.id.departureDateTips;
      final COUITextView departureDateTips = ViewBindings.findChildViewById(rootView, id);
      if (departureDateTips == null) {
        break missingId;
      }

      id = R.id.departurePoint;
      final COUITextView departurePoint = ViewBindings.findChildViewById(rootView, id);
      if (departurePoint == null) {
        break missingId;
      }

      id = R.id.departurePointShow;
      final COUITextView departurePointShow = ViewBindings.findChildViewById(rootView, id);
      if (departurePointShow == null) {
        break missingId;
      }

      id = R.id.destination;
      final COUITextView destination = ViewBindings.findChildViewById(rootView, id);
      if (destination == null) {
        break missingId;
      }

      id = R.id.destinationShow;
      final COUITextView destinationShow = ViewBindings.findChildViewById(rootView, id);
      if (destinationShow == null) {
        break missingId;
      }

      id = R.id.dynamicHideGroup;
      final Group dynamicHideGroup = ViewBindings.findChildViewById(rootView, id);
      if (dynamicHideGroup == null) {
        break missingId;
      }

      id = R.id.dynamicMargin1;
      final View dynamicMargin1 = ViewBindings.findChildViewById(rootView, id);
      if (dynamicMargin1 == null) {
        break missingId;
      }

      id = R.id.dynamicMargin2;
      final View dynamicMargin2 = ViewBindings.findChildViewById(rootView, id);
      if (dynamicMargin2 == null) {
        break missingId;
      }

      id = R.id.dynamicMargin3;
      final View dynamicMargin3 = ViewBindings.findChildViewById(rootView, id);
      if (dynamicMargin3 == null) {
        break missingId;
      }

      id = R.id.dynamicMargin4;
      final View dynamicMargin4 = ViewBindings.findChildViewById(rootView, id);
      if (dynamicMargin4 == null) {
        break missingId;
      }

      id = R.id.lineY;
      final Guideline lineY = ViewBindings.findChildViewById(rootView, id);
      if (lineY == null) {
        break missingId;
      }

      id = R.id.passengerName;
      final COUIMarqueeTextView passengerName = ViewBindings.findChildViewById(rootView, id);
      if (passengerName == null) {
        break missingId;
      }

      id = R.id.passengerNameTip;
      final COUITextView passengerNameTip = ViewBindings.findChildViewById(rootView, id);
      if (passengerNameTip == null) {
        break missingId;
      }

      id = R.id.seatNumber;
      final COUIMarqueeTextView seatNumber = ViewBindings.findChildViewById(rootView, id);
      if (seatNumber == null) {
        break missingId;
      }

      id = R.id.seatNumberTip;
      final COUITextView seatNumberTip = ViewBindings.findChildViewById(rootView, id);
      if (seatNumberTip == null) {
        break missingId;
      }

      // The cast runs only after all lookups succeed, so a wrong root type that also lacks an id
      // reports the missing id first.
      return new ViewCardBoardingPassContentBinding((ConstraintLayout) rootView, departureDate,
          departureDateTips, departurePoint, departurePointShow, destination, destinationShow,
          dynamicHideGroup, dynamicMargin1, dynamicMargin2, dynamicMargin3, dynamicMargin4, lineY,
          passengerName, passengerNameTip, seatNumber, seatNumberTip);
    }
    // id still holds the last value assigned, which is the id whose lookup returned null.
    // getResourceName turns it into readable "package:type/entry" text for the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ViewCardBoardingPassContentBinding inflate(@NonNull final LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container, and the caller must add
    // getRoot() to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCardBoardingPassContentBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing the parent lets the inflater build layout params that fit it, but false keeps the
    // inflater from attaching. With true, LayoutInflater would return the parent rather than the
    // layout root, and bind would then search the wrong view.
    final View root = inflater.inflate(R.layout.view_card_boarding_pass_content, parent, false);
    // Attaching by hand keeps bind receiving the layout root. If attachToParent is true while
    // parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
