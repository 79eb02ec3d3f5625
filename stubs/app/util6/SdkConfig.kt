// Stand-in for the OEM device-identifier SDK (open id service of the system, closed; not rebuilt) that
// StdidUtils reads the DUID from: no such service on this device, so isAvailable() is false and no id is read.
package app.util6

import android.content.Context

object SdkConfig {
    fun isAvailable(): Boolean = false

    fun init(context: Context?) {
    }

    fun getIdResult(context: Context?, key: String): IdResult = IdResult(null)

    class IdResult(private val id: String?) {
        fun getId(): String? = id
    }
}

object SdkConfigKeys {
    const val DUID = "DUID"
}
