/*
 * Offers two ways to add a boarding pass, camera scan and photo import, as a list of options.
 * Tapping either one first asks the view model whether another boarding pass may be added, and
 * only a true result leads to the scanner route or the image picker. A false result shows a dialog
 * whose positive button opens the card history screen. A picked image's URI is forwarded with
 * typeName, subTypeName and safeLevel to a selection route, so init must fill those fields before
 * any click builds a route. Network errors from the view model become short toasts.
 */
package com.cyvonia.home.ui.add

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.cyvonia.baseui.base.BaseFragment
import com.cyvonia.baseui.dialog.FINUINearAlertDialog
import com.cyvonia.home.R
import com.cyvonia.home.adapter.AddMemberAdapter
import com.cyvonia.home.databinding.FrgAddCustomMemberBinding
import com.cyvonia.home.ui.manage.HistoryCardActivity
import com.cyvonia.home.viewmodel.BoardingPassCardVm
import com.cyvonia.network.core.CommOsNetworkError
import app.card4.LoadingErrorText
import statistics.event.StatEvents
import app.util6.Logger
import app.util6.ToastUtil
import app.wallet.vo.AddCustomVo
import card.router.CardNavigator

class AddBoardingFragment : BaseFragment<FrgAddCustomMemberBinding>() {
    /**
     * The type strings must match the branches in onCardClick, since an unmatched type only logs.
     */
    private val cardTypes = mutableListOf<AddCustomVo>().apply {
        add(AddCustomVo(R.string.boarding_camera_scanning, R.drawable.ic_custom_camera_scan, "TYPE_TAKE_PHOTO"))
        add(AddCustomVo(R.string.boarding_photo_import, R.drawable.ic_custom_pick_photo, "TYPE_PICK_PHOTO"))
    }
    /**
     * Assigned in setupAdapter, so bindCardList can only run after it, which is the order init
     * uses.
     */
    private lateinit var adapter: AddMemberAdapter

    /**
     * Created only while null, so a repeated setupAdapter reuses the same listener object for the
     * new adapter.
     */
    private var cardListener: AddMemberAdapter.OnCardClickListener? = null
    private lateinit var viewModel: BoardingPassCardVm

    /**
     * These defaults stay in place when the arguments lack the matching keys; an empty safeLevel
     * is formatted into the routes as an empty value.
     */
    private var typeName: String? = "PASSES"
    private var subTypeName: String? = "BOARDING_PASSES"
    private var safeLevel: String? = ""

    override fun createBinding(): FrgAddCustomMemberBinding {
        return FrgAddCustomMemberBinding.inflate(layoutInflater)
    }

    override fun isTitleEnabled(): Boolean {
        return false
    }

    override fun init() {
        super.init()
        toolbar?.apply {
            title = ""
            setTitleMarginStart(0)
            setIsTitleCenterStyle(false)
            setTitleTextSize(18f)
            setNavigationIcon(R.drawable.ic_comm_back_black)
        }
        containerLayout?.apply {
            val imageView = ImageView(this@AddBoardingFragment.context)
            // The width fills the container while the height wraps the background drawable.
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            imageView.layoutParams = params
            imageView.setBackgroundResource(R.drawable.bg_add_board)
            addView(imageView, 0) // 加到最底层
        }
        binding.titleTv.text = getString(R.string.add_board_card_title)
        binding.descTv.text = getString(R.string.add_board_card_desc)

        // Each value falls back to the field's current value when the bundle or key is absent, so
        // fragments started without arguments keep "PASSES" and "BOARDING_PASSES".
        typeName = arguments?.getString("typeName") ?: typeName
        subTypeName = arguments?.getString("subTypeName") ?: subTypeName
        safeLevel = arguments?.getString("safeLevel") ?: safeLevel
        // 初始化ViewModel
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())
            .get(BoardingPassCardVm::class.java)

        // setupAdapter observes viewModel, so the view model must be created before this call.
        setupAdapter()
        bindCardList()
    }

    override fun setNavigationOnClickListener(v: View) {
        super.setNavigationOnClickListener(v)
    }

    override fun getTitleRes(): Int {
        return R.string.custom_edit_title_boarding
    }

    override fun onResume() {
        super.onResume()
        // Sent on every resume, including each return from the scanner, picker or history screen.
        StatEvents.trackView("904000", "backgroundView_addBoardingPassSelect", HashMap<String, String>().apply {
            put("pageId", "13007")
        })
    }

    private fun setupAdapter() {
        // 监听错误并弹出提示
        viewModel.errorLiveData.observe(this, ::showCardErrorTips)
        // 卡片列表中的点击事件
        if (cardListener == null) {
            cardListener = object : AddMemberAdapter.OnCardClickListener {
                override fun onCardClick(
                    card: AddCustomVo,
                    itemView: View
                ) {
                    Logger.debug(TAG, card.toString())
                    // Every click calls queryBoardingCardStatus and observes what it returns with
                    // the fragment as owner. result.first gates adding, and result.second is the
                    // string resource shown by the refusal dialog.
                    viewModel.queryBoardingCardStatus().observe(this@AddBoardingFragment) { result ->
                        Logger.debug(TAG, "checkBoardingCardAddable: result=" + result)
                        if (result.first) {
                            when (card.type) {
                                "TYPE_TAKE_PHOTO" -> {
                                    // 相机扫描
                                    StatEvents.trackClick("904000", "pageClick_addBoardingPassSelect",
                                        mapOf("moduleType" to "addingMethod", "buttonType" to "scan"))
                                    // Placeholders fill in order, so the defaults give
                                    // reqLogin=true&typeName=PASSES&subTypeName=BOARDING_PASSES&safeLevel=&idType=1.
                                    CardNavigator.open(
                                        context,
                                        "/analysis/boardingPass?reqLogin=%s&typeName=%s&subTypeName=%s&safeLevel=%s&idType=%s".format(
                                            true, typeName, subTypeName, safeLevel, "1"
                                        )
                                    )
                                }

                                "TYPE_PICK_PHOTO" -> {
                                    // 相册
                                    StatEvents.trackClick("904000", "pageClick_addBoardingPassSelect",
                                        mapOf("moduleType" to "addingMethod", "buttonType" to "album"))
                                    openAlbum()
                                }

                                else -> {
                                    Log.d(TAG, "AddMemberAdapter onClickButton type no matched")
                                }
                            }
                        } else {
                            // 无法添加登机牌卡片时，提示不可添加的对话框
                            showUnableAddDialog(result.second)
                        }
                    }
                }

            }
        }
        adapter = AddMemberAdapter(cardListener)
        // The layout manager is set only when the fragment has a context.
        context?.let { binding.rv.layoutManager = LinearLayoutManager(it) }
        binding.rv.adapter = adapter
    }

    private fun bindCardList() {
        adapter.setCards(cardTypes)
    }

    private fun showCardErrorTips(error: CommOsNetworkError?) {
        error?.let {
            // The code is compared as a string. Only this one code maps to its own tip, and every
            // other error gets the generic loading-failure text. A null error shows nothing.
            val errInfo = if ("0102012014" == it.code) {
                getString(R.string.add_payment_card_tips4)
            } else {
                LoadingErrorText.getLoadingFailedMessage(requireContext())
            }
            ToastUtil.showShort(errInfo)
        }
    }

    /**
     * The positive button dismisses the dialog, opens HistoryCardActivity and reports a click. The
     * negative button reports exit type "1", and a cancel reports exit type "2".
     */
    fun showUnableAddDialog(@StringRes resId: Int) {
        val builder = FINUINearAlertDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.boarding_unable_add))
        builder.setMessage(getString(resId))
        builder.setPositiveButton(getString(R.string.boarding_go_del), { dialog: DialogInterface, _: Int ->
            dialog.dismiss()
            startActivity(Intent(builder.context, HistoryCardActivity::class.java))
            StatEvents.trackClick("904000", "pageClick_popupOverlimitAlert",
                mapOf("moduleType" to "OverlimitAlert", "buttonType" to "modify"))
        }, true)
        builder.setNegativeButton(getString(R.string.member_edit_page_iamge_error_cancel)) { dialog: DialogInterface, _: Int ->
            dialog.dismiss()
            StatEvents.trackOther("904000", "pageExit_popupOverlimitAlert", mapOf("exittype" to "1"))
        }
        builder.setOnDismissListener {

        }.setOnCancelListener {
            StatEvents.trackOther("904000", "pageExit_popupOverlimitAlert", mapOf("exittype" to "2"))
        }.create().show()
        // The view event is reported after show is called, once per dialog.
        StatEvents.trackView("904000", "pageView_popupOverlimitAlert",
            mapOf("moduleType" to "OverlimitAlert", "triggerPage" to "1"))
    }


    /**
     * Its launcher is registered in a property initializer, so registration happens when the
     * fragment is constructed, as the Activity Result API requires before the fragment starts.
     */
    private fun openAlbum() {
        Logger.info(TAG, "openImageChooserActivity")
        val i = Intent(Intent.ACTION_PICK)
        i.setType("image/*")

        val chooser = Intent(Intent.ACTION_CHOOSER)
        chooser.putExtra(Intent.EXTRA_INTENT, i)
        imagePickerLauncher.launch(i)
    }

    // 注册图片选择回调
    private val imagePickerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Processing continues only for RESULT_OK with a returned intent and a non-null URI.
            // Inside apply, data is that intent's data URI.
            result.data?.apply {
                val uri = data
                uri?.let { imgUri ->
                    if (context != null) {
                        // The URI travels as the "imgUri" parcelable argument, and unlike the scan
                        // route this one carries no idType.
                        CardNavigator.newBuilder(context, "/select/boardingPass?reqLogin=%s&typeName=%s&subTypeName=%s&safeLevel=%s".format(true, typeName, subTypeName, safeLevel))
                            .setArgs(Bundle().apply { putParcelable("imgUri", imgUri) }).navigate()
                    }
                }
            }
        }
    }
}
