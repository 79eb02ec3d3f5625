/*
 * Holds one upgrade check result (channel, forced flag, message, app and market package names)
 * plus shared string constants for upgrade modes, stores and the wallet channel.
 */
package app.upgrade2

  data class AppUpgradeInfoVo(
    val channel: String,
    val isForceUpdate: Boolean,
    val updateMessage: String,
    val appPackageName: String,
    val marketPackageName: String
) {
    companion object {
        const val MODE_PROMPT = "PROMPT"
        const val MODE_FORCE = "FORCE"
        const val MODE_UNFORCED = "UNFORCED"
        const val STORE_GOOGLE_PLAY = "Google Play"
        const val STORE_OPPO = "OPPO store"
        const val WALLET_CHANNEL = "wallet"
    }
}
