package com.cyvonia.cardpack.ui

import app.storage.SharedPrefsHelper
import app.wallet.data.WalletLocalDataSource
import com.didi.drouter.api.DRouter
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

/**
 * The card pack tests' one way in: consent already given, the page opened by its route
 * /cardPack/main. The user's cards saved by an earlier test's app are emptied first (the store's
 * cache outlives a test; a new process would start without it), so the server's cards are the
 * user's.
 */
object CardPackScreen {
    fun open(): CardPackFragment {
        val app = RuntimeEnvironment.getApplication()
        thread { WalletLocalDataSource().run { loadCards(true); updateCardsIfChanged(emptyList()) } }.join()
        SharedPrefsHelper.putBoolean(app, "cta_is_passed_0617", true)
        DRouter.build("/cardPack/main").start(app)
        val started = shadowOf(app).nextStartedActivity
        check(started.component?.className == CardPackActivity::class.java.name)
        val activity = Robolectric.buildActivity(CardPackActivity::class.java, started).setup().get()
        return activity.supportFragmentManager.findFragmentById(com.cyvonia.baseui.R.id.commFlContainer) as CardPackFragment
    }
}
