// Stand-in for the partner pay-card module (the partner pay apps and the app store that installs them are
// hosts that can't be had here): a partner is bound only when a test says so. A download hands the package to
// the app store's details page; a pay link opens in the partner app where the package manager has it; binding
// finds no partner app; no partner has a card page, an install progress or an icon.
package paycard

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Window
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.alnero.DownloadListener
import app.alnero.GetOAuthUrlRsp
import com.cyvonia.api.payCard.data.PayUrlVo
import com.didi.drouter.annotation.Service

@Service(function = [PayCardApi::class])
class PartnerPayStandIn : PayCardApi {

    companion object {
        /** Partners the user has bound a card with; empty unless a test adds one. */
        @JvmField
        val boundPartners: MutableSet<String> = mutableSetOf()
    }

    override fun downloadPayCardApp(context: Context?, pkgName: String, atd: Boolean) {
        val market = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$pkgName"))
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context?.startActivity(market)
    }

    override fun startCardBinding(activity: FragmentActivity, partner: String) {}

    override fun createCardFragment(map: Map<String, Any>?): Fragment? = null

    override fun openPayUrls(context: Context, window: Window?, urls: List<PayUrlVo>, lifecycle: Lifecycle, partner: String) {
        urls.firstOrNull { it.appPkg != null && context.packageManager.getLaunchIntentForPackage(it.appPkg) != null }
            ?.urlScheme?.let { openUrl(context, it) }
    }

    override fun isSuccessResult(map: Map<String, Any>?): Boolean = map?.values?.contains(PayCardApi.RESULT_SUCCESS) == true

    override fun observeCardState(context: Context, lifecycle: Lifecycle, partner: String): LiveData<GetOAuthUrlRsp?> {
        val bound = partner in boundPartners
        return MutableLiveData(GetOAuthUrlRsp(success = bound, alreadyBound = bound))
    }

    override fun addInstallInterceptor(lifecycle: Lifecycle, pkgName: String, interceptor: DownloadListener) {}

    override fun getPartnerCode(partner: String?): Int = 0

    override fun openUrl(context: Context?, url: String) {
        context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
