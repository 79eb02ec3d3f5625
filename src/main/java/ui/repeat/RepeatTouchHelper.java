/*
 * Turns touches on a view into step calls. A single tap runs the step runnable once; a long press
 * runs it at once and then every 100 ms until the finger lifts, the gesture is cancelled, or the
 * view is disabled. Touch events feed a GestureDetector whose callbacks send messages to a handler
 * on the main looper, so steps run on the main thread. An optional extra touch listener sees each
 * event first. release stops pending repeats and detaches the helper from the view.
 */
package ui.repeat;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;

public class RepeatTouchHelper {
    /**
     * Message codes for the handler: MSG_TAP runs one step, MSG_REPEAT runs a self-repeating step.
     */
    public static final int MSG_TAP = 1;
    public static final int MSG_REPEAT = 2;

    public GestureDetectorCompat gestureDetector;
    public View targetView;
    public Runnable stepRunnable;
    public View.OnTouchListener onTouchListener;
    public Handler handler;
    public GestureDetector.OnGestureListener gestureListener;

    public RepeatTouchHelper(View targetView, Runnable stepRunnable) {
        this.targetView = targetView;
        this.stepRunnable = stepRunnable;
        // Uses the main looper, so step runnables can touch views no matter which thread creates
        // the helper.
        handler = new RepeatHandler(Looper.getMainLooper());


        gestureListener = new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(final MotionEvent e) {
                super.onLongPress(e);
                handler.sendEmptyMessage(MSG_REPEAT);
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                handler.sendEmptyMessage(MSG_TAP);
                return true;
            }
        };
        gestureDetector = new GestureDetectorCompat(targetView.getContext(), gestureListener);

        bindTouchListener();
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void bindTouchListener() {
        // Returns true for every event, consuming it, so the view's own click handling does not
        // also fire. The extra listener's return value is ignored.
        targetView.setOnTouchListener((v, event) -> {
            if (null != onTouchListener) {
                onTouchListener.onTouch(v, event);
            }
            gestureDetector.onTouchEvent(event);
            // Only pending repeat messages are removed; a queued tap still runs.
            if (event.getActionMasked() == MotionEvent.ACTION_CANCEL ||
                    event.getActionMasked() == MotionEvent.ACTION_UP) {
                // 清除连续不断调用的 runnable
                handler.removeMessages(MSG_REPEAT);
            }
            return true;
        });
    }


    /**
     * Pending messages are cleared before the fields are nulled, so handleMessage never runs
     * against a null view or runnable. The helper cannot be reused afterwards, because handler is
     * null.
     */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        handler = null;
        if (targetView != null) {
            targetView.setOnTouchListener(null);
            // Also removes any posts of the runnable on the view's own queue.
            targetView.removeCallbacks(stepRunnable);
            targetView = null;
        }
        stepRunnable = null;
        onTouchListener = null;

    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
        onTouchListener = touchListener;
    }

    public class RepeatHandler extends Handler {

        public RepeatHandler(@NonNull Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_TAP:
                    /* 点击一次调整一次 */
                    stepRunnable.run();
                    break;
                case MSG_REPEAT:
                    // A disabled view ends the chain, because no further message is queued.
                    // Example: holding for one second after the long press fires gives one step at
                    // once, then about ten more at 100 ms spacing.
                    if (targetView.isEnabled()) {
                        /* 长按则持续调整 */
                        stepRunnable.run();
                        sendEmptyMessageDelayed(MSG_REPEAT, 100);
                    }
                    break;
            }
        }

    }

}
