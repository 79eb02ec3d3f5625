/*
 * Shows a list of three ways to add a membership card (photo scan, gallery pick, manual entry) and
 * runs each tap through an addability check from the activity-scoped MemberCardVm before moving
 * on. The tap handler switches on each item's type string. The scan path navigates by route, and
 * the manual path starts CustomEditCardActivity. The gallery path chains two result launchers: the
 * picked image goes to the AI camera, and its recognition result opens the edit activity. onResume
 * makes a flow id that every page-view and click event reports with the experiment group id, and
 * pickerLaunched keeps that id across the trip to the picker.
 */
package com.cyvonia.home.ui.add

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.util.Consumer
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.didi.drouter.annotation.Router
import com.cyvonia.api.barcode.IMlkitService
import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.home.R
import com.cyvonia.home.adapter.AddMemberAdapter
import com.cyvonia.home.databinding.FrgAddCustomMemberBinding
import com.cyvonia.home.observer.PreLoadDataObserver
import com.cyvonia.home.ui.edit.CustomEditCardActivity
import com.cyvonia.home.viewmodel.MemberCardVm
import app.card4.LoadingErrorText
import card.router.CardNavigator
import app.event.ScannerFacade
import account.session.ServiceLocator
import statistics.event.StatEvents
import app.storage.SharedPrefsHelper
import app.util6.Logger
import app.util6.ToastUtil
import app.wallet.vo.AddCustomVo
import java.util.UUID

/**
 * Registered under this route path so the router can open the fragment by path rather than by
 * class.
 */
@Router(path = "/card/add/custom/member")
class AddMemberFragment : BaseFragment<FrgAddCustomMemberBinding>() {

    override fun getTitleRes(): Int = R.string.member_edit_page_title

    override fun isTitleEnabled(): Boolean = false

    /**
     * Returns the constant showToolbar, so this is always true.
     */
    override fun isBackPressCallbackEnabled(): Boolean {
        return showToolbar
    }

    override fun createBinding(): FrgAddCustomMemberBinding {
        return FrgAddCustomMemberBinding.inflate(layoutInflater)
    }

    private val showToolbar = true

    /**
     * Kept as a field so setupRecycler builds the listener only while it is still null.
     */
    private var clickListener: AddMemberAdapter.OnCardClickListener? = null
    private lateinit var adapter: AddMemberAdapter
    private val viewModel: MemberCardVm by activityViewModels()
    private lateinit var preLoadObserver: PreLoadDataObserver

    /**
     * List order is display order; the third value of each entry is the type string matched in the
     * click handler, so renaming one here needs the same change in the when branch.
     */
    private val cardTypes = arrayListOf(
        AddCustomVo(
            R.string.member_add_take_photo_title,
            R.drawable.ic_custom_take_photo,
            "TYPE_TAKE_PHOTO"
        ),
        AddCustomVo(
            R.string.member_add_album_title,
            R.drawable.ic_custom_pick_photo,
            "TYPE_PICK_PHOTO"
        ),
        AddCustomVo(
            R.string.member_add_input_title,
            R.drawable.ic_custom_input_card,
            "TYPE_INPUT_CARD"
        )
    )
    /**
     * Defaults to empty and is forwarded unchanged to every destination screen.
     */
    private var safeLevel = ""

    // Launched when user returns from system photo picker
    private val pickPhotoLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) {
        onImagePicked(it)
    }

    override fun init() {
        super.init()
        preLoadObserver = PreLoadDataObserver(this, "MEMBERSHIP_CARD")
        // The elvis keeps the empty default when there are no arguments or the key is missing.
        safeLevel = arguments?.getString("safeLevel") ?: safeLevel

        toolbar?.apply {
            title = ""
            titleMarginStart = 0
            setIsTitleCenterStyle(false)
            setTitleTextSize(18f)
            setNavigationIcon(R.drawable.ic_comm_back_black)
        }

        containerLayout?.apply {
            // Insert background image view with width match_parent and height wrap_content at index 0
            val bgImageView = ImageView(this@AddMemberFragment.context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
                setBackgroundResource(R.drawable.bg_add_member)
            }
            // Index 0 makes it the first child, so the existing children draw over it as a
            // background.
            addView(bgImageView, 0)
        }
        binding.titleTv.text = getString(R.string.add_menber_card_title)
        binding.descTv.text = getString(R.string.add_menber_card_desc)

        // Must run before bindCardTypes: adapter is lateinit and is only assigned in
        // setupRecycler, so the reverse order throws on access.
        setupRecycler()
        bindCardTypes()
    }

    private fun bindCardTypes() {
        adapter.setCards(cardTypes)
    }

    private fun setupRecycler() {
        // Bound to this fragment's lifecycle; a null error is ignored, one specific error code
        // gets its own tip, and every other error gets the generic loading-failed text.
        viewModel.errorLiveData.observe(this) { error ->
            if (error != null) {
                val message = if (error.code == "0102012014") {
                    getString(R.string.add_payment_card_tips4)
                } else {
                    LoadingErrorText.getLoadingFailedMessage(requireContext())
                }
                ToastUtil.showShort(message)
            }
        }

        // The elvis reuses an existing listener if init runs again, so the adapter always gets the
        // same instance.
        clickListener = clickListener ?: object : AddMemberAdapter.OnCardClickListener {
            override fun onCardClick(card: AddCustomVo, itemView: View) {
                Logger.debug(logTag, card.toString())
                when (card.type) {
                    "TYPE_TAKE_PHOTO" -> {
                        // Navigation happens only if the check emits true; the click event below
                        // is tracked at once, whatever the check returns.
                        checkCardAddable(Consumer {
                            // 拍照识别：拉取实验组并跳转
                            val experimentGroup = ServiceLocator.experimentService.getExperimentGroup()
                            val bundle = bundleOf(
                                "reqLogin" to "true",
                                "typeName" to "PASSES",
                                "subTypeName" to "MEMBERSHIP_CARD",
                                "safeLevel" to safeLevel,
                                "idType" to "2",
                                "experimentGroup_0311" to experimentGroup
                            )
                            // The scan path navigates by route string through CardNavigator
                            // instead of starting an activity class directly.
                            CardNavigator.NavigationBuilder(requireContext(), "/analysis/ticketMembership")
                                .setArgs(bundle)
                                .navigate()
                        })
                        // Sent at tap time, before the asynchronous addability check has answered.
                        trackButtonClick("scan")
                    }

                    "TYPE_PICK_PHOTO" -> {
                        // Open system photo picker
                        checkCardAddable(Consumer {
                            openImageChooser()
                        })
                        trackButtonClick("album")
                    }

                    "TYPE_INPUT_CARD" -> {
                        checkCardAddable(Consumer {
                            val intent = Intent(requireContext(), CustomEditCardActivity::class.java)
                            intent.putExtra("typeName", "PASSES")
                            intent.putExtra("subTypeName", "MEMBERSHIP_CARD")
                            intent.putExtra("editMod", "add")
                            intent.putExtra("safeLevel", safeLevel)
                            // MANUAL here versus GALLERY in openEditWithRecognition lets the edit
                            // screen tell the two add paths apart.
                            intent.putExtra("addType", "MANUAL")
                            startActivity(intent)
                        })
                        trackButtonClick("manualEntry")
                    }

                    else -> {
                        // Unknown type strings only log; nothing is tracked or opened.
                        Log.d(logTag, "AddMemberAdapter onClickButton type no matched")
                    }
                }
            }
        }

        adapter = AddMemberAdapter(clickListener)
        context?.let {
            // The layout manager is set only when a context is available.
            binding.rv.layoutManager = LinearLayoutManager(it)
        }
        binding.rv.adapter = adapter
    }

    // Set once the image picker has been launched, so the next onResume keeps the current flowId
    private var pickerLaunched = false

    // flowId generated in onResume and reported with tracking events
    private var currentFlowId = ""

    override fun onResume() {
        super.onResume()
        // 只有在真正返回页面时才生成新的 flowId
        // 从系统照片选择器返回时不生成新的 flowId
        if (pickerLaunched) {
            // Cleared here, so only the one resume right after the picker keeps the old id; any
            // later return creates a fresh one.
            pickerLaunched = false
        } else {
            // 生成会员卡添加流程的 flowId（格式：mcu_UUID）
            val flowId = FLOW_ID_PREFIX + UUID.randomUUID()
            Logger.debug(logTag, "generateFlowId flowId: $flowId")
            // Kept in shared preferences under a fixed key and in currentFlowId, which
            // getTrackingIds reads for local events.
            SharedPrefsHelper.setValue("WALLET_MEMBER_CARD_FLOW_ID_CACHE_0316", flowId)
            currentFlowId = flowId
        }

        val (flowId, groupId) = getTrackingIds()
        // backgroundView_addMembershipCardSelect - 页面曝光
        StatEvents.trackPageView(
            "904000",
            "backgroundView_addMembershipCardSelect",
            mapOf(
                "pageId" to "13008",
                "flowId" to flowId,
                "groupId" to groupId
            )
        )
        // pageView_addMembershipCardSelect - 选择界面
        if (binding.rv.visibility == View.VISIBLE) {
            // The background exposure event above is always sent; this selection-view event is
            // sent only while the list is visible.
            StatEvents.trackPageView(
                "904000",
                "pageView_addMembershipCardSelect",
                mapOf(
                    "moduleType" to "addingMethod",
                    "flowId" to flowId,
                    "groupId" to groupId
                )
            )
        }
    }

    // Observe ViewModel check card addable with lifecycle-aware observer
    private fun checkCardAddable(afterAddable: Consumer<Boolean>) {
        // The callback runs when the returned LiveData emits while this fragment is at least
        // STARTED.
        viewModel.checkBoardingCard().observe(this) { result ->
            onCardAddableChanged(afterAddable, result)
        }
    }

    private fun onCardAddableChanged(afterAddable: Consumer<Boolean>, result: Boolean) {
        Logger.debug(logTag, "checkCardAddable: result=$result")
        // A false result ends silently with no message, so the consumer is only ever given true.
        if (result) {
            afterAddable.accept(result)
        }
    }

    private fun getTrackingIds(): Pair<String, String> {
        val service = ServiceLocator.experimentService
        // This is the id set in the latest onResume; it stays empty until the first onResume runs.
        val flowId = currentFlowId
        // The group is fetched again on every call rather than cached.
        val groupId = service.getExperimentGroup().groupId
        return Pair(flowId, groupId)
    }

    private fun trackButtonClick(buttonType: String) {
        val (flowId, groupId) = getTrackingIds()
        StatEvents.trackClick(
            "904000",
            "pageClick_addMembershipCardSelect",
            mapOf(
                "moduleType" to "addingMethod",
                "buttonType" to buttonType,
                "flowId" to flowId,
                "groupId" to groupId
            )
        )
    }

    private fun trackPageExit() {
        // Both the toolbar back arrow and the back press send this same event with exittype 1.
        StatEvents.trackOther(
            "904000",
            "pageExit_addMembershipCardSelect",
            mapOf(
                "exittype" to "1"
            )
        )
    }

    override fun interceptBackPress(): Boolean {
        // Records the exit event, then returns false.
        trackPageExit()
        return false
    }

    override fun setNavigationOnClickListener(v: View) {
        // The base handling runs first and the exit event is recorded after it.
        super.setNavigationOnClickListener(v)
        trackPageExit()
    }

    private fun openImageChooser() {
        try {
            Logger.info(logTag, "openImageChooserActivity")
            // ACTION_PICK with an image MIME type asks the system for one image.
            val intent = Intent(Intent.ACTION_PICK).apply {
                type = "image/*"
            }
            Intent(Intent.ACTION_CHOOSER).apply {
                putExtra(Intent.EXTRA_INTENT, intent)
            }
            // This launch sends the plain pick intent.
            pickPhotoLauncher.launch(intent)
            // Set only after launch returns without throwing; the catch resets it so the next
            // onResume makes a new flow id.
            pickerLaunched = true
        } catch (e: Exception) {
            Log.e(logTag, "openImageChooser failed", e)
            pickerLaunched = false
        }
    }

    private fun onImagePicked(result: ActivityResult) {
        // A cancelled pick or a result without a URI does nothing.
        if (result.resultCode == Activity.RESULT_OK) {
            val uri = result.data?.data
            if (uri != null) {
                // context is null once the fragment is detached, in which case the picked image is
                // dropped.
                val context = context
                if (context != null) {
                    val experimentGroup = ServiceLocator.experimentService.getExperimentGroup()
                    // The camera's result comes back through openCardInfoRecognitionLauncher,
                    // which leads to onRecognitionResult.
                    ScannerFacade.launchAiCamera(
                        context,
                        uri,
                        openCardInfoRecognitionLauncher,
                        experimentGroup,
                        "2"
                    )
                }
            }
        }
    }

    /**
     * A field like pickPhotoLauncher, so it is registered at construction, well before
     * onImagePicked can use it.
     */
    private val openCardInfoRecognitionLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult())
        { result ->
            onRecognitionResult(result)
        }

    private fun onRecognitionResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            // The as? casts give null when an extra is missing or has another type.
            val textRecognitionResult = result.data?.getSerializableExtra("result") as? IMlkitService.TextRecognitionResult
            val aiRecognitionResult = result.data?.getSerializableExtra("aiResult") as? IMlkitService.AIRecognitionResult
            openEditWithRecognition(textRecognitionResult, aiRecognitionResult)
        }
    }

    /**
     * 携带识别结果打开编辑页
     */
    private fun openEditWithRecognition(textRecognitionResult: IMlkitService.TextRecognitionResult?, aiRecognitionResult: IMlkitService.AIRecognitionResult?) {
        // Without a text result nothing opens; the AI result may still be null and is passed as
        // is.
        if (textRecognitionResult == null) return
        val intent = Intent(requireContext(), CustomEditCardActivity::class.java)
        intent.putExtra("typeName", "PASSES")
        intent.putExtra("subTypeName", "MEMBERSHIP_CARD")
        intent.putExtra("editMod", "add")
        intent.putExtra("safeLevel", safeLevel)
        intent.putExtra("addType", "GALLERY")
        intent.putExtra("textRecognitionResult", textRecognitionResult)
        intent.putExtra("aiRecognitionResult", aiRecognitionResult)
        startActivity(intent)
    }

    companion object {
        /**
         * FlowID 前缀
         * 格式: mcu_{UUID}
         */
        const val FLOW_ID_PREFIX = "mcu_"
    }
}
