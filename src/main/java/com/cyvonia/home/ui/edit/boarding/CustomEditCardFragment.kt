package com.cyvonia.home.ui.edit.boarding

import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.json.BaseCardDto
import com.didi.drouter.annotation.Router
import com.cyvonia.basewallet.data.dto.BoardingPassDto
import com.cyvonia.home.R
import com.cyvonia.home.databinding.FrgEditBoardingPageBinding
import com.cyvonia.home.databinding.FrgEditBoardingPageListBinding
import com.cyvonia.home.ui.edit.BaseCustomEditCardFragment
import com.cyvonia.home.viewmodel.BoardingPassCardVm
import com.cyvonia.home.widget.CustomEditItem
import statistics.event.StatEvents

/**
 * 登机牌编辑页：新增（识别结果或手动录入）与修改。表单列表异步加载到滚动容器中，加载完成前的
 * 绑定操作先排队。
 */
@Router(path = "/card/edit/boarding/page")
class CustomEditCardFragment :
    BaseCustomEditCardFragment<FrgEditBoardingPageBinding, BoardingPassCardVm>() {

    /** Shared with the preview and success fragments of the same activity. */
    private val boardingViewModel by activityViewModels<BoardingPassCardVm>()

    override val viewModel: BoardingPassCardVm
        get() = boardingViewModel

    /** Null until the form list is inflated. */
    private var listBinding: FrgEditBoardingPageListBinding? = null

    override fun createBinding(): FrgEditBoardingPageBinding =
        FrgEditBoardingPageBinding.inflate(layoutInflater)

    override val loadStatusView get() = binding.loadStatusView
    override val submitButton get() = binding.opButton

    override val toolbarTitle: String
        get() = when (editMode) {
            MODE_ADD -> getString(R.string.custom_edit_title_boarding)
            MODE_MODIFY -> getString(R.string.custom_edit_title_modify_boarding)
            else -> ""
        }

    override fun getCardFragment(): Fragment = CustomPreviewCardFragment()

    override fun init() {
        super.init()
        asyncLayoutInflater.inflate(R.layout.frg_edit_boarding_page_list, binding.sv) { view, _, _ ->
            if (view.parent == null) {
                binding.sv.addView(view)
            }
            listBinding = FrgEditBoardingPageListBinding.bind(view)
            isReady = true
            val actions = pendingActions.toList()
            pendingActions.clear()
            actions.forEach { it.invoke() }
        }
    }

    private fun mandatoryItems(list: FrgEditBoardingPageListBinding): Array<CustomEditItem> = arrayOf(
        list.flightNumber, list.departurePoint, list.destination, list.passengerName,
        list.departureDateTime
    )

    override fun isInputValid(): Boolean {
        val list = listBinding ?: return false
        // Only the first empty mandatory field is focused and scrolled to.
        for (item in mandatoryItems(list)) {
            if (item.validate { it.isEmpty() }) {
                item.focusEditText()
                binding.sv.scrollToView(item)
                return false
            }
        }
        return true
    }

    override fun flushInput() {
        val list = listBinding ?: return
        // Fields the form does not show (airline, code content, picture) carry over from the card
        // being edited or the scan result.
        val origin = (viewModel.cachedDetail ?: viewModel.cardDetail) as? BoardingPassDto
        val dateMillis = list.departureDateTime.getDateMillis()
        viewModel.cachedDetail = BoardingPassDto(
            airlineName = origin?.airlineName ?: "",
            flightNumber = list.flightNumber.getEditText(),
            departurePoint = list.departurePoint.getEditText(),
            destination = list.destination.getEditText(),
            passengerName = list.passengerName.getEditText(),
            seatNumber = list.seatNumber.getEditText(),
            group = list.groupNo.getEditText(),
            departureDate = if (dateMillis > 0) dateMillis else origin?.departureDate ?: 0L,
            julianDate = origin?.julianDate,
            boardingTime = origin?.boardingTime,
            cardMedia = origin?.cardMedia,
            content = origin?.content ?: "",
            airlineNameShow = origin?.airlineNameShow,
            departurePointShow = origin?.departurePointShow,
            destinationShow = origin?.destinationShow,
            contentType = origin?.contentType,
        )
    }

    override fun bindCardData(dto: BaseCardDto) {
        if (dto !is BoardingPassDto) return
        runOrQueue {
            listBinding?.let { list ->
                list.flightNumber.setEditText(dto.flightNumber)
                list.departurePoint.setEditText(dto.departurePoint)
                list.destination.setEditText(dto.destination)
                list.passengerName.setEditText(dto.passengerName)
                list.seatNumber.setEditText(dto.seatNumber)
                list.groupNo.setEditText(dto.group ?: "")
                if (dto.departureDate > 0) {
                    list.departureDateTime.setDateMillis(dto.departureDate)
                }
            }
        }
    }

    override fun hasUnsavedChanges(origin: BaseCardDto?, collected: BaseCardDto?): Boolean {
        val before = origin as? BoardingPassDto
        val after = collected as? BoardingPassDto ?: return before != null
        if (before == null) {
            return after.flightNumber.isNotEmpty() || after.departurePoint.isNotEmpty() ||
                after.destination.isNotEmpty() || after.passengerName.isNotEmpty() ||
                after.seatNumber.isNotEmpty() || !after.group.isNullOrEmpty() ||
                after.departureDate != 0L
        }
        return before.flightNumber != after.flightNumber ||
            before.departurePoint != after.departurePoint ||
            before.destination != after.destination ||
            before.passengerName != after.passengerName ||
            before.seatNumber != after.seatNumber ||
            (before.group ?: "") != (after.group ?: "") ||
            before.departureDate != after.departureDate
    }

    override fun onResume() {
        super.onResume()
        StatEvents.trackPageView(
            "904000", StatEvents.PAGE_VIEW_ADD_BOARDING_PASS_EDIT,
            mutableMapOf(StatEvents.MODULE_TYPE to StatEvents.ADD_BOARDING_PASS_EDIT)
        )
    }

    override fun setInterruptFlag(hasInterrupt: Boolean) {
        if (!hasInterrupt) {
            StatEvents.trackOther(
                "904000", StatEvents.PAGE_EXIT_ADD_BOARDING_PASS_EDIT,
                mutableMapOf(StatEvents.EXIT_TYPE to cardType)
            )
        }
    }

    override fun trackAction(type: String) {
        StatEvents.trackClick(
            "904000", StatEvents.PAGE_CLICK_ADD_BOARDING_PASS_EDIT,
            mutableMapOf(StatEvents.MODULE_TYPE to StatEvents.ADD_BOARDING_PASS_EDIT, StatEvents.BUTTON_TYPE to type)
        )
    }
}
