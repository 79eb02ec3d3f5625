/*
 * Lets the user rename an NFC card, pick its type from chips, and save the result. onCreate reads
 * the CardInfo extra, sets up the toolbar and back handling, and hosts EditCardNameFragment. It
 * then wires the listeners and the keyboard-inset padding, and onResume hands the CardInfo to the
 * fragment. The fragment callbacks and the Save handler all change the same cardInfo object in
 * place. Save sends it to vm.updateCard, and the activity closes only when vm.updateResult emits.
 */
package com.oplus.accesscard.nfc_card.card.ui.activity

import android.graphics.Insets
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import com.coui.appcompat.toolbar.COUIToolbar
import com.oplus.access_card.R
import com.oplus.access_card.databinding.ActEditCardNameBinding
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.nfc_card.base.BaseActivity
import com.oplus.accesscard.nfc_card.card.observer.BackPressedCallbackObserver
import com.oplus.accesscard.nfc_card.card.ui.fragment.EditCardNameFragment
import com.oplus.accesscard.nfc_card.card.ui.modle.CardSettingViewModel
import com.oplus.accesscard.nfc_card.utils.NfcCardNavigator
import com.oplus.accesscard.nfc_card.utils.NfcFoldingSettings
import com.oplus.accesscard.nfc_card.utils.StatusBarUtils
import ui.util.setSafeClickListener as clickTint
import app.analytics2.Analytics

class NFCCardEditNameActivity : BaseActivity() {

    /**
     * Assigned first in onCreate, so initListeners, bindInsetsListener and onCardWidthChanged must
     * only run after that point.
     */
    private lateinit var binding: ActEditCardNameBinding
    private var toolbar: COUIToolbar? = null
    /**
     * Null when the intent lacks the "nfc_card_info" extra; the safe calls then skip both the name
     * update and the chip update.
     */
    private var cardInfo: CardInfo? = null

    /**
     * Created lazily on first access, which is the updateResult observe call in initListeners.
     */
    private val vm by lazy { ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[CardSettingViewModel::class.java] }
    /**
     * A single instance is created with the activity, so the listeners set here and the
     * getInputText calls all reach the fragment placed in fragment_container.
     */
    private val editFragment = EditCardNameFragment()
    /**
     * Holds the root's bottom padding from before the insets listener, so it can be restored when
     * the keyboard hides.
     */
    private var savedPaddingBottom = 0

    private fun initListeners() {
        binding.nextSave.clickTint {
            // Null text fails the check because null == false is false; whitespace-only text such
            // as "  " is also not saved.
            if (editFragment.getInputText()?.isBlank() == false) {
                cardInfo?.cardName = editFragment.getInputText()
                val data = HashMap<String, String>().apply {
                    put("moduleType", "editCardName")
                    put("buttonType", "save")
                    put("displayName", "保存")
                    put("cardName", "${cardInfo?.cardName.orEmpty()}")
                }
                Analytics.trackPageClick("editCardNamePage", data)
                // The update runs through the view model, and the screen stays open until
                // updateResult fires.
                cardInfo?.let { vm.updateCard(this, it) }
            }
        }
        // Any emitted value closes the screen; the value itself is not checked.
        vm.updateResult.observe(this) {
            NfcCardNavigator.closeActivity(this)
        }
        editFragment.nameListener = {
            binding.nextSave.isEnabled = it.isNotEmpty()
        }
        editFragment.chipListener = { index, item ->
            cardInfo?.cardType = index
        }
    }

    /**
     * Only the Save button width changes: 320-dimension wide in folding mode, 296-dimension
     * otherwise; the other layout params stay as they were.
     */
    override fun onCardWidthChanged(cardWidth: Int) {
        val isFolding = NfcFoldingSettings.isFoldingModeOn(this)
        if (isFolding) {
            binding.nextSave?.apply {
                val params = layoutParams as ViewGroup.MarginLayoutParams
                params.width = this@NFCCardEditNameActivity.resources.getDimensionPixelSize(R.dimen.len_320)
                layoutParams = params
            }
        } else {
            binding.nextSave?.apply {
                val params = layoutParams as ViewGroup.MarginLayoutParams
                params.width = this@NFCCardEditNameActivity.resources.getDimensionPixelSize(R.dimen.len_296)
                layoutParams = params
            }
        }
    }

    private fun bindInsetsListener(v: View?) {
        v?.let { view ->
            savedPaddingBottom = view.paddingBottom
            view.setOnApplyWindowInsetsListener { v, insets ->
                val compat = WindowInsetsCompat.toWindowInsetsCompat(insets, v)
                val ime: Insets = compat.getInsets(WindowInsetsCompat.Type.ime()).toPlatformInsets()
                val visible = compat.isVisible(WindowInsetsCompat.Type.ime())
                val systemBars: Insets = compat.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.navigationBars()).toPlatformInsets()

                // With the keyboard shown, the bottom padding is the IME inset minus the
                // navigation bar inset, for example 900 − 120 = 780 px. The scroll to the bottom
                // is posted so it runs after the new padding is laid out.
                val newBottom = if (visible) {
                    val scrollView = v.findViewById<NestedScrollView>(R.id.scrollView)
                    scrollView.post {
                        scrollView.fullScroll(View.FOCUS_DOWN)
                    }
                    ime.bottom - systemBars.bottom
                } else {
                    savedPaddingBottom
                }
                v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, newBottom)
                // Returns the insets unchanged, so child views still receive them.
                insets
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActEditCardNameBinding.inflate(layoutInflater)
        // The two-argument getSerializableExtra form is only available on API 33 and later.
        cardInfo = intent.getSerializableExtra("nfc_card_info", CardInfo::class.java)
        setContentView(binding.root)
        initResponsiveLayout()
        // System back logs exittype "2" and calls finish directly; the toolbar arrow below logs
        // "1" and closes through NfcCardNavigator.
        BackPressedCallbackObserver(this, true) {
            HashMap<String, String>().apply {
                put("exittype", "2")
                Analytics.trackPageExit("editCardNamePage", this)
            }
            finish()
        }
        toolbar = binding.toolbar
        toolbar?.run {
            setBackgroundColor(this.resources.getColor(R.color.translucent, null))
            setIsTitleCenterStyle(false)
            setTitle(R.string.nfc_ac_edit_card_title)
            setNavigationIcon(com.support.appcompat.R.drawable.coui_back_arrow)
            setNavigationContentDescription(R.string.nfc_default_setting_neg)
            setNavigationOnClickListener {
                HashMap<String, String>().apply {
                    put("exittype", "1")
                    Analytics.trackPageExit("editCardNamePage", this)
                }
                NfcCardNavigator.closeActivity(this@NFCCardEditNameActivity)
            }
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        StatusBarUtils.setTransparentStatusBar(this)
        val statusBarView = createStatusBarView()
        // Index 0 places the status-bar spacer before all other children of percentContainer.
        binding.percentContainer.addView(statusBarView, 0, statusBarView.layoutParams)
        supportFragmentManager.beginTransaction().replace(
            R.id.fragment_container, editFragment, EditCardNameFragment::class.java.simpleName
        ).commit()
        initListeners()
        // Runs after setContentView, so binding.root is already attached and its current bottom
        // padding is the one saved.
        bindInsetsListener(binding.root)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume and passes the current cardInfo, including any chip changes already
        // applied to it.
        editFragment.bindCardInfo(cardInfo, "editCardNamePage", "editCardName")
    }
}
