/*
 * A data class holding a return status plus top-up and transaction record lists.
 */
package app.transaction

data class MutationResultDto(
    val returnStatus: String,
    val topUpRecords: List<TransactionRecordDto>,
    val transactionRecords: List<TransactionRecordDto>
)
