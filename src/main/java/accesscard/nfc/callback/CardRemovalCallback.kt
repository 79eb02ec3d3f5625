/*
 * Implements RemovableCallback with an onResult that ignores its success flag, code and package
 * name.
 */
package accesscard.nfc.callback

import com.oplus.accesscard.nfc_card.removable.RemovableCallback

class CardRemovalCallback : RemovableCallback {
    override fun onResult(isSuccess: Boolean, code: Int, packageName: String?) {
    }
}
