/*
 * Contract for a step that can pause a tap and resolve it later.
 */
package com.oplus.accesscard.nfc_card.widget

interface ClickInterceptor {
    fun shouldIntercept(): Boolean
    fun intercept(callback: (Boolean) -> Unit)
}
