/*
 * Event keys sent when the card-selection, card-use and custom-card screens finish.
 */
package app.feedback

object CardEvents {
    /**
     * 选择卡片完成
     */
    const val ADD_CARD_FINISH: String = "AddCardActivity_Finish"

    const val USE_SCREEN_FINISH: String = "CustomCardUseActivity_Finish"

    const val ADD_CUSTOM_CARD_FINISH: String = "AddCustomCardActivity_Finish"
}
