package app.async

import android.os.Looper
import com.platform.usercenter.account.ams.apis.AcCallback
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.ipc.ResponseEnum
import com.platform.usercenter.common.util.AcThreadPoolUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/** Request merging of account calls: one request per method id while it runs. */
@RunWith(RobolectricTestRunner::class)
class AsyncDispatcherTest {
    private val answers = mutableListOf<Int>()
    private val callback = AcCallback<AcApiResponse<String>> { answers.add(it.code) }

    /** Waits until the dispatcher's serial thread has handled everything queued before. */
    private fun drainSerial() {
        val done = CountDownLatch(1)
        AcThreadPoolUtils.f.g { done.countDown() }
        done.await(2, TimeUnit.SECONDS)
    }

    private fun awaitAnswers(count: Int) {
        val end = System.currentTimeMillis() + 3000
        while (answers.size < count && System.currentTimeMillis() < end) {
            drainSerial()
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    @Test
    fun callsWhileTheRequestRunsShareItsAnswer() {
        val dispatcher = AsyncDispatcher("test", "app")
        val runs = AtomicInteger()
        val release = CountDownLatch(1)
        val request: (AcCallback<Any>) -> Unit = { inner ->
            runs.incrementAndGet()
            release.await(2, TimeUnit.SECONDS)
            inner.call(AcApiResponse<String>(-200, "ok", "token"))
        }
        dispatcher.executeAsync("REQUEST_TOKEN", "t1", callback, request)
        dispatcher.executeAsync("REQUEST_TOKEN", "t2", callback, request)
        drainSerial()
        release.countDown()
        awaitAnswers(2)

        assertEquals(1, runs.get())
        assertEquals(listOf(-200, -200), answers)
    }

    @Test
    fun aRequestPastItsTimeoutIsAnsweredWithTimeoutAndRunsAgain() {
        val dispatcher = AsyncDispatcher("test", "app")
        dispatcher.timeout = 0
        val runs = AtomicInteger()
        val hang: (AcCallback<Any>) -> Unit = { runs.incrementAndGet() }
        dispatcher.executeAsync("REQUEST_TOKEN", "t1", callback, hang)
        drainSerial()
        Thread.sleep(5)
        dispatcher.executeAsync("REQUEST_TOKEN", "t2", callback, hang)
        awaitAnswers(1)

        assertEquals(listOf(ResponseEnum.ERROR_REQUEST_TIMEOUT.code), answers)
        val end = System.currentTimeMillis() + 2000
        while (runs.get() < 2 && System.currentTimeMillis() < end) Thread.sleep(5)
        assertEquals(2, runs.get())
    }
}
