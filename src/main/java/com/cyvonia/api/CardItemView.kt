/*
 * Creates a card View from a Context; bindView then fills a possibly null view from possibly null
 * card data.
 */
package com.cyvonia.api

import android.content.Context
import android.view.View

interface CardItemView {

    fun createView(context: Context): View

    fun bindView(view: View?, dto: INfcCardService.NfcCardInfoDto?)
}
