package app.cta

import account.session.ServiceLocator
import android.content.Context
import android.text.SpannableString
import app.ui.SpanHelper
import card.router.CardNavigator
import card.router.RoutePaths
import com.cyvonia.baseui.R as BaseR
import com.cyvonia.cta.R
import com.didi.drouter.annotation.Service
import com.heytap.wallet.AppResources
import diversity.CtaLinksSource
import diversity.DiversityCtaLinksDto

/**
 * The consent dialog's texts and agreement links, which DiversityCtaLinksProvider hands out:
 * texts from the consent strings, links the app's own agreement pages on its server.
 */
@Service(function = [CtaLinksSource::class])
class CtaLinksService : CtaLinksSource {
    /** The agreement pages on the server, named as WebViewActivity.agreementUrls names them (read at each use). */
    override fun getLinks(): DiversityCtaLinksDto {
        val server = ServiceLocator.getUrlConfig().getServerUrl()
        return DiversityCtaLinksDto(
            accountUseAgreement = server + RoutePaths.AgreementRoutes.termsConditionsPath,
            accountPrivacyAgreement = server + RoutePaths.AgreementRoutes.privacyPolicyPath,
            heytapAccountAuthAgreement = server + RoutePaths.AgreementRoutes.privacyPolicyPath,
            ctaPrivacyPolicyAgreement = server + RoutePaths.AgreementRoutes.privacyPolicyPath,
            ctaTermCondition = server + RoutePaths.AgreementRoutes.termsConditionsPath
        )
    }

    override fun getAccountUseText(): String = getLinks().accountUseAgreement

    override fun getAccountPrivacyText(): String = getLinks().accountPrivacyAgreement

    override fun getHeytapAuthSpan(context: Context) = SpannableString(context.getString(R.string.cta_agree_and_use))

    /** The disclaimer, its user agreement and privacy policy words opening their pages. */
    override fun getCtaPrivacySpan(context: Context): SpannableString {
        val appName = context.getString(BaseR.string.cyvonia_app_name)
        val agreement = appName + " " + context.getString(R.string.cta_user_agreement)
        val privacy = appName + " " + context.getString(R.string.cta_privacy_policy)
        return SpanHelper.buildAgreementSpan(
            context, context.getString(R.string.cta_disclaimer_content, agreement, privacy),
            agreement, { CardNavigator.open(context, getLinks().ctaTermCondition) },
            privacy, { CardNavigator.open(context, getLinks().ctaPrivacyPolicyAgreement) }
        )
    }

    override fun getCtaTermText(context: Context): String = context.getString(AppResources.string.cta_user_notice)

    override fun getCtaTermSpan(context: Context) = SpannableString(getCtaTermText(context))

    override fun getAccountPrivacySpan(context: Context) = SpannableString(context.getString(R.string.cta_privacy_policy))
}
