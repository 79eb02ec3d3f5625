/*
 * A card setup screen lets the user name an NFC access card, pick its cover and see a live preview
 * before saving. The host passes a CardInfo in through setCardInfo. The child name editor, the
 * four-item cover grid and the cover-picker activity each change that object in place and then
 * call refreshCardView to redraw the preview. The next button saves the card through the view
 * model. The view model's updateResult then hides the keyboard and hands the card to the host
 * activity. onCardWidthChanged switches the card, grid and button between a folding-mode size set
 * and a standard one.
 */
package com.oplus.accesscard.nfc_card.card.ui.fragment

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.coui.appcompat.button.COUIButton
import com.oplus.access_card.R
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.nfc_card.base.BaseFragment
import com.oplus.accesscard.nfc_card.card.ui.activity.NFCCardInfoSettingActivity
import com.oplus.accesscard.nfc_card.card.ui.activity.NFCCardSelectCoverActivity
import com.oplus.accesscard.nfc_card.card.ui.adapter.CenterGridItemDecoration
import com.oplus.accesscard.nfc_card.card.ui.adapter.NFCSettingCardAdapter
import com.oplus.accesscard.nfc_card.card.ui.modle.CardSettingViewModel
import com.oplus.accesscard.nfc_card.card.widget.NFCCardView
import com.oplus.accesscard.nfc_card.dcs.UserActionStatistics
import com.oplus.accesscard.nfc_card.utils.LogUtil
import com.oplus.accesscard.nfc_card.utils.NfcFoldingSettings
import accesscard.ux.CardCoverDelegate
import app.analytics2.Analytics
import ui.util.setSafeClickListener as bindClick

class CardSettingsFragment : BaseFragment() {
    private var nextButton: COUIButton? = null
    private var cardView: NFCCardView? = null
    private var coverList: RecyclerView? = null
    private var moreText: View? = null
    private var moreIcon: View? = null
    private var cardAdapter: NFCSettingCardAdapter? = null
    private var cardInfo: CardInfo? = null
    /**
     * Created on first access and scoped to this fragment, so the same view model feeds both the
     * save call and the updateResult observer.
     */
    private val viewModel: CardSettingViewModel by lazy {
        ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(CardSettingViewModel::class.java)
    }
    /**
     * Created together with the fragment but only attached as a child in initView, and its
     * listeners are set in initListeners.
     */
    private var editCardNameFragment = EditCardNameFragment()

    private fun initListeners() {
        nextButton?.let { button ->
            button.bindClick {
                // 确保从适配器获取用户选择的最新颜色
                cardInfo?.bgColorType = cardAdapter?.selectedCover
                // A blank name stops the save here. The cover chosen in the adapter has already
                // been copied into cardInfo, so it persists even when this returns early.
                if (editCardNameFragment.getInputText().isNullOrBlank()) {
                    return@bindClick
                }
                cardInfo?.cardName = editCardNameFragment.getInputText()
                // Card types above 4 fall back to 0, so 7 becomes 0, while 3 stays 3. A null
                // cardInfo counts as 0 and is left untouched.
                if ((cardInfo?.cardType ?: 0) > 4) {
                    cardInfo?.cardType = 0
                }
                LogUtil.logWarning(getLogTag(), cardInfo.toString())
                val properties = HashMap<String, String>()
                val type = "nextButton"
                properties["moduleType"] = type
                properties["buttonType"] = type
                properties["displayName"] = "下一步"
                properties["cardName"] = (cardInfo?.cardName ?: "")
                // toString on a nullable value gives "null" when no cover has been chosen yet.
                properties["accessCardDesign"] = cardInfo?.bgColorType.toString()
                Analytics.trackPageClick("setCardInformation",properties)
                cardInfo?.let {
                    viewModel.updateCard(requireContext(), it)
                }
            }
        }
        // AndroidX only accepts launcher registration before the fragment is started. The picker's
        // result is routed to handleCoverResult.
        val coverResultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            handleCoverResult(result)
        }
        // Both the "more" text and the "more" icon use this one handler. It passes the card being
        // edited, so the picker can start from its current state.
        val moreClick: (View) -> Unit = {
            val intent = Intent(activity, NFCCardSelectCoverActivity::class.java)
            intent.putExtra("nfc_card_info", cardInfo)
            coverResultLauncher.launch(intent)
        }
        moreText?.let { it.bindClick(moreClick) }
        moreIcon?.let { it.bindClick(moreClick) }
        // Bound to the view lifecycle, so it stops with the view. Each emission hides the keyboard
        // using the name field's window token, then passes the card to the host activity only when
        // that host is NFCCardInfoSettingActivity.
        viewModel.updateResult.observe(viewLifecycleOwner) {
            val imm: InputMethodManager? = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            editCardNameFragment.getEditTextView()?.run {
                imm?.hideSoftInputFromWindow(windowToken, 0)
            }
            cardInfo?.run {
                (activity as? NFCCardInfoSettingActivity)?.showFinishCard(this)
            }
        }

        // The button is enabled for any non-empty name, but the click handler also rejects blank
        // input, so a name of only spaces enables the button yet saves nothing.
        editCardNameFragment.nameListener = { name ->
            nextButton?.isEnabled = name.isNotEmpty()
            cardInfo?.cardName = name
            refreshCardView()
        }
        // Choosing a chip sets the card type to the chip's index and replaces the name with the
        // chip's text.
        editCardNameFragment.chipListener = { index, content ->
            cardInfo?.cardType = index
            cardInfo?.cardName = content
            refreshCardView()
        }

        cardAdapter?.selectListener = { color ->
            cardInfo?.bgColorType = color
            refreshCardView()
        }
    }

    /**
     * Only RESULT_OK results are used. The default of -1 stands for a missing extra and leaves
     * both the card and the grid unchanged.
     */
    private fun handleCoverResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data: Intent? = result.data
            val colorType: Int? = data?.getIntExtra(
                "result_bgColorType",
                -1
            )
            if (colorType != -1) {
                cardInfo?.bgColorType = colorType
                refreshCardView()
                // Updated after the preview so the grid highlight matches the cover chosen in the
                // picker.
                cardAdapter?.selectedCover = colorType
            }
        }
    }

    /**
     * Returns the same object this screen edits in place, so the caller sees every change made
     * here.
     */
    fun getCardInfo(): CardInfo? {
        return this.cardInfo
    }

    /**
     * While this is null, every preview refresh and save in this fragment does nothing.
     */
    fun setCardInfo(value: CardInfo?) {
        this.cardInfo = value
    }

    /**
     * Does nothing until both the view and cardInfo exist. The background type is set before
     * bindCard redraws the icon, name and encryption type.
     */
    fun refreshCardView() {
        this.cardView?.let { v ->
            cardInfo?.run {
                v.setCardBgColorType(this.bgColorType)
                v.bindCard(R.drawable.icon_loc_tip, this.cardName,this.encryptType)
            }
        }
    }

    override fun getLayoutResId(): Int {
        return R.layout.nfc_card_set_frament
    }

    override fun getLogTag(): String {
        return "CardSettingsFragment"
    }

    @SuppressLint("StringFormatInvalid")
    override fun initView(view: View?) {
        cardView = view?.findViewById(R.id.coverCard)
        coverList = view?.findViewById(R.id.coverList)
        nextButton = view?.findViewById(R.id.next_step)
        moreText = view?.findViewById(R.id.moreTv)
        moreIcon = view?.findViewById(R.id.moreIv)
        val fm: FragmentManager = childFragmentManager
        // Replacing by tag keeps only one name editor in the container.
        fm.beginTransaction().replace(R.id.editCardNameFragment, editCardNameFragment, EditCardNameFragment::class.java.simpleName)
            .commit()
        context?.run {
            // Four columns with exactly four covers gives one row. Any other cover can only be
            // chosen through the picker activity.
            coverList?.layoutManager = GridLayoutManager(this, 4)
            // Falls back to 0f when there is no context, and the stroke width below is truncated
            // to whole pixels.
            val radius = getContext()?.resources?.getDimension(R.dimen.len_4) ?: 0f
            val outCoverRadius = getContext()?.resources?.getDimension(R.dimen.len_6) ?: 0f
            val strokeWidth = (getContext()?.resources?.getDimension(R.dimen.len_1_5) ?: 0f).toInt()
            cardAdapter = NFCSettingCardAdapter(this, radius, outCoverRadius, strokeWidth,CardCoverDelegate.getCoverResList().take(4))
            coverList?.let {
                it.adapter = cardAdapter
                val space = this@CardSettingsFragment.resources.getDimensionPixelSize(R.dimen.len_2)
                val itemDecoration = CenterGridItemDecoration(4, space,false)
                it.addItemDecoration(itemDecoration)
            }
        }
        // Runs after the adapter is built so selectListener can attach. If context was null, the
        // adapter stays null and that listener is skipped.
        initListeners()
        UserActionStatistics.countEvent("process_card_edit")
    }

    /**
     * The width argument is not read. Folding mode alone chooses the sizes: a 328:202 card and a
     * len_320 button when folding, a 232:142 card and a len_296 button otherwise.
     */
    override fun onCardWidthChanged(cardWidth:Int) {
        val fragmentResources = this@CardSettingsFragment
        if(NfcFoldingSettings.isFoldingModeOn(requireContext())){
            cardView?.run {
                setRadius(fragmentResources.resources.getDimensionPixelSize(R.dimen.len_12).toFloat())
                setTitleSize(fragmentResources.resources.getDimensionPixelSize(R.dimen.len_16).toFloat())
                setIconSize(fragmentResources.resources.getDimensionPixelSize(R.dimen.len_28))
                setTitleCtlMargins(fragmentResources.resources.getDimensionPixelSize(R.dimen.len_16))
                (layoutParams as ConstraintLayout.LayoutParams).run {
                    dimensionRatio = "328:202"
                    width = fragmentResources.resources.getDimensionPixelSize(R.dimen.len_328)
                    // Assigning the params back makes the view lay itself out again with the new
                    // ratio and width.
                    layoutParams = this
                }
            }
            cardAdapter?.coverRadius = getContext()?.resources?.getDimension(R.dimen.len_6) ?: 0f
            cardAdapter?.outCoverRadius = getContext()?.resources?.getDimension(R.dimen.len_7) ?: 0f
            // Redraws every grid item so the new corner radii take effect.
            cardAdapter?.notifyDataSetChanged()
            nextButton?.run {
                (layoutParams as ViewGroup.MarginLayoutParams).run {
                    width = fragmentResources.resources.getDimensionPixelSize(R.dimen.len_320)
                    layoutParams = this
                }
            }
        }else{
            cardView?.run {
                setRadius(fragmentResources.resources.getDimensionPixelSize(R.dimen.len_10).toFloat())
                setTitleSize(fragmentResources.resources.getDimensionPixelSize(R.dimen.len_12).toFloat())
                setIconSize(fragmentResources.resources.getDimensionPixelSize(R.dimen.len_22))
                setTitleCtlMargins(fragmentResources.resources.getDimensionPixelSize(R.dimen.len_12))
                (layoutParams as ConstraintLayout.LayoutParams).run {
                    dimensionRatio = "232:142"
                    width = fragmentResources.resources.getDimensionPixelSize(R.dimen.len_232)
                    layoutParams = this
                }
            }
            cardAdapter?.coverRadius = getContext()?.resources?.getDimension(R.dimen.len_4) ?: 0f
            cardAdapter?.outCoverRadius = getContext()?.resources?.getDimension(R.dimen.len_6) ?: 0f
            cardAdapter?.notifyDataSetChanged()
            nextButton?.run {
                (layoutParams as ViewGroup.MarginLayoutParams).run {
                    width = fragmentResources.resources.getDimensionPixelSize(R.dimen.len_296)
                    layoutParams = this
                }
            }
        }

    }

    /**
     * Rebinds the name editor and preview on every resume, including the return from the cover
     * picker.
     */
    override fun onResume() {
        super.onResume()
        editCardNameFragment.bindCardInfo(cardInfo, "setCardInformation","accessCardName")
        refreshCardView()
    }
}
