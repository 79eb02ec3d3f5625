/*
 * Forwards agreement text, link and span requests to one CtaLinksSource, which is fetched from
 * ServiceLocator on first use and reused for every later call.
 */
package diversity

import android.content.Context
import android.text.SpannableString
import account.session.ServiceLocator

/**
 * 注册协议适配类
 */
object DiversityCtaLinksProvider {
    /**
     * Kotlin's default lazy is synchronized, so createProvider runs only once even if several
     * threads make the first call together; if it throws, the next access runs it again.
     */
    private val provider by lazy { createProvider() }

    fun getAccountUseText(context: Context): String {
        return getProviderInstance().getCtaTermText(context)
    }

    fun getAccountPrivacySpan(context: Context): SpannableString {
        return getProviderInstance().getHeytapAuthSpan(context)
    }

    fun getHeytapAuthSpan(context: Context): SpannableString {
        return getProviderInstance().getAccountPrivacySpan(context)
    }

    fun getAccountUseLink(): String {
        return getProviderInstance().getAccountUseText()
    }

    fun getHeytapAccountAuthLink(): String {
        return getProviderInstance().getAccountPrivacyText()
    }

    fun getCtaTermLink(context: Context): SpannableString {
        return getProviderInstance().getCtaTermSpan(context)
    }

    fun getCtaPrivacyLink(context: Context): SpannableString {
        return getProviderInstance().getCtaPrivacySpan(context)
    }

    /**
     * 获取链接配置
     * @return 链接配置对象
     */
    fun getLinks(): DiversityCtaLinksDto {
        return getProviderInstance().getLinks()
    }

    /**
     * Returns the same cached instance each time, so callers may use the source directly.
     */
    fun getProviderInstance(): CtaLinksSource {
        return provider
    }

    /**
     * Whatever ServiceLocator returns here must implement CtaLinksSource for this to compile.
     */
    private fun createProvider(): CtaLinksSource {
        return ServiceLocator.getUserTokenService()
    }
}
