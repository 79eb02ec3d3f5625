/*
 * Holds one page of transaction records, with paging totals, a last-position string and a nullable
 * record list.
 */
package transaction.history

data class TransactionHistoryListVo<T: TransactionRecord>(val totalPage: Int, val totalCount: Int, val lastPosition: String, val data: List<T>?, var getDataType: Int = 0)
