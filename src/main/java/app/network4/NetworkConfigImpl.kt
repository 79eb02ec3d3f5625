/*
 * Supplies the network layer, through ClientInfo, with the app id, channel slots, cipher name,
 * public key, AES key and session ticket. The key source depends on NetworkServices.isEnabled.
 * When it is true, getKey returns a key derived once from ElnoLinTeeAgent and cached in memory.
 * When it is false, getKey returns an AES key kept in shared preferences, which is regenerated
 * after a week or when it is empty. The session ticket, the stored key and its update time live in
 * shared preferences. The two derived keys are cached in fields that can also be set from outside.
 */
package app.network4

import app.addon.ClientInfo
import app.event.AppConfig
import app.storage.SharedPrefsHelper
import app.util2.ByteCodec
import app.util6.AesUtils
import app.util6.EnvDelegate
import app.util6.Logger
import app.elnolin.ElnoLinTeeAgent
import account.session.RegionConfig
import account.session.ServiceLocator

import android.text.TextUtils
import android.util.Log
import android.util.SparseArray

object NetworkConfigImpl : ClientInfo {

    @JvmField
    val TAG = "NetworkConfigImpl"

    // 环境开关开启时使用的公钥
    const val PUBLIC_KEY_PRIMARY: String =
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAz0k5kD081fgLPsQalJq+r\n" +
        "FVA1QMHkQPxBAUQmgGx5tJ76tcCFpo92dUzhrlGv6AO8n7irZcTgv3FJcYex/xl/sfk4p/R8TwDHq3oc8aAaNH1Bxj5EeIQPDo1C\n" +
        "Qj0ZHlIsWwFagnvT1JiIgnhtzvAUYAoL/zeKfBAMz/MuVu/e8Y7TmuAcUXYqjctQHUvsyj5hl/mPnukWMKj1ZHZeL/A7+CSvDN0S\n" +
        "Y1uHWmG0Tp1RZs6p+SJjGVofMst1jTkn7FwUFCfUzotF5+hkuTvBWLep+xRc6rvVpHYkASN7Ft6Z4tc00m+jsHtkQknxJRMZsi+gQ\n" +
        "XJJhzJ83ny3DX9G5F3fQIDAQAB"

    /**
     * Empty means not yet derived; the field is volatile so that a value written inside the lock
     * in getAesKeyV2 is seen by the unlocked fast-path read on other threads.
     */
    @Volatile
    private var AES_KEY_V2 = ""

    // 环境开关关闭时使用的公钥
    const val PUBLIC_KEY_FALLBACK: String =
        "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAv3GjIX3Jt\n" +
        "rS8amWhiFO/Zqzzhw9L8usE+Pa9UiWVhq+nyR0KzzLSidHRDv8K2uK0513uNtGVv1JpblwOlB2BnUZMv7\n" +
        "8YMgKpXC9o0ZFw2jnB1CUP93RkSs3ADCb/ZXGg5HMCSdVcDc8txX//z5ZIBoiKhwMeFG/+XskIyk4Koot\n" +
        "Qhcfm/FQwZy+Yr9/Fwqm2i6gh3wYCuyLZttkza9hKn1HtAN8G1sSRa7wyVG0F02ANbu4AXIngOx1DF/XE\n" +
        "W0bu+VmGv5NcsrrOBqmAABg185AasTo6koQobQBIVxKpJRE8Nj2P8xTtM0MZPsSKunfoyfFOW3OQWs97V\n" +
        "YIxEo19fQIDAQAB"
    /**
     * Shared preference keys for the stored AES key, the session ticket and the key update time.
     */
    const val AES_KEY_STORE_KEY = "a_k_1017"
    const val SESSION_TICKET_KEY = "s_t_k_1017"
    const val LAST_UPDATE_TIME_KEY = "l_u_t_k_1017"

    // 一周刷新一次密钥
    const val KEY_REFRESH_INTERVAL_MS = 7 * 24 * 60 * 60 * 1000L

    // pay的ID使用的AES KEY
    private var PAY_ID_AES_KEY = ""

    override fun setSessionTicket(ticket: String?) {
        // A null ticket is ignored and an unchanged ticket is not written again; an empty string
        // is stored, which is how refreshAesKey clears the ticket.
        if (null != ticket && getSessionTicket() != ticket) {
            SharedPrefsHelper.setValue(SESSION_TICKET_KEY, ticket)
        }
    }

    override fun getId(): String = AppConfig.getAppId()

    override fun getSlots(): SparseArray<String> = AppConfig.getChannelMap()

    override fun getCipherName(): String {
        return if (NetworkServices.isEnabled()) "CLOUD_GCM_CIPHER" else ""
    }

    /**
     * Regenerates the stored AES key only when NetworkServices.isEnabled is false; otherwise it
     * does nothing.
     */
    override fun reset() {
        if (!NetworkServices.isEnabled()) {
            refreshAesKey()
        }
    }

    override fun getKey(): String {
        return if (NetworkServices.isEnabled()) getAesKeyV2() else getAesKey()
    }

    override fun getValue(): String {
        return getPublicKey()
    }

    override fun getSessionTicket(): String {
        return SharedPrefsHelper.getValue(SESSION_TICKET_KEY, "")
    }

    fun getAesKey(): String {
        var aesKey: String
        // reset is called when more than a week has passed since the last update; with no recorded
        // time, the default 0 makes the difference larger than a week, so the first call resets.
        // Otherwise an empty stored key also triggers reset.
        if (System.currentTimeMillis() - getLastUpdateTime() > KEY_REFRESH_INTERVAL_MS) {
            reset()
            aesKey = SharedPrefsHelper.getValue(AES_KEY_STORE_KEY, "")
        } else {
            aesKey = SharedPrefsHelper.getValue(AES_KEY_STORE_KEY, "")
            if (TextUtils.isEmpty(aesKey)) {
                reset()
                aesKey = SharedPrefsHelper.getValue(AES_KEY_STORE_KEY, "")
            }
        }
        return aesKey
    }

    fun getAesKeyV2(): String {
        if (!TextUtils.isEmpty(AES_KEY_V2)) {
            return AES_KEY_V2
        }

        // Double-checked locking: the second empty test inside the lock stops two threads that
        // both saw an empty key from deriving it twice.
        synchronized(this) {
            if (!TextUtils.isEmpty(AES_KEY_V2)) {
                return AES_KEY_V2
            }

            val cipherMaterial = ElnoLinTeeAgent.getCipherMaterial(
                ServiceLocator.getRegionConfig().getPublicKey())

            // The material from ElnoLinTeeAgent is turned into a string with ByteCodec before it
            // is cached.
            val key = ByteCodec.encode(cipherMaterial)
            Logger.debug(TAG, "getAesKeyV2")
            AES_KEY_V2 = key
        }

        return AES_KEY_V2
    }

    fun getCachedAesKeyV2(): String {
        return AES_KEY_V2
    }

    fun getCachedPayIdAesKey(): String {
        return PAY_ID_AES_KEY
    }

    fun getPublicKey(): String {
        var publicKey: String
        // Chooses between the two embedded public keys by the EnvDelegate switch, not by
        // NetworkServices.isEnabled.
        if (EnvDelegate.instance.isEnabled()) {
            publicKey = PUBLIC_KEY_PRIMARY
        } else {
            publicKey = PUBLIC_KEY_FALLBACK
        }
        return publicKey
    }

    fun getLastUpdateTime(): Long {
        return SharedPrefsHelper.getValue(LAST_UPDATE_TIME_KEY, 0L)
    }

    fun getPayIdAesKeyV2(): String {
        // Uses the same cache-on-first-use pattern as getAesKeyV2, but without a lock; the
        // material comes from a region public key looked up with the region's app secret.
        if (!TextUtils.isEmpty(PAY_ID_AES_KEY)) {
            return PAY_ID_AES_KEY
        }

        val publicKey = ServiceLocator.getRegionConfig().getPublicKey(ServiceLocator.getRegionConfig().getAppSecret())

        val payId = ElnoLinTeeAgent.getCipherMaterial(publicKey)
        val b64Key = ByteCodec.encode(payId)
        Logger.debug(TAG, "gevIvcPFIwpHhrC8")

        PAY_ID_AES_KEY = b64Key
        return b64Key
    }

    fun getTag(): String = TAG

    /**
     * Overwrites the cached key directly; setting an empty string makes the next getAesKeyV2 call
     * derive the key again.
     */
    fun setCachedAesKeyV2(aesKey: String) {
        AES_KEY_V2 = aesKey
    }

    /**
     * Setting an empty string here makes the next getPayIdAesKeyV2 call derive the key again.
     */
    fun setCachedPayIdAesKey(PAY_ID_AES_KEY: String) {
        this.PAY_ID_AES_KEY = PAY_ID_AES_KEY
    }

    fun setLastUpdateTime(time: Long) {
        SharedPrefsHelper.setValue(LAST_UPDATE_TIME_KEY, time)
    }

    fun refreshAesKey() {
        // If key generation throws, the error is logged and an empty key is stored, which makes
        // the next getAesKey call reset again.
        var aesKey: String = try {
            AesUtils.generateAesKey(0x100)
        } catch (exception: Exception) {
            Log.e("NetworkConfigImpl", "updateAesKey exception: " + exception.message)
            ""
        }

        // A generated key longer than 32 characters is cut to its first 32.
        if (aesKey.length > 32) {
            aesKey = aesKey.substring(0, 32)
        }

        // The timestamp is written even when generation failed, so the weekly check restarts from
        // now.
        setLastUpdateTime(System.currentTimeMillis())
        SharedPrefsHelper.setValue(AES_KEY_STORE_KEY, aesKey)

        // Clears the stored session ticket whenever it is not already empty.
        setSessionTicket("")
    }
}
