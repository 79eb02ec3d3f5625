package com.oplus.accesscard.nfc_card.card.ui.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.oplus.access_card.R
import com.oplus.accesscard.nfc_card.card.ui.adapter.RecyclerExpandableAdapter
import com.oplus.accesscard.nfc_card.utils.NfcCardNavigator
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The FAQ page: every question is listed, and tapping one shows its answer under it. */
@RunWith(RobolectricTestRunner::class)
class NFCCardFAQActivityTest {

    private fun layOut(list: RecyclerView) {
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY),
        )
        list.layout(0, 0, 1080, 20000)
    }

    @Test
    fun tappingAQuestionShowsItsAnswer() {
        val app = RuntimeEnvironment.getApplication()
        val settings = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        NfcCardNavigator.openFaq(settings)
        val intent = shadowOf(settings).nextStartedActivity
        val activity = Robolectric.buildActivity(NFCCardFAQActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        val adapter = list.adapter as RecyclerExpandableAdapter
        val questions = app.resources.getStringArray(R.array.faq_question)
        layOut(list)
        assertEquals(questions.size, adapter.itemCount)

        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        layOut(list)

        assertEquals(questions.size + 1, adapter.itemCount)
        val row = adapter.onCreateViewHolder(list, adapter.getItemViewType(1))
        adapter.onBindViewHolder(row, 1)
        assertEquals(adapter.getChild(0, 0), row.itemView.findViewById<TextView>(R.id.child_text).text.toString())
    }
}
