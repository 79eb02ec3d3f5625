/*
 * Filters repeated clicks by time, measured with SystemClock.uptimeMillis: a click counts as fast
 * when it comes within DOUBLE_CLICK_INTERVAL_MS of the recorded click time. One shared instance is
 * available through getInstance, and clearing enabled makes every check report false. The nested
 * DoubleTouchListener and DoubleClickHandler work the other way round: they count pairs of presses
 * and fire a callback when two come within the same interval.
 */
package com.oplus.accesscard.utils;

import app.util6.Logger;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public class ClickFilter {
    public boolean enabled = true;
    // 上次点击的时间
    public long lastClickTime = 0;
    public long lastEventTime = 0;
    public String name;
    public static ClickFilter instance;
    public int lastTargetHash;
    /**
     * 双击间隔阈值（毫秒）
     */
    public static final long DOUBLE_CLICK_INTERVAL_MS = 500;
    public static final String TAG = "ClickFilter";

    public ClickFilter(String name) {
        this.name = name;
    }

    public static synchronized ClickFilter getInstance() {
        if (instance == null) {
            instance = new ClickFilter("ClickFilter");
        }
        return instance;
    }

    /**
     * The recorded time moves on every enabled call, filtered or not. So with steady taps every
     * 400 ms, every tap after the first is filtered; compare isFastClickQuiet.
     */
    public boolean isFastClick() {
        boolean flag = false;

        if (!enabled) {
            return flag;
        } else {
            long now = SystemClock.uptimeMillis();
            this.lastEventTime = now;
            long time = now - lastClickTime;

            if (time <= DOUBLE_CLICK_INTERVAL_MS) {
                flag = true;
                lastClickTime = now;
                Logger.INSTANCE.logDebug(TAG, "mName = " + this.name + " Fliter Click!");
                return flag;
            } else {
                lastClickTime = now;
                return flag;
            }
        }
    }

    /**
     * A different target is never fast and only records its hash, leaving lastClickTime alone; the
     * same hash defers to isFastClick. Distinct objects with equal hash codes count as one target.
     * Since lastTargetHash starts at 0, a first target hashing to 0 goes straight to isFastClick.
     */
    public boolean isFastClickOnTarget(Object target) {
        if (target == null) {
            return isFastClick();
        } else {
            int hashcode = target.hashCode();
            boolean flag = true;

            if (hashcode == lastTargetHash) {
                flag = isFastClick();
            } else {
                flag = false;
                lastTargetHash = hashcode;
            }

            return flag;
        }
    }

    /**
     * Only accepted clicks move lastClickTime, so the window runs from the last accepted click.
     * Taps at 0, 400 and 600 ms give accepted, filtered, accepted, where isFastClick would filter
     * the third.
     */
    public boolean isFastClickQuiet() {
        boolean flag;

        if (!enabled) {
            return false;
        }

        long now = SystemClock.uptimeMillis();
        this.lastEventTime = now;
        long time = now - lastClickTime;

        if (time <= DOUBLE_CLICK_INTERVAL_MS) {
            flag = true;
            Logger.INSTANCE.logDebug(TAG, "mName = " + this.name + " Filter Click!");
        } else {
            flag = false;
            lastClickTime = now;
        }

        return flag;
    }

    public static abstract class DoubleTouchListener implements View.OnTouchListener {
        /**
         * 第一次点击的时间戳
         */
        public long firstClickTime = 0;
        /**
         * 点击次数
         */
        public int clickCount = 0;

        /**
         * Returning false by default lets the view's own touch handling, such as click listeners,
         * still receive the event.
         */
        public boolean shouldConsumeTouch() {
            return false;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Only ACTION_DOWN is counted, and a rejected touch neither calls onTouchDown nor
            // advances the count. onTouchDown runs for each accepted press, including the second
            // press of a double.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (!isValidTouch(v, event)) {
                    return shouldConsumeTouch();
                }

                onTouchDown(v, event);

                clickCount++;
                long currentTime = SystemClock.uptimeMillis();

                if (clickCount == 1) {
                    firstClickTime = currentTime;
                } else if (clickCount == 2) {
                    long timeDiff = currentTime - firstClickTime;

                    if (timeDiff <= DOUBLE_CLICK_INTERVAL_MS) {
                        clickCount = 0;
                        onDoubleTouch(v, event);
                    } else {
                        // A late second press becomes the first of a new pair instead of being
                        // dropped.
                        clickCount = 1;
                        firstClickTime = currentTime;
                    }
                }
            }

            return shouldConsumeTouch();
        }

        /**
         * @param v     触摸的View
         * @param event 触摸事件
         * @return true表示有效点击，false表示无效
         */
        public boolean isValidTouch(View v, MotionEvent event) {
            // 可扩展：添加自定义有效性校验逻辑
            return true; // 默认有效
        }

        /**
         * 按下回调方法
         */
        public abstract void onTouchDown(View v, MotionEvent event);

        public abstract void onDoubleTouch(View v, MotionEvent event);
    }

    public static abstract class DoubleClickHandler {
        /**
         * 第一次点击的时间戳
         */
        public long firstClickTime = 0;
        /**
         * 点击次数
         */
        public int clickCount = 0;

        /**
         * 记录每次点击
         */
        public void recordClick() {
            // Pairs clicks the same way as DoubleTouchListener: clicks at 0, 100 and 200 ms fire
            // onDoubleClick once, at 100, and the click at 200 starts a new pair.
            clickCount++;
            long currentTime = SystemClock.uptimeMillis();

            if (clickCount == 1) {
                firstClickTime = currentTime;
            } else if (clickCount == 2) {
                long timeDiff = currentTime - firstClickTime;

                if (timeDiff <= DOUBLE_CLICK_INTERVAL_MS) {
                    clickCount = 0;
                    onDoubleClick();
                } else {
                    clickCount = 1;
                    firstClickTime = currentTime;
                }
            }
        }

        /**
         * 双击回调方法
         */
        public abstract void onDoubleClick();
    }
}
