/*
 * Holds string constants named as URL keys. @JvmField exposes each one as a static field, so Java
 * callers read it directly instead of through a getter.
 */
package app.config6

object UrlConfig {

    @JvmField
    val CARD_URL: String = "cardUrl_0718"

    @JvmField
    val ID_CARD_URL: String = "idCardUrl_0718"

    @JvmField
    val H5_URL: String = "H5Url_0814"

    @JvmField
    val WRAP_URL: String = "wrapUrl_0718"

    @JvmField
    val CFG_URL: String = "cfgUrl_0718"

    @JvmField
    val STAT_URL: String = "statUrl_0718"

    @JvmField
    val PAY_CARD_URL : String = "payCard_0718"

    @JvmField
    val USER_URL : String = "userUrl_0718"
}
