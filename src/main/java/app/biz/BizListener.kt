/*
 * Contract for binding a bizId to a position and clearing that position.
 */
package app.biz

interface BizListener {
    fun bindBizId(position: Int, bizId: String)

    fun getBizId(): String

    fun clearPosition(position: Int)
}
