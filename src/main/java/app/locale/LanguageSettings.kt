/*
 * Picks the language tag: RegionUtil.localeTag is returned when it is in the supported list,
 * otherwise the default "id-EN" is returned.
 */
package app.locale

import app.util6.RegionUtil

object LanguageSettings {
    private const val DEFAULT_LANGUAGE: String = "id-EN"

    private val SUPPORTED_LANGUAGES: List<String> = listOf("id-EN", "id-ID")

    fun getDefaultLanguage(): String {
        return DEFAULT_LANGUAGE;
    }

    /**
     * current language
     */
    fun currentLanguage(): String {
        val language = RegionUtil.localeTag
        // Exact, case-sensitive match, so "id-id" would fall back to "id-EN".
        return if (SUPPORTED_LANGUAGES.contains(language)) {
            language
        } else {
            DEFAULT_LANGUAGE
        }
    }

    fun getSupportedLanguages(): List<String> {
        return SUPPORTED_LANGUAGES;
    }
}
