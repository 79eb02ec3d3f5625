/*
 * Room DAO for the CardCoverPo table: reads every cover, unordered or sorted by groupId then id,
 * looks one up by id, and inserts, updates or deletes covers, with both insert methods replacing
 * any row whose key clashes.
 */
package com.oplus.accesscard.data.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.oplus.accesscard.data.db.CardCoverPo

/**
 * Room generates the implementation; none of these methods is suspend, so each call runs its query
 * on the calling thread.
 */
@Dao
interface CardCoverDao {
    /**
     * 获取所有卡面
     */
    @Query("SELECT * FROM CardCoverPo")
    fun getAllCovers(): List<CardCoverPo>

    /**
     * 插入卡面，冲突则替换
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAllCovers(cardInfo: List<CardCoverPo>)

    /**
     * 删除一个卡面
     */
    @Delete
    fun deleteCover(cardInfo: CardCoverPo)

    /**
     * 插入一个卡面，冲突则替换
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertCover(cardInfo: CardCoverPo)

    /**
     * 根据卡面id获取指定id的卡面
     */
    @Query("SELECT * FROM CardCoverPo WHERE id = :coverId")
    fun getCoverById(coverId: String): CardCoverPo?

    /**
     * 获取所有的卡面，按分组id和卡面id升序排序
     */
    @Query("SELECT * FROM CardCoverPo ORDER BY groupId,id ASC")
    fun getAllCoversOrdered(): List<CardCoverPo>

    /**
     * 更新卡面
     */
    @Update
    fun updateCover(cardInfo: CardCoverPo)
}
