/*
 * Lets the user name an access card, either by typing into a length-limited input with a live
 * character counter or by tapping one of three location chips that act as a single-choice group.
 * initView must run first: it builds the chips and sets up the input that the other methods use.
 * Typed edits go out through nameListener, and chip taps go out through chipListener. bindCardInfo
 * logs a page view and then restores a saved card's name and chip. selectedChip is the state
 * shared between the click handler and bindCardInfo.
 */
package com.oplus.accesscard.nfc_card.card.ui.fragment

import app.analytics2.Analytics
import android.text.Editable
import android.text.InputFilter
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatEditText
import ui.util.setSafeClickListener as setOnSingleClickListener
import color.ColorUtils
import com.coui.appcompat.cardview.COUICardView
import com.coui.appcompat.chip.COUIChip
import com.coui.appcompat.edittext.COUIInputView
import com.google.android.material.chip.ChipGroup
import com.oplus.access_card.R
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.nfc_card.base.BaseFragment
import com.support.appcompat.R as SupportR
import fontscale.FontScaleUtil

class EditCardNameFragment : BaseFragment() {

    private var cardView: COUICardView? = null
    private var chipGroup: ChipGroup? = null
    private var inputView: COUIInputView? = null
    private var editText: AppCompatEditText? = null
    /**
     * The one chip currently shown as checked. It is null until a click or bindCardInfo sets it.
     */
    private var selectedChip: COUIChip? = null
    private var homeChip: COUIChip? = null
    private var districtChip: COUIChip? = null
    private var companyChip: COUIChip? = null

    /**
     * Receives the whole current text after each change the input view reports.
     */
    var nameListener: ((String) -> Unit)? = null
    /**
     * Receives the chip's type (1, 2 or 3, as passed in initView) and its label. It fires only
     * from a chip click.
     */
    var chipListener: ((Int, String) -> Unit)? = null

    override fun getLayoutResId(): Int {
        return R.layout.frg_edit_card_name
    }

    override fun getLogTag(): String {
        return "EditCardNameFragment"
    }

    override fun initView(rootView: View?) {
        cardView = rootView?.findViewById(R.id.background_cardview)
        chipGroup = rootView?.findViewById(R.id.set_card_chip_group)
        // Clears any chips already in the group so a repeated initView does not add duplicates.
        chipGroup?.removeAllViews()

        homeChip = makeSingleChip(1, R.string.nc_set_card_loc_home)
        chipGroup?.addView(homeChip)

        districtChip = makeSingleChip(2, R.string.nc_set_card_loc_district)
        chipGroup?.addView(districtChip)

        companyChip = makeSingleChip(3, R.string.nc_set_card_loc_company)
        chipGroup?.addView(companyChip)

        // On a repeated initView this unchecks the chip left over from the previous build.
        selectedChip?.isChecked = false

        inputView = rootView?.findViewById(R.id.set_card_name)
        editText = inputView?.editText
        // The default name is set before the change listener is registered below, so it does not
        // reach onEditTextChanged.
        editText?.setText(R.string.nc_set_card_default_name)
        editText?.setHint(R.string.nc_set_card_hint_name)
        // Typed text, pasted text and chip labels set by setText are all cut to 30 characters.
        editText?.filters = arrayOf(InputFilter.LengthFilter(MAX_INPUT_LENGTH))
        editText?.imeOptions = EditorInfo.IME_ACTION_DONE
        inputView?.setOnEditTextChangeListener { editable -> onEditTextChanged(editable) }
    }

    private fun onEditTextChanged(editable: Editable) {
        // For example, 12 characters shows "12/30" in the hint colour. Because the filter stops
        // input at 30, the error colour appears only at exactly "30/30".
        inputView?.maxCount = MAX_INPUT_LENGTH
        val curLength = editable.length
        val maxLength = inputView?.maxCount ?: 0
        val countContent = "$curLength" + "/" + "$maxLength"
        inputView?.countTextView?.run {
            setText(countContent)
            if (editable.length < maxLength) {
                setTextColor(
                    ColorUtils.getAttrColor(
                        context,
                        SupportR.attr.couiColorHintNeutral)
                )
            } else {
                setTextColor(
                    ColorUtils.getAttrColor(
                        context,
                        SupportR.attr.couiColorError)
                )
            }
        }

        nameListener?.invoke(editable.toString())
    }

    fun getInputText(): String? {
        return inputView?.editText?.text?.toString()
    }

    fun getEditTextView(): View? {
        return inputView?.editText
    }

    fun makeSingleChip(
        type: Int, @StringRes text: Int
    ): COUIChip {
        val chip = layoutInflater.inflate(R.layout.item_chip_with_chip_icon, chipGroup, false)
                as COUIChip
        chip.run {
            setText(text)
            isCheckable = true
            // The chip's width is capped at the len_240 dimension.
            maxWidth = resources.getDimensionPixelSize(R.dimen.len_240)
            setBackgroundColor(resources.getColor(SupportR.color.coui_color_container8, null))
        }

        chip.setCheckedBackgroundColor(ColorUtils.getAttrColor(chip.context, SupportR.attr.couiColorContainerTheme))
        chip.setTextColor(chip.resources.getColor(SupportR.color.coui_color_label_primary, null))
        chip.setCheckedTextColor(chip.resources.getColor(SupportR.color.coui_color_label_on_color, null))
        chip.isEnabled = true
        chip.isChecked = false

        if (chip.isChecked) {
            selectedChip = chip
        }

        // Keeps only one chip checked and copies its label into the name field
        chip.setOnSingleClickListener {
            // The click has already toggled the checked state, so only a click that leaves the
            // chip checked is handled.
            if (chip.isChecked) {
                if (selectedChip?.isChecked == true && chip != selectedChip) {
                    // A Material Chip ignores setChecked while it is not checkable, so the old
                    // chip is made checkable again before it is unchecked.
                    selectedChip?.isCheckable = true
                    selectedChip?.isChecked = false
                }
                // This stops a second tap from unchecking the current choice.
                chip.isCheckable = false
                selectedChip = chip

                // Focus is dropped from the input before its text is replaced with the chip label.
                inputView?.clearFocus()
                editText?.setText(chip.text)
                chipListener?.invoke(type, chip.text.toString())
            }
        }

        FontScaleUtil.scaleTextSize(chip, 4)
        return chip
    }

    fun bindCardInfo(cardInfo: CardInfo?, pageId: String, moduleType: String) {
        val map = HashMap<String, String>()
        map["moduleType"] = moduleType
        map["cardName"] = cardInfo?.cardName.orEmpty()
        // The page view is logged even when cardInfo is null, with an empty cardName.
        Analytics.trackPageView(pageId, map)

        if (cardInfo == null) return
        inputView?.editText?.setText(cardInfo.cardName)
        val previousChip = selectedChip
        // These values match the type numbers given to makeSingleChip in initView.
        when (cardInfo.cardType) {
            1 -> selectedChip = homeChip
            2 -> selectedChip = districtChip
            3 -> selectedChip = companyChip
        }
        if (previousChip != selectedChip) {
            // The previous chip is made checkable first so that unchecking it takes effect.
            previousChip?.isCheckable = true
            previousChip?.isChecked = false
        }
        // Checking here goes through no click, so chipListener is not invoked; the chip is then made
        // non-checkable as on a click. A cardType outside 1 to 3 leaves the previous selectedChip and re-checks it.
        selectedChip?.isCheckable = true
        selectedChip?.isChecked = true
        selectedChip?.isCheckable = false
    }

    companion object {
        /**
         * The same limit drives both the input filter and the counter's maximum.
         */
        private const val MAX_INPUT_LENGTH = 30
    }
}
