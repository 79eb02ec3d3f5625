/*
 * Callbacks a card view uses to show a card's detail with a pre-check flag, query or remove cards
 * by id, and render code images as nullable bitmaps.
 */
package com.cyvonia.home.viewmodel

import android.graphics.Bitmap
import app.json.BaseCardDto

interface CardViewCallback {
    fun showCardDetail(cardId: String, detail: BaseCardDto, preCheck: Boolean)
    fun showDetail(detail: BaseCardDto, preCheck: Boolean)
    fun query(cardId: String)
    fun setCardType(type: String)
    fun getCardDefaultImage(subTypeName: String)
    fun createCodeImage(content: String, codeType: String): Bitmap?
    fun removeCard(cardId: String)
}
