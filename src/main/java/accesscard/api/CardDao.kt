/*
 * Declares suspend operations on CardInfo records and on key-value settings. Implementers must
 * supply the single-record, query and setting methods, while the two bulk methods have defaults.
 */
package accesscard.api

import com.oplus.accesscard.data.db.CardInfo

interface CardDao {
    suspend fun insertCard(cardInfo: CardInfo): Long?
    suspend fun deleteById(id: Long): Boolean
    suspend fun deleteCard(cardInfo: CardInfo): Boolean
    suspend fun updateCard(cardInfo: CardInfo): Boolean
    suspend fun queryById(id: Long): CardInfo?
    suspend fun queryByUid(uid: String): CardInfo?
    suspend fun queryAll(): List<CardInfo>?
    suspend fun setValue(key: String, value: String): Boolean
    suspend fun getValue(key: String, def: String): String
    suspend fun queryDbVersion(): Int
    /**
     * By default nothing is inserted and an empty list comes back, so callers get no ids unless an
     * implementer overrides this.
     */
    suspend fun insertCards(cardInfo: List<CardInfo>): List<Long?> {
        return emptyList()
    }

    /**
     * 默认不支持，返回 false
     */
    suspend fun clearAndInsert(dbVersion: Int, cardInfo: List<CardInfo>): Boolean {
        return false
    }
}
