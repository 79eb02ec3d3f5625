/*
 * Holds typed references to the eleven child views of the frg_edit_ticket_page layout: a barcode
 * entry area, seven CustomEditItem fields for the event and seat details, a LoadStatusView, an
 * action button and a NestedProScrollView. Instances come only from bind, either directly or
 * through the inflate overloads, which create the view tree first and then delegate. bind resolves
 * each child by id in a fixed sequence and builds the object only when all eleven exist. Anything
 * else stops at the first missing one with a NullPointerException naming it. The fields are final,
 * so a binding describes one inflated tree for its whole life.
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

import com.coui.appcompat.button.COUIButton;
import com.cyvonia.baseui.widget.LoadStatusView;
import com.cyvonia.home.R;
import com.cyvonia.home.widget.BarCodeEntryLayout;
import com.cyvonia.home.widget.CustomEditItem;
import com.cyvonia.home.widget.NestedProScrollView;

/**
 * Every public field is non-null once construction succeeds, so callers never need to null-check a
 * field before use. A layout change that removes or renames one of these ids makes bind fail at
 * runtime.
 */
public final class FrgEditTicketPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BarCodeEntryLayout barCodeEntry;

  @NonNull
  public final CustomEditItem eventDate;

  @NonNull
  public final CustomEditItem eventName;

  @NonNull
  public final CustomEditItem eventTime;

  @NonNull
  public final LoadStatusView loadStatusView;

  @NonNull
  public final COUIButton opButton;

  @NonNull
  public final CustomEditItem remark;

  @NonNull
  public final CustomEditItem row;

  @NonNull
  public final CustomEditItem seatNumber;

  @NonNull
  public final CustomEditItem section;

  @NonNull
  public final NestedProScrollView sv;

  /**
   * Private, so the only way to get an instance is through bind, which guarantees that every
   * argument was actually found in the tree.
   */
  private FrgEditTicketPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull BarCodeEntryLayout barCodeEntry, @NonNull CustomEditItem eventDate,
      @NonNull CustomEditItem eventName, @NonNull CustomEditItem eventTime,
      @NonNull LoadStatusView loadStatusView, @NonNull COUIButton opButton,
      @NonNull CustomEditItem remark, @NonNull CustomEditItem row,
      @NonNull CustomEditItem seatNumber, @NonNull CustomEditItem section,
      @NonNull NestedProScrollView sv) {
    this.rootView = rootView;
    this.barCodeEntry = barCodeEntry;
    this.eventDate = eventDate;
    this.eventName = eventName;
    this.eventTime = eventTime;
    this.loadStatusView = loadStatusView;
    this.opButton = opButton;
    this.remark = remark;
    this.row = row;
    this.seatNumber = seatNumber;
    this.section = section;
    this.sv = sv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrgEditTicketPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgEditTicketPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params during inflation but attachment is deferred to addView
    // below. Calling with attachToParent true and a null parent therefore fails at addView.
    final View view = inflater.inflate(R.layout.frg_edit_ticket_page, parent, false);
    if (attachToParent) {
      parent.addView(view);
    }
    return FrgEditTicketPageBinding.bind(view);
  }

  @NonNull
  public static FrgEditTicketPageBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // Each step assigns id before the lookup, so when a break leaves the block, id names exactly
    // the view that was not found. For example, a layout without a row view passes the first seven
    // checks and exits with id equal to R.id.row.
    missingId: {
      id = R.id.barCodeEntry;
      BarCodeEntryLayout barCodeEntry = ViewBindings.findChildViewById(rootView, id);
      if (barCodeEntry == null) {
        break missingId;
      }

      id = R.id.eventDate;
      CustomEditItem eventDate = ViewBindings.findChildViewById(rootView, id);
      if (eventDate == null) {
        break missingId;
      }

      id = R.id.eventName;
      CustomEditItem eventName = ViewBindings.findChildViewById(rootView, id);
      if (eventName == null) {
        break missingId;
      }

      id = R.id.eventTime;
      CustomEditItem eventTime = ViewBindings.findChildViewById(rootView, id);
      if (eventTime == null) {
        break missingId;
      }

      id = R.id.loadStatusView;
      LoadStatusView loadStatusView = ViewBindings.findChildViewById(rootView, id);
      if (loadStatusView == null) {
        break missingId;
      }

      id = R.id.opButton;
      COUIButton opButton = ViewBindings.findChildViewById(rootView, id);
      if (opButton == null) {
        break missingId;
      }

      id = R.id.remark;
      CustomEditItem remark = ViewBindings.findChildViewById(rootView, id);
      if (remark == null) {
        break missingId;
      }

      id = R.id.row;
      CustomEditItem row = ViewBindings.findChildViewById(rootView, id);
      if (row == null) {
        break missingId;
      }

      id = R.id.seatNumber;
      CustomEditItem seatNumber = ViewBindings.findChildViewById(rootView, id);
      if (seatNumber == null) {
        break missingId;
      }

      id = R.id.section;
      CustomEditItem section = ViewBindings.findChildViewById(rootView, id);
      if (section == null) {
        break missingId;
      }

      // The scroll container is checked last. A layout missing both barCodeEntry and sv reports
      // only barCodeEntry, because that lookup comes first.
      id = R.id.sv;
      NestedProScrollView sv = ViewBindings.findChildViewById(rootView, id);
      if (sv == null) {
        break missingId;
      }

      // Reached only when all eleven lookups returned non-null. The root must be a
      // ConstraintLayout or the cast throws.
      return new FrgEditTicketPageBinding((ConstraintLayout) rootView, barCodeEntry, eventDate,
          eventName, eventTime, loadStatusView, opButton, remark, row, seatNumber, section, sv);
    }
    // The id left by the break is turned into its resource name so the exception states which
    // required view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
