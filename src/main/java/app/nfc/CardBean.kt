package app.nfc

import accesscard.nfc.HexUtils

data class CardBean(
    var atqa: ByteArray,
    var sak: ByteArray,
    var uid: ByteArray
) {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore halted and retryCount.
     */
    var halted: Boolean = false
    var retryCount: Int = 0

    companion object {
        // Builds a card from hex strings; note the parameter order differs from the constructor.
        fun fromHex(uid: String?, sak: String?, atqa: String?): CardBean {
            return CardBean(
                atqa = HexUtils.hexToBytes(atqa),
                sak = HexUtils.hexToBytes(sak),
                uid = HexUtils.hexToBytes(uid)
            )
        }
    }
}
