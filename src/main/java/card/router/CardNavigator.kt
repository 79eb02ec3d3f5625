/*
 * Sends deep-link navigation to one shared DeepLinkOpener taken from ServiceLocator. It offers a
 * short call that relies on defaults, a call with every option, a chainable builder and a close
 * call. Every path ends at the same opener. The builder keeps the optional arguments in its fields
 * and passes them on only when navigate runs.
 */
package card.router

import account.session.ServiceLocator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import com.didi.drouter.router.RouterCallback

object CardNavigator {

    /**
     * Read once, when the object is first initialized; the opener is not looked up again on each
     * call.
     */
    private val router: DeepLinkOpener = ServiceLocator.deepLinkOpener

    fun newBuilder(context: Context?, deepLink: String?): NavigationBuilder {
        return NavigationBuilder(context, deepLink)
    }

    /**
     * Passes only the context and the link, so the interface defaults fill the remaining options
     * with null.
     */
    fun open(context: Context?, deepLink: String?): Boolean {
        return router.openDeepLink(context, deepLink)
    }

    fun openDeepLink(context: Context?,
                     deepLink: String?,
                     args: Bundle? = null,
                     flag: Int? = null,
                     animation: IntArray? = null,
                     launcher: ActivityResultLauncher<Intent?>? = null,
                     routerCallback: RouterCallback? = null): Boolean {
        return router.openDeepLink(context, deepLink, args, flag, animation, launcher, routerCallback)
    }

    fun close(context: Context) {
        router.close(context)
    }

    /**
     * Each setter stores its value and returns the same builder for chaining; any field left unset
     * is passed as null.
     */
    class NavigationBuilder(
            private var context: Context?,
            private var deepLink: String?) {

        private var args: Bundle? = null
        private var flag: Int? = null
        private var animation: IntArray? = null
        private var launcher: ActivityResultLauncher<Intent?>? = null
        private var routerCallback: RouterCallback? = null

        fun setArgs(args: Bundle?): NavigationBuilder {
            this.args = args
            return this
        }

        fun setFlag(flag: Int?): NavigationBuilder {
            this.flag = flag
            return this
        }

        fun setAnimation(animation: IntArray?): NavigationBuilder {
            this.animation = animation
            return this
        }

        fun setLauncher(launcher: ActivityResultLauncher<Intent?>?): NavigationBuilder {
            this.launcher = launcher
            return this
        }

        fun setRouterCallback(routerCallback: RouterCallback?): NavigationBuilder {
            this.routerCallback = routerCallback
            return this
        }

        /**
         * Nothing is reset afterwards, so calling this again opens the link again with the same
         * options.
         */
        fun navigate(): Boolean {
            return router.openDeepLink(
                context,
                deepLink,
                args,
                flag,
                animation,
                launcher,
                routerCallback
            )
        }
    }
}
