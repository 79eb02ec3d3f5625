/*
 * Contract for a source of agreement links: getLinks returns every link in one DTO, while the
 * other methods return each agreement as plain text or as a Context-built SpannableString.
 */
package diversity

import android.content.Context
import android.text.SpannableString

/**
 * CTA 服务接口定义
 * 定义获取注册协议链接信息所需的方法
 */
interface CtaLinksSource {
    fun getLinks(): DiversityCtaLinksDto
    
    fun getAccountUseText(): String
    fun getAccountPrivacyText(): String
    fun getHeytapAuthSpan(context: Context): SpannableString
    
    fun getCtaPrivacySpan(context: Context): SpannableString
    fun getCtaTermText(context: Context): String
    fun getCtaTermSpan(context: Context): SpannableString
    fun getAccountPrivacySpan(context: Context): SpannableString
}
