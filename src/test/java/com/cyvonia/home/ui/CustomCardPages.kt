package com.cyvonia.home.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.event.LoginFacade
import app.storage.SharedPrefsHelper
import app.wallet.data.WalletLocalDataSource
import card.router.CardNavigator
import com.platform.usercenter.account.ams.StandInAccountApp
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

/**
 * Shared setup of the custom-card page tests: consent given and a user signed in (the pages' links
 * carry reqLogin=true), pages opened by their links as the app opens them (CardNavigator).
 */
class CustomCardPages : ExternalResource() {
    val app: Application = RuntimeEnvironment.getApplication()

    override fun before() {
        // The card store outlives a test (a new process would start without it); the stand-in's card ids restart at 1.
        thread { WalletLocalDataSource().run { loadCards(true); updateCardsIfChanged(emptyList()) } }.join()
        SharedPrefsHelper.putBoolean(app, "cta_is_passed_0617", true)
        StandInAccountApp.signIn("1005", "Di")
        LoginFacade.toActivityLogin(app).observeForever { }
        idle()
    }

    override fun after() {
        StandInAccountApp.signOut()
        idle()
    }

    companion object {
        /** A boarding pass's bar-coded text (IATA BCBP): DOE/JOHN, JFK -> LAX, AA 0123, day 345, seat 012A. */
        val BOARDING_PASS = "M1" + "DOE/JOHN".padEnd(20) + "E" + "ABC123".padEnd(7) + "JFK" + "LAX" + "AA".padEnd(3) +
            "0123".padEnd(5) + "345" + "Y" + "012A" + "0025".padEnd(5) + "1" + "00"

        /** A stored boarding pass's detail, as the edit page saves it. */
        val BOARDING_PASS_DETAIL: String = JSONObject().put("airlineName", "AA").put("flightNumber", "0123")
            .put("departurePoint", "JFK").put("destination", "LAX").put("passengerName", "DOE/JOHN")
            .put("seatNumber", "012A").put("departureDate", 0).put("content", BOARDING_PASS).put("contentType", "2048").toString()

        /** A stored event ticket's detail, as the edit page saves it. */
        fun ticketDetail(eventName: String): String = JSONObject().put("eventName", eventName)
            .put("eventDateTime", 1797796800000L).put("section", "B").put("row", "4").put("seat", "12").put("remark", "")
            .put("content", "TICKET-1").put("contentType", "256").toString()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Opens [link] as the app does and starts the page it reaches, of class [page]. */
    fun <A : Activity> open(link: String, page: Class<A>): A {
        CardNavigator.open(app, link)
        return started(page)
    }

    /** Starts the next page the app asked for, of class [page]. */
    fun <A : Activity> started(page: Class<A>): A = Robolectric.buildActivity(page, next(page)).setup().get()

    /** The intent of the next page the app asked for, of class [page]. */
    fun next(page: Class<out Activity>): Intent {
        val intent = waitFor { shadowOf(app).nextStartedActivity }
        assertEquals(page.name, intent.component?.className)
        return intent
    }

    /** The fragment [page] shows in its container, once it is of class [T]. */
    inline fun <reified T> shown(page: FragmentActivity): T =
        waitFor { page.supportFragmentManager.findFragmentById(com.cyvonia.baseui.R.id.commFlContainer) as? T }

    /** Runs the main looper until [get] gives a value (server answers come on worker threads). */
    fun <T> waitFor(get: () -> T?): T {
        repeat(200) {
            idle()
            get()?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("timed out")
    }
}
