/*
 * Shared string keys and names for the smart-button code, plus HELPER_SIMPLE_NAME, the simple
 * class name of RlmDoubleClickPowerSettingHelper that the three observers use as their log tag.
 */
package com.oplus.accesscard.nfc_card.nfc

const val SMART_BUTTON_SWITCH_KEY = "oplus_power_smart_button_switch"
const val SMART_BUTTON_PRESS_SWITCH_KEY = "oplus_power_smart_button_press_switch"
const val SMART_BUTTON_PRESS_SCENES_KEY = "oplus_power_smart_button_press_scenes"
const val SMART_BUTTON_CHECK_FEATURE = "oplus.software.check_smart_button_open"
const val SETTINGS_DOUBLE_POWER_KEY_ACTION = "com.android.settings.smartkey_double_power_key"
const val WALLET_ACCESSCARD_SWITCH_KEY = "smart_button_wallet_accesscard_switch"
val HELPER_SIMPLE_NAME: String = RlmDoubleClickPowerSettingHelper::class.java.simpleName
