/*
 * Collects the string names that both sides of the card data calls share: the package name and app
 * id, the method names for card insert, update, delete, query, swipe, cover, version and
 * bulk-replace operations, and the keys under which card info, lists, ids, the database version,
 * preference entries and the result are passed.
 */
package accesscard.api

object CardApiConstants {
    const val packageName = "com.oplus.accesscard"
    const val appId = "10000001"

    const val insertMethod = "insertNfcCard"
    const val updateMethod = "updateNfcCard"
    const val deleteMethod = "deleteNfcCard"
    const val queryListMethod = "queryNfcCardList"
    const val queryByUidMethod = "queryNfcCardByUid"
    const val queryByIdMethod = "queryNfcCardById"
    const val updateSwipeMethod = "updateCurSwipeCard"
    const val queryCoverListMethod = "queryNfcCardCoverList"
    const val queryDbVersionMethod = "queryDBVersion"
    const val clearAndInsertMethod = "clearAndInsertCardList"

    const val setValueMethod = "setValue"
    const val getValueMethod = "getValue"

    const val infoKey = "info"
    const val cardListKey = "cardList"
    const val dbVersionKey = "dbVersion"
    const val cardUidKey = "cardUid"
    const val cardIdKey = "cardId"

    const val spKeyName = "spKey"
    const val spValueName = "spValue"
    const val spDefaultName = "spDefault"


    const val resultKey = "result"
}
