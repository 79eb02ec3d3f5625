/*
 * Settings TapDatabase uses to open, create and guard its database.
 */
package com.oplus.nearx.database

class DatabaseConfig @JvmOverloads constructor(
    val dbName: String,
    val dbVersion: Int,
    val dbTableClasses: Array<Class<*>>,
    internal val mainIOCheck: Boolean = false
)
