package diversity

/**
 * CTA 注册协议和隐私政策链接
 */
data class DiversityCtaLinksDto (
    val accountUseAgreement: String,
    val accountPrivacyAgreement: String,
    val heytapAccountAuthAgreement: String,
    val ctaPrivacyPolicyAgreement: String,
    val ctaTermCondition: String
)
