/*
 * Binds the ticket detail content: a ConstraintLayout root with text views for date, date tip,
 * time, remark, row, seat and section. It also holds linear containers for row, seat, section and
 * location, four plain views and a Group. bind checks the sixteen children one by one, in the
 * order the fields are declared, and constructs the holder only once every one is found; otherwise
 * it throws naming the first absent id. Callers then work through the public final fields, and the
 * Group lets them change the visibility of its referenced views in one call.
 */
package com.cyvonia.basewallet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.textview.COUITextView;
import com.cyvonia.basewallet.R;
public final class ViewCardTicketContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group applies its own visibility to every view it references, so setting
   * this one shows or hides those views together.
   */
  @NonNull
  public final Group dynamicHideGroup;

  /**
   * Typed as plain View, so a view of any class under this id satisfies the lookup.
   */
  @NonNull
  public final View dynamicMargin1;

  @NonNull
  public final View dynamicMargin2;

  @NonNull
  public final View dynamicMargin3;

  @NonNull
  public final View dynamicMargin4;

  @NonNull
  public final COUITextView eventDate;

  @NonNull
  public final COUITextView eventDateTips;

  @NonNull
  public final COUITextView eventTime;

  @NonNull
  public final LinearLayout llLocation;

  @NonNull
  public final COUITextView remark;

  @NonNull
  public final COUITextView row;

  @NonNull
  public final LinearLayout rowContainer;

  @NonNull
  public final COUITextView seat;

  @NonNull
  public final LinearLayout seatContainer;

  @NonNull
  public final COUITextView section;

  @NonNull
  public final LinearLayout sectionContainer;

  /**
   * Only bind calls this, after all sixteen lookups succeed, so every field is non-null for the
   * whole life of the binding.
   */
  private ViewCardTicketContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group dynamicHideGroup, @NonNull View dynamicMargin1, @NonNull View dynamicMargin2,
      @NonNull View dynamicMargin3, @NonNull View dynamicMargin4, @NonNull COUITextView eventDate,
      @NonNull COUITextView eventDateTips, @NonNull COUITextView eventTime,
      @NonNull LinearLayout llLocation, @NonNull COUITextView remark, @NonNull COUITextView row,
      @NonNull LinearLayout rowContainer, @NonNull COUITextView seat,
      @NonNull LinearLayout seatContainer, @NonNull COUITextView section,
      @NonNull LinearLayout sectionContainer) {
    this.rootView = rootView;
    this.dynamicHideGroup = dynamicHideGroup;
    this.dynamicMargin1 = dynamicMargin1;
    this.dynamicMargin2 = dynamicMargin2;
    this.dynamicMargin3 = dynamicMargin3;
    this.dynamicMargin4 = dynamicMargin4;
    this.eventDate = eventDate;
    this.eventDateTips = eventDateTips;
    this.eventTime = eventTime;
    this.llLocation = llLocation;
    this.remark = remark;
    this.row = row;
    this.rowContainer = rowContainer;
    this.seat = seat;
    this.seatContainer = seatContainer;
    this.section = section;
    this.sectionContainer = sectionContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCardTicketContentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout attributes get no parent-made LayoutParams, and the view
    // is left unattached for the caller to add.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewCardTicketContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_card_ticket_content, parent, false);
    // attachToParent true with a null parent makes addView throw NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewCardTicketContentBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it at the first failure in declaration
    // order; if both eventTime (the 8th check) and seat (the 13th) are missing, only eventTime is
    // reported.
    missingId: {
      id = R.id.dynamicHideGroup;
      // Returns null both when no view has this id and when rootView has no children to search.
      Group dynamicHideGroup = ViewBindings.findChildViewById(rootView, id);
      if (dynamicHideGroup == null) {
        break missingId;
      }

      id = R.id.dynamicMargin1;
      View dynamicMargin1 = ViewBindings.findChildViewById(rootView, id);
      if (dynamicMargin1 == null) {
        break missingId;
      }

      id = R.id.dynamicMargin2;
      View dynamicMargin2 = ViewBindings.findChildViewById(rootView, id);
      if (dynamicMargin2 == null) {
        break missingId;
      }

      id = R.id.dynamicMargin3;
      View dynamicMargin3 = ViewBindings.findChildViewById(rootView, id);
      if (dynamicMargin3 == null) {
        break missingId;
      }

      id = R.id.dynamicMargin4;
      View dynamicMargin4 = ViewBindings.findChildViewById(rootView, id);
      if (dynamicMargin4 == null) {
        break missingId;
      }

      id = R.id.eventDate;
      COUITextView eventDate = ViewBindings.findChildViewById(rootView, id);
      if (eventDate == null) {
        break missingId;
      }

      id = R.id.eventDateTips;
      COUITextView eventDateTips = ViewBindings.findChildViewById(rootView, id);
      if (eventDateTips == null) {
        break missingId;
      }

      id = R.id.eventTime;
      COUITextView eventTime = ViewBindings.findChildViewById(rootView, id);
      if (eventTime == null) {
        break missingId;
      }

      id = R.id.llLocation;
      LinearLayout llLocation = ViewBindings.findChildViewById(rootView, id);
      if (llLocation == null) {
        break missingId;
      }

      id = R.id.remark;
      COUITextView remark = ViewBindings.findChildViewById(rootView, id);
      if (remark == null) {
        break missingId;
      }

      id = R.id.row;
      COUITextView row = ViewBindings.findChildViewById(rootView, id);
      if (row == null) {
        break missingId;
      }

      id = R.id.rowContainer;
      LinearLayout rowContainer = ViewBindings.findChildViewById(rootView, id);
      if (rowContainer == null) {
        break missingId;
      }

      id = R.id.seat;
      COUITextView seat = ViewBindings.findChildViewById(rootView, id);
      if (seat == null) {
        break missingId;
      }

      id = R.id.seatContainer;
      LinearLayout seatContainer = ViewBindings.findChildViewById(rootView, id);
      if (seatContainer == null) {
        break missingId;
      }

      id = R.id.section;
      COUITextView section = ViewBindings.findChildViewById(rootView, id);
      if (section == null) {
        break missingId;
      }

      id = R.id.sectionContainer;
      LinearLayout sectionContainer = ViewBindings.findChildViewById(rootView, id);
      if (sectionContainer == null) {
        break missingId;
      }

      // The cast throws ClassCastException when rootView is not a ConstraintLayout, and it is
      // reached only after all child lookups pass.
      return new ViewCardTicketContentBinding((ConstraintLayout) rootView, dynamicHideGroup,
          dynamicMargin1, dynamicMargin2, dynamicMargin3, dynamicMargin4, eventDate, eventDateTips,
          eventTime, llLocation, remark, row, rowContainer, seat, seatContainer, section,
          sectionContainer);
    }
    // The exception carries the full resource name of the failing id, not its int value, so the
    // message shows which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
