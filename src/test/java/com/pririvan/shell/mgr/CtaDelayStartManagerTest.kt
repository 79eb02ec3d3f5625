package com.pririvan.shell.mgr

import android.app.Application
import app.util2.AppUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The consent gate of the start: tasks held back until consent run only once the consent flag is
 * set, and only once.
 */
@RunWith(RobolectricTestRunner::class)
class CtaDelayStartManagerTest {

    @Test
    fun pendingTasksWaitForConsent() {
        AppUtils.setAppContext(RuntimeEnvironment.getApplication())
        CtaDelayStartManager.ctaPassed = false
        AppUtils.setDebuggable(false)
        var runs = 0
        CtaDelayStartManager.addPendingTask { runs++ }

        CtaDelayStartManager.tryStartAfterCta()
        assertEquals(0, runs)
        assertFalse(CtaDelayStartManager.ctaPassed)

        AppUtils.setDebuggable(true)
        CtaDelayStartManager.tryStartAfterCta()
        CtaDelayStartManager.tryStartAfterCta()
        assertEquals(1, runs)
    }
}
