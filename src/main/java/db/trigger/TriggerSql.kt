/*
 * Builds a SQLite "create trigger if not exists" statement from a name, table, before or after
 * timing, operation code, optional condition and body. buildSql returns null when the name, table
 * or body is empty, or when the operation code is unknown.
 */
package db.trigger

import android.text.TextUtils

  class TriggerSql (
    val mName: String,
    val mTableName: String,
    val mWhen: String,
    val mDoSql: String,
    val isAfter: Boolean,
    val mOperationType: Int
) {
    companion object {
      const val OP_INSERT = 0
     const val OP_UPDATE = 1
      const val OP_DELETE = 2
    }

    /**
     * Maps codes 0 to 2 to clause fragments that end in a space, so the table name can follow
     * directly; any other code gives null, which makes buildSql return null.
     */
    fun describeOperation(operationType: Int): String? {
      return when (operationType) {
          OP_INSERT -> "insert on "
          OP_UPDATE -> "update on "
          OP_DELETE -> "delete on "
          else -> null
      }
    }

    fun buildSql(): String? {
      if (TextUtils.isEmpty(this.mName) || TextUtils.isEmpty(this.mTableName) || TextUtils.isEmpty(this.mDoSql)) {
          return null
      }
      val operation = describeOperation(this.mOperationType)
      if (TextUtils.isEmpty(operation)) {
          return null
      }
      val builder = StringBuilder()
      builder.append("create trigger if not exists ").append(this.mName)
      val timing = if (this.isAfter) " after " else " before "
      builder.append(timing).append(operation).append(this.mTableName).append(" for each row")
      // mWhen is inserted verbatim after "for each row", so it must carry its own when keyword.
      if (!TextUtils.isEmpty(this.mWhen)) {
          builder.append(" ").append(this.mWhen)
      }
      // Example: name t1, table user, after, OP_DELETE, empty mWhen and body "delete from log"
      // give "create trigger if not exists t1 after delete on user for each row begin delete from
      // log; end;".
      builder.append(" begin ").append(this.mDoSql).append("; end;")
      return builder.toString()
    }
}
