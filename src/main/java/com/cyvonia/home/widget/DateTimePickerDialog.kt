/*
 * Shows a dialog with two tabs for picking a date (day, month, year) and a time (hour, minute) on
 * number pickers, then returns the chosen moment as epoch milliseconds plus a display string.
 * showDialog inflates the layout, fills every picker from the given timestamp or the current time,
 * and wires change listeners that refresh the tab labels and reset the day picker's limit. The
 * class-level timeSelected flag links the tab clicks to the positive button. Pressing it on the
 * date tab only moves to the time tab; pressing it on the time tab parses the pickers and calls
 * the callback. The pickers are passed around as parameters, not stored in fields.
 */
package com.cyvonia.home.widget

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.util6.Logger
import com.coui.appcompat.dialog.COUIAlertDialogBuilder
import com.coui.appcompat.picker.COUINumberPicker
import com.cyvonia.home.R
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.YearMonth
import java.time.ZoneId
import java.util.Locale
import ui.util.ViewClickUtils

class DateTimePickerDialog(
    private val context: Context,
) {

    private val logTag : String = "DateTimePickerDialog"
    /**
     * True while the time tab is shown. showDialog resets it to false each time, and
     * onPositiveClick reads it to choose between moving to the next tab and confirming.
     */
    private var timeSelected = false

    /**
     * Parses the string built in onPositiveClick in the default time zone, the same zone
     * showDialog uses to read dateTime. A value therefore comes back unchanged at minute
     * precision; its seconds are dropped.
     */
    private val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)

    /**
     * A dateTime of zero or below means no value, and the pickers start at the current time. The
     * callback gets the epoch milliseconds and a label made of the two-digit day, the short month
     * name, the four-digit year, a middle dot and HH:mm.
     */
    fun showDialog(dateTime: Long, callback: (dateTimeSelected: Long, displayDateTime: String) -> Unit) {
        // Inflated without a parent; the dialog attaches it later through setView.
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_date_time_picker, null)

        val tvDate = view.findViewById<TextView>(R.id.tvDate)
        val tvTime = view.findViewById<TextView>(R.id.tvTime)
        val llPickerDate = view.findViewById<LinearLayout>(R.id.llPickerDate)
        val pickerDay = view.findViewById<COUINumberPicker>(R.id.pickerDay)
        val pickerMonth = view.findViewById<COUINumberPicker>(R.id.pickerMonth)
        val pickerYear = view.findViewById<COUINumberPicker>(R.id.pickerYear)

        val llPickerTime = view.findViewById<LinearLayout>(R.id.llPickerTime)
        val pickerHour = view.findViewById<COUINumberPicker>(R.id.pickerHour)
        val pickerMinute = view.findViewById<COUINumberPicker>(R.id.pickerMinute)

        ViewClickUtils.setDebouncedClickListener(tvDate) {
            onDateTabClick(tvDate, tvTime, llPickerDate, llPickerTime, it)
        }

        // Tab Time click
        ViewClickUtils.setDebouncedClickListener(tvTime){
            onTimeTabClick(tvDate, tvTime, llPickerDate, llPickerTime, it)
        }

        // Uses the system default zone, which matches dateTimeFormat, so the pickers show the same
        // wall-clock time the callback will later return.
        val current = if(dateTime > 0L){
            Instant.ofEpochMilli(dateTime).atZone(ZoneId.systemDefault()).toLocalDateTime()
        }else{
            LocalDateTime.now()
        }

        // --- Date Picker ---
        // Year
        pickerYear.minValue = 1950
        // The year range limits what can be selected to 1950 through 2050.
        pickerYear.maxValue = 2050
        pickerYear.value = current.year
        pickerYear.setUnitText("")

        // Month
        pickerMonth.minValue = 1
        pickerMonth.maxValue = 12
        // Picker values 1..12 map to monthNames indices 0..11. monthNames is a property, so it is
        // filled in at construction, before any call to showDialog, even though it is declared
        // last.
        pickerMonth.displayedValues = monthNames
        pickerMonth.value = current.monthValue
        pickerMonth.setUnitText("")

        // Day
        pickerDay.minValue = 1
        // Must run after year and month are set and before the day value is assigned, so the day
        // maximum fits the real month. For example, month 2 of a non-leap year gives 28. The day
        // from current that is assigned next always fits, because it comes from a real date.
        clampDayOfMonth(pickerYear, pickerMonth, pickerDay)

        pickerDay.value = current.dayOfMonth
        pickerDay.setUnitText("")

        // Listen date changed
        pickerYear.setOnValueChangedListener{
                // The listeners ignore the old and new values they are passed and read every
                // picker directly.
                _, _, _ -> onYearChanged(pickerYear, pickerMonth, pickerDay, tvDate)
        }

        pickerMonth.setOnValueChangedListener{
                _, _, _ -> onMonthChanged(pickerYear, pickerMonth, pickerDay, tvDate)
        }

        pickerDay.setOnValueChangedListener{
                _, _, _ -> onDayChanged(tvDate, pickerYear, pickerMonth, pickerDay)
        }

        //--- Time Picker ---
        // Hour
        pickerHour.minValue = 0
        pickerHour.maxValue = 23
        // Zero-pads the wheel labels, so hour 7 shows as "07".
        pickerHour.setFormatter { formatHour(it) }
        pickerHour.value = current.hour
        pickerHour.setUnitText("")

        // Minute
        pickerMinute.minValue = 0
        pickerMinute.maxValue = 59
        pickerMinute.setFormatter { formatMinute(it) }
        pickerMinute.value = current.minute
        pickerMinute.setUnitText("")

        pickerHour.setOnValueChangedListener{
            _, _, _ -> onHourChanged(tvTime, pickerHour, pickerMinute)
        }

        pickerMinute.setOnValueChangedListener{
            _, _, _ -> onMinuteChanged(tvTime, pickerHour, pickerMinute)
        }

        // The labels are filled here because the change listeners fire only when a picker moves.
        updateDateText(tvDate, pickerYear, pickerMonth, pickerDay)
        updateTimeText(tvTime, pickerHour, pickerMinute)

        // Makes a reused instance open on the date tab, even if its last session ended on the time
        // tab.
        timeSelected = false
        updateTabState(tvDate, tvTime, llPickerDate, llPickerTime, timeSelected)

        // The positive button gets a null listener here. Its real listener is set on the button
        // itself in onDialogShow, which bypasses the AlertDialog auto-dismiss so that the "next"
        // step can keep the dialog open.
        val dialog = COUIAlertDialogBuilder(context)
            .setTitle(context.getString(R.string.custom_boarding_edit_item_departure_time_hint))
            .setView(view)
            .setPositiveButton(context.getString(R.string.custom_ticket_date_dialog_confirm), null)
            .setNegativeButton(context.getString(R.string.custom_ticket_date_dialog_cancel)) { di , _ ->
                onNegativeClick(di)
            }.create()

        // Back presses and taps outside do not close the dialog; only its buttons do.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        dialog.setOnShowListener { di ->
            onDialogShow(dialog, tvDate, tvTime, llPickerDate, llPickerTime, pickerDay, pickerMonth, pickerYear, pickerHour, pickerMinute, callback, di)
        }

        dialog.show()
    }

    /**
     * DateTab click
     */
    private fun onDateTabClick(
        tvDate: TextView,
        tvTime: TextView,
        llPickerDate: LinearLayout,
        llPickerTime: LinearLayout,
        view: View?) {
        // The flag is set first, because updateTabState styles the tabs from the value passed in.
        timeSelected = false
        updateTabState(tvDate, tvTime, llPickerDate, llPickerTime, timeSelected)
    }

    /**
     * TimeTab click
     */
    private fun onTimeTabClick(tvDate: TextView,
                       tvTime: TextView,
                       llPickerDate: LinearLayout,
                       llPickerTime: LinearLayout,
                       view: View?) {
        timeSelected = true
        updateTabState(tvDate, tvTime, llPickerDate, llPickerTime, timeSelected)
    }

    /**
     * dialog show
     */
    private fun onDialogShow(
        dialog: AlertDialog,
        tvDate: TextView,
        tvTime: TextView,
        llPickerDate: LinearLayout,
        llPickerTime: LinearLayout,
        pickerDay: COUINumberPicker,
        pickerMonth: COUINumberPicker,
        pickerYear: COUINumberPicker,
        pickerHour: COUINumberPicker,
        pickerMinute: COUINumberPicker,
        callback: (dateTimeSelected: Long, displayDateTime: String) -> Unit,
        dialog1: DialogInterface) {

        // getButton returns the buttons only after the dialog is shown, which is why this runs in
        // the show listener.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            .setTextColor(context.getColor(com.support.appcompat.R.color.coui_color_label_theme_blue))

        // The positive button switches to the time tab first, then confirms
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            // This listener replaces the button's default handling, so onPositiveClick alone
            // decides whether the dialog is dismissed.
            onPositiveClick(
                tvDate,
                tvTime,
                llPickerDate,
                llPickerTime,
                pickerDay,
                pickerMonth,
                pickerYear,
                pickerHour,
                pickerMinute,
                callback, dialog, it
            )
        }
    }

    /**
     * positive click
     */
    private fun onPositiveClick(tvDate: TextView,
                                tvTime: TextView,
                                llPickerDate: LinearLayout,
                                llPickerTime: LinearLayout,
                                pickerDay: COUINumberPicker,
                                pickerMonth: COUINumberPicker,
                                pickerYear: COUINumberPicker,
                                pickerHour: COUINumberPicker,
                                pickerMinute: COUINumberPicker,
                                callback: (Long, String) -> Unit,
                                dialog: AlertDialog,
                                view: View?) {
        // While the date tab is shown, the click moves to the time tab and keeps the dialog open.
        if(!timeSelected){
            // Pressing the button on the date tab only advances to the time tab. The next press
            // confirms.
            timeSelected = true
            updateTabState(tvDate, tvTime, llPickerDate, llPickerTime, timeSelected)
            Logger.debug(logTag, "PositiveButton Next")
            return
        }

        val day = String.format("%02d", pickerDay.value)
        val month = String.format("%02d", pickerMonth.value)
        val year = String.format("%04d", pickerYear.value)

        val hour = String.format("%02d", pickerHour.value)
        val minute = String.format("%02d", pickerMinute.value)


        try {
            // Seconds are always zero. For example, hour 9 and minute 7 produce "09:07:00" after
            // the date part.
            val parseStr = "$year-$month-$day $hour:$minute:00"

            Logger.debug(logTag, "ok: $parseStr")

            // A parse failure throws and is caught below, and then the callback is not called.
            val time = dateTimeFormat.parse(parseStr).time
            // Uses the same zero-padded parts as the parsed string, with the month shown as its
            // short name.
            val timeStr = "$day ${monthNames[pickerMonth.value-1]} $year · $hour:$minute"

            callback(time, timeStr)
        }catch (ex: Exception){
            ex.printStackTrace()
        }

        // Runs whether or not parsing succeeded, so a failed parse still closes the dialog.
        dialog.dismiss()
    }

    /**
     * Year Changed
     */
    private fun onYearChanged(
        pickerYear: COUINumberPicker,
        pickerMonth: COUINumberPicker,
        pickerDay: COUINumberPicker,
        tvDate: TextView,
    ) {
        // A year change can change February's length, 29 in leap years and 28 otherwise, so the
        // day limit is recomputed before the label.
        clampDayOfMonth(pickerYear, pickerMonth, pickerDay)
        updateDateText(tvDate, pickerYear, pickerMonth, pickerDay)
    }

    /**
     * Month Changed
     */
    private fun onMonthChanged(
        pickerYear: COUINumberPicker,
        pickerMonth: COUINumberPicker,
        pickerDay: COUINumberPicker,
        tvDate: TextView,
    ) {
        // Month lengths range from 28 to 31, so the day limit is recomputed before the label is
        // rebuilt.
        clampDayOfMonth(pickerYear, pickerMonth, pickerDay)
        updateDateText(tvDate, pickerYear, pickerMonth, pickerDay)
    }

    /**
     * Day Changed
     */
    private fun onDayChanged(tvDate: TextView,
                             pickerYear: COUINumberPicker,
                             pickerMonth: COUINumberPicker,
                             pickerDay: COUINumberPicker,
    ) {
        updateDateText(tvDate, pickerYear, pickerMonth, pickerDay)
    }

    private fun formatHour(value: Int): String {
        // Pads single digits to two, so 5 becomes "05"; formatMinute does the same for minutes.
        return String.format("%02d", value) // add 0
    }

    private fun formatMinute(value: Int): String {
        return String.format("%02d", value)
    }

    /**
     * Hour Changed
     */
    private fun onHourChanged(tvTime: TextView,
                              pickerHour: COUINumberPicker,
                              pickerMinute: COUINumberPicker
    ) {
        updateTimeText(tvTime, pickerHour, pickerMinute)
    }


    /**
     * Minute Changed
     */
    private fun onMinuteChanged(tvTime: TextView,
                               pickerHour: COUINumberPicker,
                               pickerMinute: COUINumberPicker) {
        updateTimeText(tvTime, pickerHour, pickerMinute)
    }

    /**
     * Negative click
     */
    private fun onNegativeClick(dialog: DialogInterface) {
        // Closes the dialog without calling the callback.
        dialog.dismiss()
    }

    /**
     * Update Date text
     */
    private fun updateDateText(tvDate: TextView, pickerYear: COUINumberPicker, pickerMonth: COUINumberPicker, pickerDay: COUINumberPicker) {
        val year = String.format("%04d", pickerYear.value)
        val month = monthNames[pickerMonth.value - 1]
        val day = String.format("%02d", pickerDay.value)

        // Shows the short month name, the two-digit day, a comma and the four-digit year.
        tvDate.text = "$month $day, $year"
    }

    private fun clampDayOfMonth(pickerYear: COUINumberPicker, pickerMonth: COUINumberPicker, pickerDay: COUINumberPicker) {
        // YearMonth gives the true length of the month, including leap Februaries. Both picker
        // values stay within the ranges YearMonth accepts.
        val daysInMonth = YearMonth.of(pickerYear.value, pickerMonth.value).lengthOfMonth()
        val currentDay = pickerDay.value
        pickerDay.maxValue = daysInMonth
        // Only a day that still fits is written back. For example, day 31 moved to month 4 gives
        // daysInMonth 30, so the assignment is skipped and the picker's own maxValue handling
        // decides the value.
        if (currentDay <= daysInMonth) {
            pickerDay.value = currentDay
        }
    }

    /**
     * Update Time text
     */
    private fun updateTimeText(tvTime: TextView, pickerHour: COUINumberPicker, pickerMinute: COUINumberPicker) {

        val hour =  String.format("%02d", pickerHour.value)
        val minute =  String.format("%02d", pickerMinute.value)

        tvTime.text = "$hour:$minute"
    }

    /**
     * Update tab state
     */
    private fun updateTabState(tvDate: TextView,
                               tvTime: TextView,
                               llPickerDate: LinearLayout,
                               llPickerTime: LinearLayout,
                               isSelectTime: Boolean) {
        // Exactly one tab is styled as selected and only its picker panel is visible. GONE takes
        // the hidden panel out of the layout.
        if(!isSelectTime){
            tvDate.setBackgroundResource(R.drawable.bg_date_time_label_sel)
            tvDate.setTextColor(context.getColor(R.color.color_text_date_time_label_sel))

            tvTime.setBackgroundResource(R.drawable.bg_date_time_label_def)
            tvTime.setTextColor(context.getColor(R.color.color_text_date_time_label_def))

            llPickerDate.visibility = View.VISIBLE
            llPickerTime.visibility = View.GONE
        } else{
            tvTime.setBackgroundResource(R.drawable.bg_date_time_label_sel)
            tvTime.setTextColor(context.getColor(R.color.color_text_date_time_label_sel))

            tvDate.setBackgroundResource(R.drawable.bg_date_time_label_def)
            tvDate.setTextColor(context.getColor(R.color.color_text_date_time_label_def))

            llPickerTime.visibility = View.VISIBLE
            llPickerDate.visibility = View.GONE
        }
    }

    /**
     * The index is the month value minus one. The month picker's labels, the date label and the
     * callback string all share this array.
     */
    private val monthNames = arrayOf(
        "Jan", "Feb", "Mar", "Apr", "May", "Jun",
        "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
    )
}
