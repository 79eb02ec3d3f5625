/*
 * Declares what a navigation backend must supply: opening scheme URLs, opening deep links with
 * optional extras, and closing from a context.
 */
package card.router

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import com.didi.drouter.router.RouterCallback

interface DeepLinkOpener {
    fun openScheme(context: Context?, schemeUrl: String, args: Bundle?, forwardOuterTips: Boolean, packageName: String?): Boolean

    /**
     * The default arguments declared here apply wherever callers omit them, so implementations
     * receive null for each option that was left out.
     */
    fun openDeepLink(context: Context?,
                     deepLink: String?,
                     args: Bundle? = null,
                     flag: Int? = null,
                     animation: IntArray? = null,
                     launcher: ActivityResultLauncher<Intent?>? = null,
                     routerCallback: RouterCallback? = null): Boolean

    fun close(context: Context)
}
