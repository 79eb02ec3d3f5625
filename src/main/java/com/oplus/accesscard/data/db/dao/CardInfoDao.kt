/*
 * Room DAO for the CardInfo table: lists, counts and looks up cards by id, nonId or cardName,
 * inserts, updates and deletes them, and marks one card as the current swipe card through the
 * curSwipeCard column.
 */
package com.oplus.accesscard.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

import com.oplus.accesscard.data.db.CardInfo

@Dao
interface CardInfoDao {
    /**
     * 获取所有卡片信息
     */
    @Query("SELECT * FROM CardInfo")
    fun getAllCards(): List<CardInfo>

    /**
     * 删除所有卡片
     */
    @Query("DELETE FROM CardInfo")
    fun deleteAllCards()

    /**
     * 插入所有卡片
     */
    @Insert
    fun insertAllCards(cardInfo: List<CardInfo>) : List<Long>

    /**
     * 插入一个卡片(返回id)
     */
    @Insert
    fun insertCard(cardInfo: CardInfo) : Long

    /**
     * 更新卡片(返回影响行数)
     */
    @Update
    fun updateCard(cardInfo: CardInfo) : Int

    /**
     * 根据卡片名获取指定的卡片信息
     */
    @Query("SELECT * FROM CardInfo WHERE cardName = :cardName")
    fun getCardByName(cardName: String): CardInfo?

    /**
     * 删除一个卡片(返回影响行数)
     */
    @Delete
    fun deleteCard(cardInfo: CardInfo) : Int

    /**
     * 设置默认刷卡卡片(返回影响行数)
     */
    @Query("UPDATE CardInfo SET curSwipeCard = CASE WHEN id = :id THEN 1 WHEN NOT id = :id THEN 0 END")
    fun setCurSwipeCard(id : Long) : Int

    /**
     * 获取当前默认刷卡卡片
     */
    @Query("SELECT * FROM CardInfo WHERE curSwipeCard = 1")
    fun getCurSwipeCard() : CardInfo?

    /**
     * 根据卡片id获取指定id的卡片
     */
    @Query("SELECT * FROM CardInfo WHERE id = :id")
    fun getCardById(id: Long): CardInfo?

    /**
     * 根据卡片唯一id获取指定id的卡片
     */
    @Query("SELECT * FROM CardInfo WHERE nonId = :nonId")
    fun getCardByNonId(nonId: String): CardInfo?

    /**
     * 获取当前条数
     */
    @Query("SELECT count(*) FROM CardInfo")
    fun getCardCount() : Int?

    /**
     * 按逆序查询(id降序的)数据库所有卡片
     */
    @Query("SELECT * FROM CardInfo ORDER BY id DESC")
    fun getAllCardsNewestFirst(): List<CardInfo>
}
