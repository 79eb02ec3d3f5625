package com.oplus.accesscard.nfc_card.card.ui.activity

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvonia.nfccard.provider.NFCInitProvider
import com.oplus.access_card.R
import com.oplus.accesscard.base.AppContextHolder
import com.oplus.accesscard.data.FakeAndroidKeyStore
import com.oplus.accesscard.data.db.CardInfo
import com.oplus.accesscard.data.impl.CardDbManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The card list as other apps open it (action oplus.intent.action.nfc_card.LAUNCH): it shows the saved cards. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NFCCardListActivityTest {

    private fun texts(view: View?): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun launchActionListsTheSavedCards() {
        val app = RuntimeEnvironment.getApplication()
        AppContextHolder.setAppContext(app)
        FakeAndroidKeyStore.install()
        Robolectric.setupContentProvider(NFCInitProvider::class.java)
        runBlocking {
            CardDbManager.queryAll()?.forEach { CardDbManager.deleteCard(it) }
            CardDbManager.insertCard(CardInfo(uid = "04A1B2C3", sak = "08", atqa = "0400", cardName = "Office"))
        }
        val launch = Intent(NFCCardListActivity.LAUNCH_ACTION).setPackage(app.packageName)
        val target = app.packageManager.resolveActivity(launch, 0)!!.activityInfo.name
        assertEquals(NFCCardListActivity::class.java.name, target)

        val activity = Robolectric.buildActivity(NFCCardListActivity::class.java, launch.setClassName(app, target)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.nfc_card_list)
        val deadline = System.currentTimeMillis() + 5_000
        while (list.visibility != View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }

        assertEquals(1, list.adapter!!.itemCount)
        list.measure(0, 0)
        list.layout(0, 0, 1080, 2000)
        assertTrue(texts(list).toString(), "Office" in texts(list))
    }
}
