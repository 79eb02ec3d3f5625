/*
 * Maps an integer card style code to the drawable used as the card background and to the color
 * used as its tint. The codes live in two nested interfaces, six legacy ones and six V2 ones. Both
 * lookup functions take a nullable code and have an else branch, so every input, including null or
 * an unknown value, yields some resource id.
 */
package com.oplus.accesscard.nfc_card.utils

import com.oplus.access_card.R

/**
 * 卡片样式分组（静态外观相关：背景/染色等）。
 */
class CardStyle {

    /**
     * 定义 Card 背景的标识（通用、非版本相关）。
     */
    interface CardTypeLegacy {
        companion object {
            // 绿色
            const val typeGreen: Int = 0x01
            // 橙色
            const val typeOrange: Int = 0x02
            // 黄色
            const val typeYellow: Int = 0x03
            // 蓝色
            const val typeBlue: Int = 0x04
            // 天蓝
            const val typeAzure: Int = 0x05
            // 紫色 Violet
            const val typeViolet: Int = 0x06
        }
    }

    interface CardTypeV2 : CardTypeLegacy {
        companion object {
            // V2 样式
            const val typeGreenV2: Int = 0xC9
            const val typeOrangeV2: Int = 0xCA
            const val typeYellowV2: Int = 0xCB
            const val typeBlueV2: Int = 0xCC
            const val typeAzureV2: Int = 0xCD
            const val typeVioletV2: Int = 0xCE
        }
    }

    companion object {
        /**
         * Default style code; it names the same blue V2 background that getCardBackground returns
         * for null or unknown codes.
         */
        const val DEFAULT_CARD_TYPE: Int = CardTypeV2.typeBlueV2

        /**
         * Covers all twelve codes, legacy and V2, each with its own drawable; null and any other
         * value, for example 0x07, fall to card_bg_blue_v2.
         */
        fun getCardBackground(CardType: Int?): Int {
            return when (CardType) {
                CardTypeLegacy.typeGreen -> R.drawable.card_bg_green
                CardTypeLegacy.typeOrange -> R.drawable.card_bg_orange
                CardTypeLegacy.typeYellow -> R.drawable.card_bg_yellow
                CardTypeLegacy.typeBlue -> R.drawable.card_bg_blue
                CardTypeLegacy.typeAzure -> R.drawable.card_bg_azure
                CardTypeLegacy.typeViolet -> R.drawable.card_bg_violet
                CardTypeV2.typeGreenV2 -> R.drawable.card_bg_green_v2
                CardTypeV2.typeOrangeV2 -> R.drawable.card_bg_orange_v2
                CardTypeV2.typeYellowV2 -> R.drawable.card_bg_yellow_v2
                CardTypeV2.typeBlueV2 -> R.drawable.card_bg_blue_v2
                CardTypeV2.typeAzureV2 -> R.drawable.card_bg_azure_v2
                CardTypeV2.typeVioletV2 -> R.drawable.card_bg_violet_v2
                else -> R.drawable.card_bg_blue_v2
            }
        }

        /**
         * Only the six legacy codes have their own tint; V2 codes and null land in the else
         * branch, so getCardTint(CardTypeV2.typeBlueV2) returns tint_green, not tint_blue.
         */
        fun getCardTint(cardType: Int?): Int {
            return when (cardType) {
                CardTypeLegacy.typeGreen -> R.color.tint_green
                CardTypeLegacy.typeOrange -> R.color.tint_orange
                CardTypeLegacy.typeYellow -> R.color.tint_yellow
                CardTypeLegacy.typeBlue -> R.color.tint_blue
                CardTypeLegacy.typeAzure -> R.color.tint_azure
                CardTypeLegacy.typeViolet -> R.color.tint_violet
                else -> R.color.tint_green
            }
        }
    }
}
