/*
 * Shows a card number and balance in the inflated card layout; bindCard formats both values with
 * the two helpers before setting them on the bound views.
 */
package com.cyvonia.nfccard.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.cyvonia.nfccard.databinding.ViewCardPrivetecBinding
import kotlin.text.Regex

class PrivetecCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val binding: ViewCardPrivetecBinding =
        ViewCardPrivetecBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Format card number with spaces every 4 digits.
     */
    fun formatCardNumber(cardNumber: String): String {
        val clean = cardNumber.replace(" ", "")
        // Each run of four characters gets a trailing space, and trim drops the last one, so
        // "12345678" becomes "1234 5678" and "123456" becomes "1234 56".
        return clean.replace(Regex("(.{4})"), "$1 ").trim()
    }

    /**
     * Format balance with dots as thousands separator: "579.000.00"
     */
    fun formatBalance(balance: String): String {
        val parts = balance.split(".")
        val integerPart = parts[0]
        val decimalPart = if (parts.size > 1) ".${parts[1]}" else ""

        // The lookahead adds a dot after any digit followed by whole groups of three digits up to
        // the end, so "579000" becomes "579.000".
        val formatted = integerPart.replace(Regex("(\\d)(?=(\\d{3})+$)"), "$1.")
        return formatted + decimalPart
    }

    fun bindCard(cardNumber: String, balance: Int) {
        binding.cardNumber.text = formatCardNumber(cardNumber)
        // An Int string has no decimal point, so only the integer part is grouped here.
        binding.balance.text = formatBalance(balance.toString())
    }
}
