package sdk

/**
 * Card data that the wallet hands to the card SDKs: the id of a card item and the ids of the
 * views that make up a card face.
 */
interface SdkBridge {
    fun getCardId(args: Map<String, Any?>?): String?

    fun getCardViewIds(): MutableList<Int>
}
