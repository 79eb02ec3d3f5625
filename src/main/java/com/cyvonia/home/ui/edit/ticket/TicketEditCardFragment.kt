/*
 * Drives the ticket card add/modify form. Fields are filled from an existing card in bindCardData,
 * or get chips from recognized text in init. They are checked by isInputValid, and flushInput then
 * folds them into a TicketCardDto stored as the view model's cachedDetail. hasUnsavedChanges
 * compares that cached ticket with the original field by field. Leaving runs through
 * exitBackCallback, which the toolbar disables first; setInterruptFlag either re-arms it or
 * reports the exit with cardType, set to "1" for toolbar close and "2" for system back.
 */
package com.cyvonia.home.ui.edit.ticket

import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.didi.drouter.annotation.Router
import com.cyvonia.api.barcode.BarCodeResult
import com.cyvonia.api.barcode.IMlkitService
import com.cyvonia.basewallet.data.CommonCardConvertor
import com.cyvonia.basewallet.data.TicketCardVo
import com.cyvonia.basewallet.data.dto.TicketCardDto
import com.cyvonia.home.R
import com.cyvonia.home.databinding.FrgEditTicketPageBinding
import com.cyvonia.home.ui.edit.BaseCustomEditCardFragment
import com.cyvonia.home.viewmodel.TicketCardVm
import app.json.BaseCardDto
import statistics.event.StatEvents
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@Router(path = "/card/edit/ticket/page")
class TicketEditCardFragment :
    BaseCustomEditCardFragment<FrgEditTicketPageBinding, TicketCardVm>() {

    /**
     * The view model is scoped to the activity, so cached edits outlive this fragment's view and
     * are shared with other fragments of the same activity.
     */
    private val ticketViewModel by activityViewModels<TicketCardVm>()

    override val viewModel: TicketCardVm get() = ticketViewModel

    override fun createBinding(): FrgEditTicketPageBinding =
        FrgEditTicketPageBinding.inflate(layoutInflater)

    override val loadStatusView get() = binding.loadStatusView
    override val submitButton get() = binding.opButton

    /**
     * Any editMode other than "add" or "modify" leaves the toolbar title empty.
     */
    override val toolbarTitle: String get() = when (editMode) {
        "add" -> getString(R.string.custom_edit_title_ticket)
        "modify" -> getString(R.string.custom_edit_title_modify_ticket)
        else -> ""
    }

    override fun getCardFragment(): Fragment = TicketPreviewCardFragment()

    override fun isInputValid(): Boolean {
        // 活动名称、日期、时间为必填项
        val mandatory = arrayOf(binding.eventName, binding.eventDate, binding.eventTime)
        // Fields are checked in this order and the loop returns at the first empty one, so only
        // that field gets focus and is scrolled into view; later fields are not validated in that
        // pass.
        for (item in mandatory) {
            if (item.validate { it.isEmpty() }) {
                item.focusEditText()
                binding.sv.scrollToView(item)
                return false
            }
        }
        return true
    }

    override fun flushInput() {
        var originContent = ""
        var originContentType = ""
        (viewModel.cachedOrOriginCardDetail as? TicketCardDto)?.let { dto ->
            originContent = dto.content
            originContentType = dto.contentType ?: "256"
        }
        // When the barcode entry holds a result, its text and format replace the values read from
        // the existing card. When it holds none, the next block resets both to empty, so the saved
        // content follows the entry alone.
        binding.barCodeEntry.barCodeResult?.let {
            originContent = it.barcodeText
            originContentType = it.barcodeFormat.toString()
        }
        if (binding.barCodeEntry.barCodeResult == null) {
            originContent = ""
            originContentType = ""
        }

        // 日期时间合并为时间戳
        val localDate = binding.eventDate.selectedDate
        val localTime = binding.eventTime.selectedTime
        val originDateTime = (viewModel.cardDetail as? TicketCardDto)?.eventDateTime ?: 0L
        // A picked date with a picked time goes through toEpochMillis. A date without a time
        // becomes midnight of that day in the device zone. With no date, the stored timestamp from
        // cardDetail is kept, or 0 if there is none.
        val epochMillis = when {
            localDate != null && localTime != null ->
                binding.eventDate.toEpochMillis(localDate, localTime)
            localDate != null ->
                localDate.atStartOfDay()
                    .atZone(java.time.ZoneId.systemDefault())
                    .toInstant()
                    .toEpochMilli()
            else -> originDateTime
        }

        // A new DTO is built on every flush, replacing any earlier cachedDetail rather than
        // merging into it.
        viewModel.cachedDetail = (
            TicketCardDto(
                eventName = binding.eventName.getEditText(),
                eventDateTime = epochMillis,
                section = binding.section.getEditText(),
                row = binding.row.getEditText(),
                seat = binding.seatNumber.getEditText(),
                remark = binding.remark.getEditText(),
                content = originContent,
                contentType = originContentType,
            )
        )
    }

    override fun init() {
        super.init()
        // Text recognized before this screen opened arrives as a serializable extra. Each of its
        // strings becomes a chip on the five free-text fields, while date and time get none.
        var textRecognitionResult =
            activity?.intent?.getSerializableExtra("textRecognitionResult") as? IMlkitService.TextRecognitionResult
        if (textRecognitionResult != null) {
            textRecognitionResult.textList?.let {
                binding.eventName.setChipItems(it)
                binding.section.setChipItems(it)
                binding.row.setChipItems(it)
                binding.seatNumber.setChipItems(it)
                binding.remark.setChipItems(it)
            }
        }
        // The launcher registered in the field below lets the barcode entry start its scan screen
        // and receive the result.
        binding.barCodeEntry.setActivityResultLauncher(activityResultLauncher)

        // Posting defers the focus request until the view has been laid out.
        binding.eventName.post {
            binding.eventName.focusEditText()
        }
        binding.remark.removeBoxBackground()
        // 注册状态栏上返回按钮事件
        toolbar?.setNavigationOnClickListener {
            trackAction("close")
            cardType = "1"
            // Disable the callback first; otherwise onBackPressed would route straight back into
            // exitBackCallback instead of leaving.
            exitBackCallback.isEnabled = false
            requireActivity().onBackPressed()
        }
        // Tying the callback to viewLifecycleOwner removes it when the view is destroyed, so it
        // does not outlive this screen.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, exitBackCallback)
    }

    override fun hasUnsavedChanges(originDetail: BaseCardDto?, collectedDetail: BaseCardDto?): Boolean {
        val originTicket = originDetail as? TicketCardDto
        val collectedTicket = collectedDetail as? TicketCardDto

        // A null original means a new card: any non-empty text field, non-zero timestamp or
        // barcode content counts as unsaved. With an original, any differing field or a missing
        // collected ticket counts. contentType is not part of either check.
        if (originTicket == null) {
            // 添加模式：检查收集的数据是否有内容
            return collectedTicket != null &&
                (collectedTicket.eventName.isNotEmpty() ||
                 collectedTicket.eventDateTime != 0L ||
                 collectedTicket.section.isNotEmpty() ||
                 collectedTicket.row.isNotEmpty() ||
                 collectedTicket.seat.isNotEmpty() ||
                 collectedTicket.remark.isNotEmpty() ||
                 collectedTicket.content.isNotEmpty())
        }

        // 编辑模式：比较原始数据和收集的数据
        return collectedTicket == null ||
               originTicket.eventName != collectedTicket.eventName ||
               originTicket.eventDateTime != collectedTicket.eventDateTime ||
               originTicket.section != collectedTicket.section ||
               originTicket.row != collectedTicket.row ||
               originTicket.seat != collectedTicket.seat ||
               originTicket.remark != collectedTicket.remark ||
               originTicket.content != collectedTicket.content
    }

    // 统一埋点
    override fun trackAction(type: String) {
        // Each click event carries the current form summary, so the reported values are whatever
        // was last flushed into the view model, or the original card if nothing was.
        StatEvents.reportClick(
            "904000",
            "pageClick_addEventTickets",
            mapOf(
                "moduleType" to "addEventTickets",
                "buttonType" to type,
                "submitResults" to buildSubmitResults()
            )
        )
    }

    private fun buildSubmitResults(): String {
        // Missing values become empty strings, and a missing timestamp is formatted from 0. The
        // result is comma-separated key=value pairs, such as
        // activityName=Concert,...,section=A,row=3,seat=12.
        val dto = viewModel.cachedOrOriginCardDetail as? TicketCardDto
        val activityName = dto?.eventName ?: ""
        val activityDate = CommonCardConvertor.formatDate(dto?.eventDateTime ?: 0L)
        val time = CommonCardConvertor.formatTime(dto?.eventDateTime ?: 0L)
        val section = dto?.section ?: ""
        val row = dto?.row ?: ""
        val seat = dto?.seat ?: ""
        return "activityName=$activityName,activityDate=$activityDate,time=$time,section=$section,row=$row,seat=$seat"
    }

    override fun onResume() {
        super.onResume()
        // Two page views are sent under the same event name, told apart by moduleType: one carries
        // the form summary, the other the barcode content taken from the card VO.
        val ticketVo = viewModel.cachedOrOriginCardVo as? TicketCardVo
        StatEvents.reportPageView(
            "904000",
            "pageView_addEventTickets",
            mapOf(
                "moduleType" to "addEventTickets",
                "identificationResults" to buildSubmitResults()
            )
        )
        StatEvents.reportPageView(
            "904000",
            "pageView_addEventTickets",
            mapOf(
                "moduleType" to "barcodeScannerModule",
                "identificationResults" to "content=" + (ticketVo?.content ?: "")
            )
        )
    }

    override fun setInterruptFlag(interrupt: Boolean) {
        // True re-arms exitBackCallback so the next back press goes through it again. False
        // reports the exit, with cardType recording how the user left.
        if (interrupt) {
            exitBackCallback.isEnabled = true
        } else {
            StatEvents.reportExit("904000", "pageExit_addEventTickets", mapOf("exittype" to cardType))
        }
    }

    /**
     * Registering in a property initializer happens while the fragment is being created, as the
     * Activity Result API requires. Every result is handed straight to the barcode entry.
     */
    private val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        binding.barCodeEntry.onActivityResult(it)
    }

    private val exitBackCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            // Marks the exit as a system back, then disables itself before re-dispatching. The
            // dispatcher therefore skips this callback and the next handler leaves the screen
            // instead of looping here.
            override fun handleOnBackPressed() {
                cardType = "2"
                isEnabled = false
                requireActivity().onBackPressed()
            }
        }

    override fun bindCardData(originDetail: BaseCardDto) {
        if (originDetail is TicketCardDto) {
            var strDate = ""
            var strTime = ""
            // A timestamp of 0 or below leaves date and time blank. Otherwise it is rendered in
            // the device zone with English month names and a 12-hour clock, which setLocalDate and
            // setLocalTime take as text.
            if (originDetail.eventDateTime > 0) {
                val date = Date(originDetail.eventDateTime)
                val dateFormat = SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH)
                val timeFormat = SimpleDateFormat("hh:mm a", Locale.ENGLISH)
                strDate = dateFormat.format(date)
                strTime = timeFormat.format(date)
            }
            binding.eventName.setEditText(originDetail.eventName)
            binding.eventDate.setLocalDate(strDate)
            binding.eventTime.setLocalTime(strTime)
            binding.section.setEditText(originDetail.section)
            binding.row.setEditText(originDetail.row)
            binding.seatNumber.setEditText(originDetail.seat)
            binding.remark.setEditText(originDetail.remark)
            // A missing or non-numeric contentType falls back to 256 before the stored content is
            // shown in the barcode entry.
            val contentType = originDetail.contentType?.toIntOrNull() ?: 256
            binding.barCodeEntry.showResult(BarCodeResult(contentType, originDetail.content))
        }
        // Focus is requested even when originDetail is not a ticket, so the name field is active
        // whichever card was passed.
        binding.eventName.post {
            binding.eventName.focusEditText()
        }
    }
}
