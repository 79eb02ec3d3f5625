/*
 * Lets the user pick a cover style for the card passed in the activity intent, previewing it on an
 * NFCCardView above a three-column grid of cover choices. initView looks up the views and builds
 * the adapter and click handling, then binds the preview and decides whether a retrieve entry is
 * added to the grid. Listener values above 0 change the card's bgColorType and refresh the
 * preview. Other values, and clicks on the retrieve view, run the same RecoveryObserver flow,
 * which can end in launching another app after a toast. The host reads the chosen cover back
 * through getCardBgColorType.
 */
package com.oplus.accesscard.nfc_card.card.ui.fragment

import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.GridLayoutManager
import accesscard.ux.CardCoverDelegate
import com.oplus.access_card.R
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.nfc_card.base.BaseFragment
import com.oplus.accesscard.nfc_card.card.ui.adapter.CenterGridItemDecoration
import com.oplus.accesscard.nfc_card.card.ui.adapter.NFCSettingCardAdapter
import com.oplus.accesscard.nfc_card.card.widget.NFCCardView
import com.oplus.accesscard.nfc_card.removable.RecoveryObserver
import com.oplus.accesscard.nfc_card.utils.AccessCardConstants
import com.oplus.accesscard.nfc_card.utils.NfcFoldingSettings
import com.oplus.accesscard.utils.ToastUtil
import ui.util.setSafeClickListener as bindClick

/**
 * 选择卡片封面
 */
class SelectCardCoverFragment : BaseFragment() {

    private var coverCardView: NFCCardView? = null

    private var cardImageList: COUIRecyclerView? = null
    private var retrieveTextView: TextView? = null
    private var retrieveCardView: View? = null

    private var cardAdapter: NFCSettingCardAdapter? = null

    /**
     * Read from the intent and changed in place when a cover is chosen. When it is null the
     * preview stays unbound.
     */
    private var cardInfo: CardInfo? = null
    private var recoveryObserver: RecoveryObserver? = null

    override fun getLayoutResId(): Int {
        return R.layout.frg_select_card_cover
    }

    override fun getLogTag(): String {
        return "SelectCardCoverFragment"
    }

    override fun initView(mainView: View?) {
        recoveryObserver = RecoveryObserver(requireContext(), this)
        cardInfo = activity?.intent?.getSerializableExtra("nfc_card_info", CardInfo::class.java)

        coverCardView = mainView?.findViewById<NFCCardView>(R.id.coverCard)

        cardImageList = mainView?.findViewById(R.id.nfc_card_image_list)
        retrieveTextView = mainView?.findViewById<TextView>(R.id.retrieveTV)
        retrieveCardView = mainView?.findViewById<View>(R.id.retrieveCv)

        cardImageList?.visibility = View.VISIBLE

        // Each dimension falls back to 0 when no context is attached. The first cover list comes
        // straight from CardCoverDelegate, without the retrieve entry.
        cardAdapter = NFCSettingCardAdapter(requireContext(),
            context?.resources?.getDimension(R.dimen.len_8) ?: 0f,
            context?.resources?.getDimension(R.dimen.len_10) ?: 0f,
            context?.resources?.getDimension(R.dimen.len_2)?.toInt() ?: 0,
            CardCoverDelegate.getCoverResList()

        )

        cardImageList?.apply {
            // Sets the layout manager and clears old decorations before the adapter is attached.
            setupCardList(true)

            adapter = cardAdapter
        }

        cardAdapter?.apply {
            // The value passed here is not checked against the list size. Only its sign picks the
            // branch.
            selectListener = { position ->
                position?.let {
                    // 大于0表示 card cover的样式
                    if (it > 0) {
                        // Changes the shared cardInfo, so the preview and the value used later by
                        // refreshRetrieveCard both see the new bgColorType.
                        cardInfo?.bgColorType = it
                        bindCardInfo(cardInfo)
                    } else {
                        if (recoveryObserver?.isRecoveryNeeded() == true) {
                            showInstallSuccess()
                        } else {
                            // Observed with the fragment as owner. Only a true result leads to the
                            // toast and launch; false does nothing.
                            recoveryObserver?.showGuideDialog(1)
                                ?.observe(
                                    this@SelectCardCoverFragment,
                                    Observer { isConfirm ->
                                        if (isConfirm) {
                                            showInstallSuccess()
                                        }
                                    })
                        }
                    }
                }
            }
        }

        retrieveTextView?.text = getString(
            R.string.nfc_ac_edit_card_cover_retrieve,
            resources.getString(R.string.app_name_wallet)
        )
        // Runs the same flow as the listener's non-positive branch, so both entries behave alike.
        retrieveCardView?.bindClick {
            if (recoveryObserver?.isRecoveryNeeded() == true) {
                showInstallSuccess()
            } else {
                recoveryObserver?.showGuideDialog(1)
                    ?.observe(this@SelectCardCoverFragment, Observer { isConfirm ->
                        if (isConfirm) {
                            showInstallSuccess()
                        }
                    })
            }
        }
        // The preview is bound first. The adapter's selection is then set from the same cardInfo.
        bindCardInfo(cardInfo)
        refreshRetrieveCard(cardInfo)
    }

    private fun refreshRetrieveCard(crdInfo: CardInfo?) {
        // Only inside AccessCardConstants.APP_PACKAGE can the grid gain the retrieve entry.
        // Elsewhere the retrieve card is hidden.
        if (requireContext().packageName == AccessCardConstants.APP_PACKAGE) {
            // Observed with viewLifecycleOwner. When the result is true, the list becomes the
            // default covers plus -1, and because -1 is not above 0 it leads the selection
            // listener into its recovery branch.
            recoveryObserver?.getExistRemovableWallet()?.observe(viewLifecycleOwner, Observer { exist ->
                if (exist) {
                    val coverList = mutableListOf<Int>()
                    coverList.addAll(CardCoverDelegate.getCoverResList())
                    coverList.add(-1)
                    cardAdapter?.replaceCoverList(coverList)
                }
            })
        } else {
            // Outside that package the grid never gets the -1 entry.
            retrieveCardView?.visibility = View.GONE
        }
        // Inside that package, a card with a custom background colour gets selection 204.
        // Otherwise the card's own bgColorType is used, which is null when cardInfo is null.
        if (requireContext().packageName == AccessCardConstants.APP_PACKAGE &&
            CardCoverDelegate.hasCustomBgColor(crdInfo)
        ) {
            cardAdapter?.selectedCover = 204
        } else {
            cardAdapter?.selectedCover = cardInfo?.bgColorType
        }
    }

    /**
     * 获取封面的样式
     */
    fun getCardBgColorType(): Int? {
        // Null before initView has created the adapter, or when the selection was set from a null
        // cardInfo.
        return cardAdapter?.selectedCover
    }

    private fun showInstallSuccess() {
        // 安装成功，提示
        ToastUtil.showToastText(
            requireContext(),
            getString(
                R.string.nfc_retrieve_dialog_install_success_msg,
                getString(R.string.app_name_wallet)
            )
        )
        // Captured now because the delayed task runs 400 ms later, when requireContext would throw
        // if the fragment had been detached.
        val ctx = requireContext()
        Handler(Looper.getMainLooper()).postDelayed({
            // Finishing of app tasks is scheduled only when the launch reports success.
            if (RecoveryObserver.launchWalletApp(ctx)) {
                RecoveryObserver.scheduleFinishAppTasks()
            }
        }, 400)
    }

    /**
     * Does nothing when crdInfo is null. The colour type is applied before bindCard.
     */
    private fun bindCardInfo(crdInfo: CardInfo?) {
        coverCardView?.apply {
            if (crdInfo != null) {
                setCardBgColorType(crdInfo.bgColorType)
                bindCard(
                    R.drawable.icon_loc_tip,
                    crdInfo.cardName,
                    crdInfo.encryptType
                )
            }
        }
    }

    override fun onCardWidthChanged(cardWidth: Int) {
        super.onCardWidthChanged(cardWidth)
        coverCardView?.apply {
            // The cast requires the card view's parent to supply margin layout params and fails
            // otherwise.
            val cardViewLayoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
            if (NfcFoldingSettings.isFoldingModeOn(requireContext())) {
                cardViewLayoutParams.width =
                    this@SelectCardCoverFragment.resources.getDimensionPixelSize(R.dimen.len_328)
            } else {
                cardViewLayoutParams.width = 0
            }
            // Reassigning layoutParams requests a new layout with the width chosen above.
            this.layoutParams = cardViewLayoutParams
        }
    }

    fun setupCardList(isInit: Boolean) {
        cardImageList?.apply {
            // Removes every existing decoration so repeated calls do not stack spacing.
            while (itemDecorationCount > 0) {
                removeItemDecorationAt(0)
            }
            isNestedScrollingEnabled=false
            // Three columns with vertical scrolling switched off, together with nested scrolling
            // disabled above.
            layoutManager =  object : GridLayoutManager(
                requireContext(),
                3
            ) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
            // 仅创建，不添加到列表
            CenterGridItemDecoration(
                3,
                resources.getDimensionPixelSize(R.dimen.len_2),
                false
            )
        }
    }
}
