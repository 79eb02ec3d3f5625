/*
 * Routed activity that opens the URL from its intent through a tab helper and then closes itself.
 * The first resume schedules finish two seconds later. Opening the tab pauses the activity, and
 * onPause cancels that timer. On return, the second resume finishes at once. For example,
 * onCreate, then resume with count 1, then pause while the tab opens, then resume with count 2
 * finishes the activity.
 */
package com.cyvonia.webview.chrome

import account.session.NfcHost
import app.util6.Logger
import browser.tab.TabWebActivityHelper
import com.didi.drouter.annotation.Router
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import ui.statusbar.StatusBarUtils
import urlutil.AddIdHelper

@Router(host = ".*", path = "/chromeWeb/page", scheme = ".*")
class ChromeWebActivity : AppCompatActivity(), NfcHost {

    var resumeCount = 0

    val tag: String = "TabWebActivity"
    var url: String? = null

    private var handler: Handler = Handler(Looper.getMainLooper())

    private fun handleIntent(intent: Intent?) {
        // Reset so the next resume counts as the first one after this launch.
        resumeCount = 0
        url = intent?.getStringExtra("url")
        // addId may rewrite the URL; a null result keeps the original.
        AddIdHelper.addId(url)?.run {
            url = this
        }
        url?.run {
            TabWebActivityHelper.launchUrl(this@ChromeWebActivity, this)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtils.setTranslucentStatusBarDefault(this)
        Logger.debug(tag, "onCreate intent = $intent")
        handleIntent(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logger.debug(tag, "onNewIntent intent = $intent")
        handleIntent(intent)
    }

    override fun onPause() {
        super.onPause()
        // Passing null clears every pending post on this handler, including the delayed finish.
        handler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        resumeCount++
        if (resumeCount >= 2) {
            finish()
        } else {
            // Finish after two seconds unless the activity gets paused before
            handler.postDelayed({ finish() }, 2000)
        }
    }
}
