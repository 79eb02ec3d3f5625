// Stand-in for the project's hidden-string decoder (app.util6.XorCipher), which is deliberately not
// written here: hidden strings stay hidden. xorDefault hands its argument back unchanged (it decodes
// nothing), so the one caller (ZenraLixSettingsHelper's settings key, blank in the source) compiles and runs.
package app.util6

object XorCipher {
    fun xorDefault(value: String): String = value
}
