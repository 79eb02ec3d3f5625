package app.deeplink

import account.session.ServiceLocator
import android.app.Activity
import android.os.Bundle

/**
 * The entry of links from outside the app (the manifest's VIEW filter for the app's scheme and host): the link goes
 * to the app's deep-link service; DeepLinkHandler closes this page at once, or for an outer link when the user comes
 * back to it (or 2 s after it shows).
 */
class DeepLinkActivity : Activity() {
    private val deepLinkHandler = DeepLinkHandler()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val deepLink = intent.dataString
        ServiceLocator.deepLinkService.openDeepLink(this, deepLink)
        deepLinkHandler.handleDeepLink(this, deepLink)
    }

    override fun onResume() {
        super.onResume()
        deepLinkHandler.onResume(this)
    }

    override fun onPause() {
        super.onPause()
        deepLinkHandler.onPause(this)
    }

    override fun finish() {
        deepLinkHandler.finishIfNeeded(this)
        super.finish()
    }
}
