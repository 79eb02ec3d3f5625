/*
 * Binds the dialog_date_time_picker layout, a LinearLayout root holding a date section and a time
 * section. The date section has year, month and day pickers, the time section has hour and minute
 * pickers, and each has a label text. inflate turns the layout resource into views and passes the
 * root to bind. bind verifies nine required children before the private constructor stores them,
 * and any absent child raises an exception naming it.
 */
package com.cyvonia.home.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.coui.appcompat.picker.COUINumberPicker;
import com.cyvonia.home.R;
public final class DialogDateTimePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llPickerDate;

  @NonNull
  public final LinearLayout llPickerTime;

  @NonNull
  public final COUINumberPicker pickerDay;

  @NonNull
  public final COUINumberPicker pickerHour;

  @NonNull
  public final COUINumberPicker pickerMinute;

  @NonNull
  public final COUINumberPicker pickerMonth;

  @NonNull
  public final COUINumberPicker pickerYear;

  @NonNull
  public final TextView tvDate;

  @NonNull
  public final TextView tvTime;

  /**
   * All ten arguments are already known to be non-null when bind calls this, which is the only
   * caller.
   */
  private DialogDateTimePickerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llPickerDate, @NonNull LinearLayout llPickerTime,
      @NonNull COUINumberPicker pickerDay, @NonNull COUINumberPicker pickerHour,
      @NonNull COUINumberPicker pickerMinute, @NonNull COUINumberPicker pickerMonth,
      @NonNull COUINumberPicker pickerYear, @NonNull TextView tvDate, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.llPickerDate = llPickerDate;
    this.llPickerTime = llPickerTime;
    this.pickerDay = pickerDay;
    this.pickerHour = pickerHour;
    this.pickerMinute = pickerMinute;
    this.pickerMonth = pickerMonth;
    this.pickerYear = pickerYear;
    this.tvDate = tvDate;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDateTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDateTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout's own root is what bind must receive, so the inflater is told not to attach; the
    // parent, if given, only shapes layout params. attachToParent true with a null parent throws
    // on addView.
    View root = inflater.inflate(R.layout.dialog_date_time_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDateTimePickerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The nine lookups run in field order, which is alphabetical by id name, not date then time.
    // So if both pickerMonth and pickerHour are missing, pickerHour is reported, and nothing after
    // the first miss is searched.
    missingId: {
      id = R.id.llPickerDate;
      LinearLayout llPickerDate = ViewBindings.findChildViewById(rootView, id);
      if (llPickerDate == null) {
        break missingId;
      }

      id = R.id.llPickerTime;
      LinearLayout llPickerTime = ViewBindings.findChildViewById(rootView, id);
      if (llPickerTime == null) {
        break missingId;
      }

      id = R.id.pickerDay;
      COUINumberPicker pickerDay = ViewBindings.findChildViewById(rootView, id);
      if (pickerDay == null) {
        break missingId;
      }

      id = R.id.pickerHour;
      COUINumberPicker pickerHour = ViewBindings.findChildViewById(rootView, id);
      if (pickerHour == null) {
        break missingId;
      }

      id = R.id.pickerMinute;
      COUINumberPicker pickerMinute = ViewBindings.findChildViewById(rootView, id);
      if (pickerMinute == null) {
        break missingId;
      }

      id = R.id.pickerMonth;
      COUINumberPicker pickerMonth = ViewBindings.findChildViewById(rootView, id);
      if (pickerMonth == null) {
        break missingId;
      }

      id = R.id.pickerYear;
      COUINumberPicker pickerYear = ViewBindings.findChildViewById(rootView, id);
      if (pickerYear == null) {
        break missingId;
      }

      id = R.id.tvDate;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Runs only after all nine views were found; the root cast requires a LinearLayout at the
      // layout's top.
      return new DialogDateTimePickerBinding((LinearLayout) rootView, llPickerDate, llPickerTime,
          pickerDay, pickerHour, pickerMinute, pickerMonth, pickerYear, tvDate, tvTime);
    }
    // id still holds the id of the lookup that returned null; its full resource name goes into the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
