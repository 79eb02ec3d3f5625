package app.util6

import android.icu.util.ULocale

/**
 * The region a language is most used in (its likely region, e.g. "in" -> "ID", "th" -> "TH"),
 * sent as the request's language tag; "" for a language without one.
 */
object LanguageMap {
    @JvmStatic
    fun getRegionMark(language: String?): String {
        if (language.isNullOrEmpty()) {
            return ""
        }
        return ULocale.addLikelySubtags(ULocale(language)).country.orEmpty()
    }
}
