package app.ui

import android.view.MotionEvent
import android.view.View
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TouchScaleHelperTest {

    /** After cancelAll the still-attached view takes a tap (down and up) without crashing. */
    @Test
    fun tapAfterCancelAllDoesNotCrash() {
        val view = View(RuntimeEnvironment.getApplication())
        val helper = TouchScaleHelper.create()
        helper.press(view)
        helper.cancelAll()

        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 0f, 0f, 0))
    }
}
