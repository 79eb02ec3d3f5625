/*
 * Holds one option's title and icon resource IDs and a type string; the companion defines three
 * type values.
 */
package app.wallet.vo

data class AddCustomVo(val titleResId: Int, val iconResId: Int, val type: String) {

    companion object {
        const val TYPE_TAKE_PHOTO = "TYPE_TAKE_PHOTO"
        const val TYPE_PICK_PHOTO = "TYPE_PICK_PHOTO"
        const val TYPE_INPUT_CARD = "TYPE_INPUT_CARD"
    }
}
