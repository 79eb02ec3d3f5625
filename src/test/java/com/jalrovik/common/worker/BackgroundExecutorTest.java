package com.jalrovik.common.worker;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BackgroundExecutorTest {

    @Test
    public void runsOnThePoolsAndCancelsAScheduledTask() throws Exception {
        CountDownLatch ran = new CountDownLatch(1);
        BackgroundExecutor.executeIo(ran::countDown);
        assertTrue(ran.await(5, TimeUnit.SECONDS));

        AtomicBoolean lateRan = new AtomicBoolean(false);
        Object handle = BackgroundExecutor.scheduleIoDelayed(() -> lateRan.set(true), 10_000L);
        assertTrue(handle instanceof ScheduledFuture);
        assertTrue(BackgroundExecutor.cancelTask(handle));
        assertFalse(BackgroundExecutor.cancelTask(handle));
        assertFalse(lateRan.get());
    }
}
