/*
 * Provides a form row that shows either a single-line text field with suggestion chips or a
 * read-only value with an arrow that opens a picker dialog, depending on an integer type read from
 * XML. The init block inflates the binding, reads the styled attributes and applies type, title,
 * hint, error tips, group position, required marker and maximum length in that order. Picker
 * callbacks write the chosen value back into the content text and into dateMillis, selectedDate or
 * selectedTime. Setters record baselines (originalEditText, lastDataContent) that hasChanged
 * compares against, and validate runs a caller predicate on the current value, treating the hint
 * as empty.
 */
package com.cyvonia.home.widget

import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.util.Consumer
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.coui.appcompat.chip.COUIChip
import com.coui.appcompat.dialog.COUIAlertDialogBuilder
import com.coui.appcompat.picker.COUINumberPicker
import com.cyvonia.basewallet.data.CommonCardConvertor
import com.cyvonia.basic.util.KeyboardHelper
import com.cyvonia.home.R
import com.cyvonia.home.databinding.ItemCustomEditItemBinding
import com.support.appcompat.R as AppResources
import ui.util.setSafeClickListener as setOnSingleClickListener
import color.ColorUtils
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.YearMonth
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.function.Function
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A FrameLayout that inflates its own row layout and switches its children's visibility by type.
 * All four constructor parameters are forwarded, so it can be declared in XML with styled
 * attributes.
 */
class CustomEditItem @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr,defStyleRes) {

    /**
     * These values are compared with the integer read from the editType XML attribute, so XML enum
     * values must use the same numbers.
     */
    companion object{
        //edit 类型
        const val TYPE_EDIT = 0

        //下拉选择 类型
        const val TYPE_SELECT = 1

        //日期 类型
        const val TYPE_DATE = 2

        //时间 类型
        const val TYPE_TIME = 3
    }

    /**
     * Assigned once in init, before any setter touches a view.
     */
    private var binding: ItemCustomEditItemBinding
    /**
     * Stays TYPE_EDIT unless the XML attribute gives another value. It decides which branch
     * validate, focusEditText, setChipItems and focusAndShowKeyboard take.
     */
    private var editType: Int = TYPE_EDIT

    /**
     * The baseline that hasChanged compares with getEditText(). Only setEditText updates it, and
     * only when the text actually changes.
     */
    private var originalEditText = "" // 页面刚开始的值
    /**
     * The baseline that hasChanged compares with the displayed content. It is set by
     * setDateContent, setLocalDate and setLocalTime, but not by the picker confirm handlers, so a
     * value picked in a dialog counts as a change.
     */
    private var lastDataContent = ""// 最后一次 时间选择器 返回的值

    /**
     * Only drives the visibility of the required marker. Nothing else here reads it.
     */
    private var necessary = false

    var selectedDate: LocalDate? = null // 存储日期选择结果
        private set
    var selectedTime: LocalTime? = null // 存储时间选择结果
        private set
    /**
     * Kept so that content equal to the hint can be treated as "no value" in hasChanged, validate
     * and the picker parsers.
     */
    private var hint: String = ""
    /**
     * Shown by validate under the text field when the predicate reports an error. Non-edit types
     * ignore it.
     */
    private var errorTips: String = ""
    /**
     * Null until setChipItems accepts a non-empty list. The focus listener shows the chip group
     * only when this is non-empty.
     */
    private var chipItems: List<String>? = null
    /**
     * Used only by the TYPE_SELECT branch of showPicker.
     */
    private val helper = DateTimePickerDialog(context)

    init {

        // Attaches to this layout, so the row layout becomes this view's only child.
        binding = ItemCustomEditItemBinding.inflate(LayoutInflater.from(context), this, true)
        // Default style attribute and resource are passed as 0 here, so only the attrs set and
        // theme supply values, not the constructor's defStyleAttr/defStyleRes.
        val a = context.obtainStyledAttributes(attrs,
            R.styleable.CustomEditItem,
            0, 0)

        // 读取 XML 属性
        setType(a.getInt(R.styleable.CustomEditItem_editType, TYPE_EDIT)) // 初始化时设置
        setTitle(a.getString(R.styleable.CustomEditItem_editTitle) ?: "") // 初始化时设置
        // This runs after setType, so for picker types the content text starts out showing the
        // hint.
        setHint(a.getString(R.styleable.CustomEditItem_editHint) ?: "")  // 初始化时设置
        setErrorTips(a.getString(R.styleable.CustomEditItem_editErrorTips) ?: "")// 初始化时设置
        setPosition(a.getInt(R.styleable.CustomEditItem_editPosition, 0)) // 初始化时设置
        setNecessary(a.getBoolean(R.styleable.CustomEditItem_editTitleNecessary, false))
        // setMaxCount also forces a single line. 128 applies when the attribute is absent.
        setMaxCount(a.getInt(R.styleable.CustomEditItem_editMaxCount, 128)) // 默认最多 128 个字符

        // Releases the TypedArray. No attribute may be read from it after this.
        a.recycle()
    }

    /**
     * 设置类型的时候,会初始化UI
     */
    private fun setType(type: Int) {
        // Stored before any UI work so later calls can branch on it. The type cannot change after
        // init because this method is private.
        editType = type
        if (type == TYPE_EDIT) {
            binding.editText.visibility = View.VISIBLE
            // Enabling the input count and hiding its counter view happen on a later message-loop
            // pass, after construction has finished, rather than inside init.
            post {
                binding.editText.setEnableInputCount(true)
                binding.editText.countTextView.visibility = View.GONE
            }
            binding.arrow.visibility = View.GONE
            binding.textContent.visibility = View.GONE
            binding.textContentTips.visibility = View.GONE

            val editText = binding.editText.editText
            editText.setDefaultStrokeColor(editText.context.getColor(AppResources.color.coui_color_divider))
            editText.setBoxStrokeColor(editText.context.getColor(AppResources.color.coui_color_container_theme_blue))
            editText.setPadding(0, 0, 0, 0)
            // Chips show only while the field has focus and there are items to offer. Losing focus
            // always hides the group.
            editText.setEditFocusChangeListener { view, hasFocus ->
                binding.chipGroup.visibility = if (hasFocus) {
                    if (chipItems.isNullOrEmpty()) GONE else VISIBLE
                } else {
                    GONE
                }
            }
        } else {
            // 显示箭头
            binding.editText.visibility = View.GONE
            binding.arrow.visibility = View.VISIBLE
            binding.textContent.visibility = View.VISIBLE
            binding.textContentDivider.visibility = View.VISIBLE
            binding.textContentTips.visibility = View.GONE
            // The whole row becomes the tap target and opens the picker for the type fixed at
            // init. The safe-click wrapper is used instead of a plain listener.
            binding.root.setOnSingleClickListener {
                // 日期/时间操作
                showPicker(type)
            }
        }
    }

    /**
     * Dispatches on the given type, not on editType, so a caller can open any picker. TYPE_EDIT is
     * a no-op.
     */
    fun showPicker(type: Int) {
        when (type) {
            TYPE_SELECT -> {
                // The current dateMillis is passed in as the starting value (0 before any
                // selection). The callback stores the new millis and shows the formatted string
                // the helper returns.
                helper.showDialog(dateMillis) { millis, formattedString ->
                    dateMillis = millis
                    binding.textContent.text = formattedString
                    // The tips line is hidden once a value has been chosen.
                    binding.textContentTips.visibility = View.GONE
                }
            }

            TYPE_DATE -> {
                showDatePickerDialog()
            }

            TYPE_TIME -> {
                showTimePickerDialog()
            }

            TYPE_EDIT -> {}
        }
    }

    private var dateMillis = 0L

    /**
     * Only changed by TYPE_SELECT picks, setDateMillis and the deprecated date-time dialog. The
     * date and time dialogs never change it.
     */
    fun getDateMillis(): Long = dateMillis

    fun setDateMillis(dataTime: Long) {
        dateMillis = dataTime
        // The text comes from CommonCardConvertor.formatDate, so its format is set there, not by
        // the parsers in this class.
        val dateStr = CommonCardConvertor.formatDate(dataTime)
        binding.textContent.text = dateStr
        binding.textContentTips.visibility = View.GONE
    }

    fun setNecessary(necessary: Boolean) {
        this.necessary = necessary
        binding.necessary.visibility = if (necessary) View.VISIBLE else View.GONE
    }

    /**
     * Returns whatever is displayed, which can be the hint itself. Callers that need "no value"
     * must compare the result with the hint, as validate and hasChanged do.
     */
    fun getDataContent(): String {
        return binding.textContent.text.toString()
    }

    fun getEditText(): String {
        // Reads the field's non-ellipsized text and trims it, so leading and trailing spaces never
        // reach validate or hasChanged.
        return binding.editText.editText.couiEditTexttNoEllipsisText?.trim().toString()
    }

    fun setEditText(str: String) {
        // Skipped when the trimmed current text already matches. In that case the baseline is left
        // alone as well.
        if (str != binding.editText.editText.text?.trim().toString()) {
            binding.editText.editText.setText(str)
            // The cursor moves to the start after setText has been applied, so long values show
            // their beginning.
            binding.editText.editText.post {
                binding.editText.editText.setSelection(0)
            }
            originalEditText = str
        }
    }
    fun setDateContent(str: String) {
        // Empty input is ignored and keeps the current text (possibly the hint). Only a real
        // change updates the baseline.
        if (str != binding.textContent.text.toString() && str.isNotEmpty()) {
            binding.textContent.text = str
            lastDataContent = str
            binding.textContentTips.visibility = View.GONE
        }
    }

    fun setLocalDate(str: String) {
        if (str.isNotEmpty()) {
            binding.textContent.text = str
            lastDataContent = str
            // Today's date is a fallback that stays in place when the string cannot be parsed.
            selectedDate = LocalDate.now()

            // 解析日期字符串并更新 selectedDate
            if (str.isNotEmpty() && str != hint) {
                try {
                    // 兼容一位数字月份（例如 "01" 而不是 "1"）
                    val adjustedStr = if (str.length == 10) {
                        "0$str"
                    } else {
                        str
                    }

                    // Locale.ENGLISH is needed so the three-letter month names match regardless of
                    // the device language.
                    val formatter = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)
                    selectedDate = LocalDate.parse(adjustedStr, formatter)
                } catch (e: DateTimeParseException) {
                    e.printStackTrace()
                }
            }
        } else {
            // An empty string shows the hint and leaves selectedDate and lastDataContent as they
            // were.
            binding.textContent.text = hint
        }
    }

    fun setLocalTime(str: String) {
        if (str.isNotEmpty()) {
            binding.textContent.text = str
            lastDataContent = str
            // The current time stays in place when parsing fails.
            selectedTime = LocalTime.now()

            if (str.isNotEmpty() && str != hint) {
                try {
                    // Expects 12-hour text with an English AM/PM marker. For example, "03:45 PM"
                    // parses to 15:45. This is the same format the time dialog writes.
                    val formatter = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)
                    selectedTime = LocalTime.parse(str, formatter)
                } catch (e: DateTimeParseException) {
                    e.printStackTrace()
                }
            }
        } else {
            // Empty input shows the hint and leaves selectedTime untouched.
            binding.textContent.text = hint
        }
    }

    // 获取日期时间的毫秒时间戳
    fun toEpochMillis(date: LocalDate, time: LocalTime): Long {
        // Interprets the date and time in the device's default zone, so the same pair gives
        // different millis on devices in different zones.
        return LocalDateTime.of(date, time)
            .atZone(ZoneId.systemDefault())
            .toInstant()
            .toEpochMilli()
    }

    fun setHint(hint: String) {
        this.hint = hint
        binding.editText.setHint(hint)
        // This overwrites any content currently displayed. Calling it after a value has been set
        // makes the row look empty.
        binding.textContent.text = hint
    }

    fun setTitle(title: String) {
        binding.title.text = title
    }

    fun setErrorTips(errorStr: String) {
        errorTips = errorStr
    }

    fun setPosition(position: Int) {
        binding.rootView.setPositionInGroup(position)
    }

    fun removeBoxBackground() {
        binding.editText.editText.boxBackgroundMode = 0
    }

    fun setMaxCount(maxCount: Int) {
        // The limit goes to the field wrapper, while maxLines goes to the inner edit text. This
        // row is always single-line.
        binding.editText.maxCount = maxCount
        binding.editText.editText.maxLines = 1
    }

    fun hasChanged():Boolean{
        // Despite its name, this value is true when nothing changed, because the text equals its
        // baseline.
        val hasChangeText = originalEditText == getEditText()
        // A displayed hint counts as "". So a row that started empty, with an empty baseline, and
        // still shows the hint is unchanged.
        val hasChangeData = lastDataContent == (if (getDataContent() == hint) "" else getDataContent())
        // Returns true if either the text or the picked content differs from its baseline.
        return !hasChangeText || !hasChangeData
    }

    fun setChipItems(list: List<String>) {
        // Ignored for picker types and for an empty list, so an earlier item list is not cleared
        // by passing an empty one.
        if (editType != TYPE_EDIT || list.isEmpty()) return
        chipItems = list
        // Tapping a chip appends its text to the trimmed current text. For example, "Gift " plus
        // "Card" gives "GiftCard". The index argument is unused.
        val consumer: (String, Int) -> Unit = { item, _ ->
            val text = binding.editText.editText.text
            binding.editText.editText.setText(text?.trim().toString() + item)
        }
        binding.chipGroup.setItems(list)
        binding.chipGroup.onItemClickListener = consumer
    }

    fun createChip(item: String, callback: Consumer<String>): COUIChip {
        val chip =
            LayoutInflater.from(context).inflate(R.layout.item_single_chip, binding.chipGroup, false) as COUIChip
        // The limit counts characters, but truncateText counts display width. For example, a
        // 20-letter Latin item becomes its first 16 letters plus "...", while a 10-character CJK
        // item (10 ≤ 16) is kept whole.
        var text: String = if (item.toCharArray().size <= 16) {
            item
        } else {
            truncateText(item, 16) + "..."
        }
        chip.text = text
        chip.setBackgroundColor(chip.resources.getColor(AppResources.color.coui_color_container8, null))
        chip.setCheckedBackgroundColor(ColorUtils.getAttrColor(chip.context, AppResources.attr.couiColorPress))
        chip.setTextColor(chip.resources.getColor(AppResources.color.coui_color_label_primary, null))
        chip.setCheckedTextColor(chip.resources.getColor(AppResources.color.coui_color_label_primary, null))
        chip.setEnabled(true)
        // The callback gets the full item, not the shortened label.
        chip.setOnClickListener { callback.accept(item) }
        return chip
    }

    fun playErrorEffect() {
        // Does nothing if the view is not attached under a lifecycle owner.
        val owner = findViewTreeLifecycleOwner() ?: return
        // Runs in the owner's lifecycleScope, so the reset is cancelled with that lifecycle. The
        // row shows its pressed state for 200 ms as a flash.
        owner.lifecycleScope.launch {
            binding.root.isPressed = true
            delay(200)
            binding.root.isPressed = false
        }
    }

    fun focusEditText() {
        // Picker types ignore this call.
        if (editType == TYPE_EDIT) {
            binding.editText.editText.requestFocus()
            val text = binding.editText.editText.text?.trim()
            // The caret goes to the end of the trimmed text. If there are trailing spaces, it
            // lands before them.
            val selectionPosition = text?.length ?: 0
            binding.editText.editText.setSelection(selectionPosition)
            KeyboardHelper.showKeyboard(this@CustomEditItem)
        }
    }

    fun validate(func: Function<String, Boolean>): Boolean {

        // The predicate returns true to mean "error". The same Boolean is returned, so true from
        // validate means invalid.
        val errorCondition = if (editType == TYPE_EDIT) {
            val data = getEditText()
            val errorCondition = func.apply(data)
            if (errorCondition) {
                binding.editText.showError(errorTips)
            }
            errorCondition
        } else {
            var data = getDataContent()
            // A displayed hint is treated as an empty value before the predicate sees it.
            if (data == hint) data = ""
            val errorCondition = func.apply(data)
            if (errorCondition) {
                playErrorEffect()
            }
            errorCondition
        }
        return errorCondition
    }

    fun showDatePickerDialog() {
        // 加载自定义对话框布局
        val dialogView =
            LayoutInflater.from(context).inflate(R.layout.dialog_date_picker, null)
        // 提示
        val tips = dialogView.findViewById<TextView>(R.id.tips)
        // The same layout and pickers are reused by the time dialog. The views are used here as
        // year, month and day despite their ids.
        tips.text = tips.context.getString(R.string.custom_ticket_date_dialog_tips)
        // 获取对话框中的视图
        val datePicker1: COUINumberPicker = dialogView.findViewById(R.id.dayMonthPicker)
        val datePicker2: COUINumberPicker = dialogView.findViewById(R.id.hourPicker)
        val datePicker3: COUINumberPicker = dialogView.findViewById(R.id.minutePicker)
        // 动态设置 datePicker1 的宽度
        setViewWeight(datePicker1, 62f)
        // 设置缩写形式的月份名称数组
        val months = arrayOf(
            "Jan", "Feb", "Mar", "Apr", "May", "Jun",
            "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"
        )
        // 获取当前日期
        var currentDate = LocalDate.now()
        val dataContent = getDataContent()
        // Uses the displayed value as the starting date when it is real content. A hint or
        // unparseable text falls back to today.
        if (dataContent.isNotEmpty() && dataContent != hint) {
            try {
                // 兼容一位数字月份（例如 "01" 而不是 "1"）
                val adjustedStr = if (dataContent.length == 10) {
                    "0$dataContent"
                } else {
                    dataContent
                }

                val formatter = DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)
                currentDate = LocalDate.parse(adjustedStr, formatter)
            } catch (e: DateTimeParseException) {
                currentDate = LocalDate.now()
                e.printStackTrace()
            }
        }
        // 设置第一个 NumberPicker (年份)
        datePicker1.apply {
            // The year choice is limited to 1950–2050.
            minValue = 1950
            maxValue = 2050
            value = currentDate.year
            setUnitText("") // 根据需要自定义单位文本
        }
        // 设置第二个 NumberPicker (月份)
        datePicker2.apply {
            minValue = 1
            maxValue = 12
            // 对月份进行美化处理
            displayedValues = months
            value = currentDate.monthValue
            setUnitText("") // 根据需要自定义单位文本
        }
        datePicker3.apply {
            minValue = 1
            // The day maximum is set from the year and month before the day value is assigned.
            updateDayOfMonth(datePicker1, datePicker2, datePicker3)
            value = currentDate.dayOfMonth
            setUnitText("") // 根据需要自定义单位文本
        }
        // 动态更新datePicker3中的日期范围
        datePicker1.setOnValueChangedListener { _, _, _ ->
            updateDayOfMonth(datePicker1, datePicker2, datePicker3)
        }
        datePicker2.setOnValueChangedListener { _, _, _ ->
            updateDayOfMonth(datePicker1, datePicker2, datePicker3)
        }
        // 显示对话框
        val dialog = COUIAlertDialogBuilder(context)
            .setTitle(context.getString(R.string.custom_ticket_date_dialog_title)) // 设置标题
            .setView(dialogView)
            .setPositiveButton(context.getString(R.string.custom_ticket_date_dialog_confirm)) { dialog, _ ->
                // 获取选择的日期
                val day = datePicker3.value
                // Month values start at 1 while the array starts at 0, hence the minus one.
                val monthName = months[datePicker2.value - 1] // 月份名称
                val year = datePicker1.value
                // 格式化日期
                val formattedDay = String.format("%02d", day)
                val formattedYear = String.format("%04d", year)
                // Gives e.g. "05 Mar 2024", the same pattern that setLocalDate and this dialog
                // parse back.
                val dateText = "$formattedDay $monthName $formattedYear"
                binding.textContent.text = dateText
                // Here the month number is used rather than its name. The day is already limited
                // by updateDayOfMonth.
                selectedDate = LocalDate.of(year, datePicker2.value, day)     // datePicker2.value 是月份 (1-12)
                dialog.dismiss()
            }
            .setNegativeButton(context.getString(R.string.custom_ticket_date_dialog_cancel)) { dialog, _ ->
                dialog.dismiss() // 关闭对话框
            }
            .create()
        // 监听对话框显示事件
        dialog.setOnShowListener {
            val negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            // 设置按钮文本颜色
            negativeButton.setTextColor(context.getColor(AppResources.color.coui_color_label_theme_blue))
        }
        dialog.show()
    }

    // 辅助方法 更新日期选择器中的日期范围
    fun updateDayOfMonth(datePicker1: COUINumberPicker, datePicker2: COUINumberPicker, datePicker3: COUINumberPicker) {
        // 根据选择的年份和月份动态调整日期的最大值
        val year = datePicker1.value
        val month = datePicker2.value
        val dayOfMonth = datePicker3.value
        // YearMonth accounts for leap years: Feb 2024 gives 29, Feb 2023 gives 28.
        val daysInMonth = YearMonth.of(year, month).lengthOfMonth()
        datePicker3.apply {
            maxValue = daysInMonth // 设置最大天数
            // The day is only reassigned when it still fits the month. Otherwise its value is left
            // to the picker after the new maximum is set.
            if (dayOfMonth <= daysInMonth) {
                value = dayOfMonth // 保持当前值不变
            }
        }
    }

    fun showTimePickerDialog() {
        // 加载自定义对话框布局
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_date_picker, null)
        // 提示
        val tips = dialogView.findViewById<TextView>(R.id.tips)
        tips.text = tips.context.getString(R.string.custom_ticket_time_dialog_tips)
        // The three views are reused as hour (1–12), minute and an AM/PM column.
        val hourField: COUINumberPicker = dialogView.findViewById(R.id.dayMonthPicker)
        val minuteField: COUINumberPicker = dialogView.findViewById(R.id.hourPicker)
        val amPmField: COUINumberPicker = dialogView.findViewById(R.id.minutePicker)
        // 动态设置 hourField 的宽度
        setViewWeight(hourField, 62f)
        // 设置时间格式
        val timeFormat = arrayOf("AM", "PM")
        // 获取当前时间并设置初始值
        var currentTime = LocalTime.now()
        val dataContent = getDataContent()
        // The displayed text is parsed with the same "hh:mm a" pattern as setLocalTime. Hint or
        // unparseable text falls back to the current time.
        if (dataContent.isNotEmpty() && dataContent != hint) {
            try {
                val formatter = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH)
                currentTime = LocalTime.parse(dataContent, formatter)
            } catch (e: DateTimeParseException) {
                currentTime = LocalTime.now()
                e.printStackTrace()
            }
        }
        // 小时设置
        hourField.apply {
            minValue = 1
            maxValue = 12
            // Converts 24-hour to 12-hour: 0 and 12 both give 12, and 15 gives 3.
            val hour = if (currentTime.hour == 0 || currentTime.hour == 12) 12 else currentTime.hour % 12
            setFormatter { String.format("%02d", it) }
            value = hour
            setUnitText("")
        }
        // 分钟设置
        minuteField.apply {
            minValue = 0
            maxValue = 59
            setFormatter { String.format("%02d", it) }
            value = currentTime.minute
            setUnitText("")
        }
        // AM/PM设置
        amPmField.apply {
            minValue = 0
            maxValue = 1
            displayedValues = timeFormat
            // Hours 0–11 select AM (index 0), and 12–23 select PM.
            value = if (currentTime.hour < 12) 0 else 1
            setUnitText("")
        }
        // 显示对话框
        val dialog = COUIAlertDialogBuilder(context)
            .setTitle(context.getString(R.string.custom_ticket_time_dialog_title)) // 设置标题
            .setView(dialogView)
            .setPositiveButton(context.getString(R.string.custom_ticket_date_dialog_confirm)) { dialog, _ ->
                // 获取选择的时间
                val hour = hourField.value
                val minute = minuteField.value
                val amPm = amPmField.value

                // 转换为24小时制
                val finalHour = when {
                    amPm == 0 -> {
                        if (hour == 12) 0 else hour
                    }

                    else -> {
                        if (hour == 12) 12 else hour + 12
                    }
                }
                selectedTime = LocalTime.of(finalHour, minute)
                // This local value shadows the selectedTime property. The displayed text is e.g.
                // "03:45 PM".
                val selectedTime = "${String.format("%02d", hour)}:${String.format("%02d", minute)} ${timeFormat[amPm]}"
                binding.textContent.text = selectedTime
                dialog.dismiss()
            }
            .setNegativeButton(context.getString(R.string.custom_ticket_date_dialog_cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
        // 监听对话框显示事件
        dialog.setOnShowListener {
            val negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
            // 设置按钮文本颜色
            negativeButton.setTextColor(context.getColor(AppResources.color.coui_color_label_theme_blue))
        }
        dialog.show()
    }

    // 设置 View 在 LinearLayout 中的权重
    fun setViewWeight(viewToModify: View, newWeight: Float) {
        // Only LinearLayout parameters carry a weight, so any other parent leaves the view
        // unchanged. The parameters are reassigned so the change is applied.
        val currentParams = viewToModify.layoutParams
        if (currentParams is LinearLayout.LayoutParams) {
            currentParams.weight = newWeight
            viewToModify.layoutParams = currentParams
        }
    }

    /**
     * Despite the name, this opens the picker for the row's own type on a later pass. It does
     * nothing for TYPE_EDIT.
     */
    fun focusAndShowKeyboard() {
        post {
            showPicker(editType)
        }
    }

    // 按显示宽度截断字符串
    fun truncateText(text: String, maxLength: Int): String {
        // Counts display width, not characters, and stops before the first character that would go
        // past the limit. For example, with maxLength 4, "ab中文" adds 1, 1 and 2 for a total of 4
        // and keeps "ab中". The next character would bring the total to 6, so the result is "ab中".
        val stringBuilder = StringBuilder()
        var currentWidth = 0
        for (char in text) {
            // 假设中文字符占2个单位宽度，英文字符占1个单位宽度
            currentWidth += if (char.code > 255) 2 else 1
            if (currentWidth > maxLength) {
                break
            }
            stringBuilder.append(char)
        }
        return stringBuilder.toString()
    }

    @Deprecated(message = "废弃, 参考 DateTimePickerDialog ")
    fun showDateTimePickerDialog() {
        // 加载自定义对话框布局
        val dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_date_picker, null)
        val dayPicker: COUINumberPicker = dialogView.findViewById(R.id.dayMonthPicker)
        val hourPicker: COUINumberPicker = dialogView.findViewById(R.id.hourPicker)
        val minutePicker: COUINumberPicker = dialogView.findViewById(R.id.minutePicker)
        // 生成从 1 月 1 日开始的 365 天
        val calendars = ArrayList<Calendar>()
        // Starts at 1 January of the current year, keeping today's time of day until the confirm
        // handler overwrites it.
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.MONTH, 0)
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        val dayLabels = ArrayList<String>()
        val format: DateFormat = SimpleDateFormat("dd MMM", Locale.ENGLISH)
        for (i in 0 until 365) {
            val label = format.format(calendar.time)
            dayLabels.add(label)
            // Each day is cloned because the same Calendar keeps moving forward. Without the
            // clone, every entry would point to the last date.
            calendars.add(calendar.clone() as Calendar)
            calendar.add(Calendar.DAY_OF_YEAR, 1)
        }
        // 解析当前显示的日期时间作为初始值
        val current = Calendar.getInstance()
        val dataContent = getDataContent()
        if (dataContent.isNotEmpty() && dataContent != hint) {
            try {
                // Parses the "dd MMM, hh:mm a" text, which has no year. Parse failures keep the
                // current moment.
                val date: Date? = SimpleDateFormat("dd MMM, hh:mm a", Locale.ENGLISH).parse(dataContent)
                if (date != null) {
                    current.time = date
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        dayPicker.apply {
            minValue = 0
            maxValue = dayLabels.size - 1
            displayedValues = dayLabels.toTypedArray()
            // The day-of-year is 1-based, while the picker index is 0-based.
            value = current.get(Calendar.DAY_OF_YEAR) - 1
            setUnitText("")
        }
        hourPicker.apply {
            minValue = 0
            maxValue = 23
            value = current.get(Calendar.HOUR_OF_DAY)
            setFormatter { String.format("%02d", it) }
            setUnitText("")
        }
        minutePicker.apply {
            minValue = 0
            maxValue = 59
            value = current.get(Calendar.MINUTE)
            setFormatter { String.format("%02d", it) }
            setUnitText("")
        }
        COUIAlertDialogBuilder(context)
            .setTitle(context.getString(R.string.custom_ticket_date_time_dialog_title))
            .setView(dialogView)
            .setPositiveButton(context.getString(R.string.custom_ticket_date_dialog_confirm)) { dialog, _ ->
                val selected = calendars[dayPicker.value]
                val hour = hourPicker.value
                val minute = minutePicker.value
                selected.set(Calendar.HOUR_OF_DAY, hour)
                selected.set(Calendar.MINUTE, minute)
                // Seconds and milliseconds are cleared, so the stored millis fall on a whole
                // minute.
                selected.set(Calendar.SECOND, 0)
                selected.set(Calendar.MILLISECOND, 0)
                val millis = selected.timeInMillis
                // The result goes into dateMillis and is shown through
                // CommonCardConvertor.formatDateTime, not the parse pattern above.
                dateMillis = millis
                binding.textContent.text = CommonCardConvertor.formatDateTime(millis)
                binding.textContentTips.visibility = View.GONE
                dialog.dismiss()
            }
            .setNeutralButton(context.getString(R.string.custom_ticket_date_dialog_cancel)) { dialog, _ ->
                dialog.dismiss()
            }
            .create()
            .show()
    }
}
