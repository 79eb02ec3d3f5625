/*
 * Animates a view shrinking, and optionally fading, while a finger is down and springing back when
 * it lifts. A press animator is built once per setup and started on each touch-down, and its
 * update listener records the current scale and alpha into minScaleX, minScaleY and minAlpha. A
 * release animator is built fresh on each touch-up. It runs from those recorded values back to 1,
 * after first cancelling a running press. The group variants apply the same values to extra views
 * on every frame. A setup method must run before startPress, which does nothing while
 * pressAnimator is null.
 */
package app.ui;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.PathInterpolator;

import app.util6.AppContextProvider;

public class TouchScaleHelper {

    /**
     * Both are null until set up, and cancelAll nulls them again. releaseAnimator is replaced on
     * every release that is not blocked by one already running.
     */
    public ObjectAnimator pressAnimator, releaseAnimator;

    /**
     * Last values seen by a press update listener. Java starts them at 0, and the release methods
     * raise anything below the press floor (0.98, 0.98, 0.8) before animating back, so a release
     * with no earlier press update starts from that floor.
     */
    public float minScaleX, minScaleY, minAlpha;
    /**
     * End points of the single-view press; the release clamps and the release duration formula
     * also use them.
     */
    public static final float PRESS_SCALE_Y = 0.98f;
    public static final float PRESS_ALPHA = 0.8f;
    public static final float PRESS_SCALE = 0.98f;
    public static final int ANIM_DURATION = 200;
    public static final String SCALE_X_PROPERTY = "scaleX";
    public static final String SCALE_Y_PROPERTY = "scaleY";
    public static final String ALPHA_PROPERTY = "alpha";

    /**
     * Builds, but does not start, a 200 ms press animator on a decelerating curve: scale 1 to 0.98
     * on both axes, plus alpha 1 to 0.8 only when reducedVisual is true. It replaces any earlier
     * press animator without cancelling it.
     */
    @SuppressLint("ObjectAnimatorBinding")
    public final void setupPressAnimator(final View target, final boolean reducedVisual) {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(SCALE_X_PROPERTY, 1f, PRESS_SCALE);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(SCALE_Y_PROPERTY, 1f, PRESS_SCALE_Y);
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat(ALPHA_PROPERTY, 1f, PRESS_ALPHA);
        if (reducedVisual)
            pressAnimator = ObjectAnimator.ofPropertyValuesHolder(target, pvhX, pvhY, pvhA);
        else pressAnimator = ObjectAnimator.ofPropertyValuesHolder(target, pvhX, pvhY);
        pressAnimator.setInterpolator(new PathInterpolator(0.4f, 0.0f, 0.2f, 1f));
        pressAnimator.setDuration(ANIM_DURATION);
        pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Values are recorded only while AppContextProvider accepts the view's context;
                // otherwise the fields keep their previous values.
                if (AppContextProvider.INSTANCE.checkValid(target.getContext())) {
                    minScaleX = (float) valueAnimator.getAnimatedValue(SCALE_X_PROPERTY);
                    minScaleY = (float) valueAnimator.getAnimatedValue(SCALE_Y_PROPERTY);
                    // Alpha is read only when its holder was added, because getAnimatedValue
                    // returns null for an unknown property and the float cast would then throw.
                    if (reducedVisual)
                        minAlpha = (float) valueAnimator.getAnimatedValue(ALPHA_PROPERTY);
                }
            }
        });
    }

    /**
     * Group press: the target goes to 0.95 scale and 0.8 alpha, always with alpha. Each frame
     * copies the same values onto every view in otherTargets, so they move in step without
     * animators of their own.
     */
    @SuppressLint("ObjectAnimatorBinding")
    public final void setupPressGroup(final View target, final View... otherTargets) {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(SCALE_X_PROPERTY, 1f, 0.95f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(SCALE_Y_PROPERTY, 1f, 0.95f);
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat(ALPHA_PROPERTY, 1f, PRESS_ALPHA);
        pressAnimator = ObjectAnimator.ofPropertyValuesHolder(target, pvhX, pvhY, pvhA);
        pressAnimator.setInterpolator(new PathInterpolator(0.4f, 0.0f, 0.2f, 1f));
        pressAnimator.setDuration(ANIM_DURATION);
        pressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (AppContextProvider.INSTANCE.checkValid(target.getContext())) {
                    minScaleX = (float) valueAnimator.getAnimatedValue(SCALE_X_PROPERTY);
                    minScaleY = (float) valueAnimator.getAnimatedValue(SCALE_Y_PROPERTY);
                    minAlpha = (float) valueAnimator.getAnimatedValue(ALPHA_PROPERTY);
                    for (int i = 0; i < otherTargets.length; i++) {
                        otherTargets[i].setScaleX(minScaleX);
                        otherTargets[i].setScaleY(minScaleY);
                        otherTargets[i].setAlpha(minAlpha);
                    }
                }
            }
        });
    }

    /**
     * Shortcut for attachTouch with reducedVisual true, so the press also fades to 0.8 alpha.
     */
    public void press(final View target) {
        attachTouch(target, true);
    }

    /**
     * Builds the press animator and installs a touch listener that drives it, ignoring a null
     * target. The listener replaces any OnTouchListener already set on the view.
     */
    public void attachTouch(final View target, final boolean reducedVisual) {
        if (target == null)
            return;
        setupPressAnimator(target, reducedVisual);
        target.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        startPress();
                    }
                    break;
                    // Lift and cancel both run the release, so a gesture taken over by a parent
                    // still restores the view.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        startRelease(target, reducedVisual);
                    }
                    break;
                }
                // Returning false leaves the event unconsumed, so the view's own click and
                // long-press handling still runs.
                return false;
            }
        });
    }

    /**
     * Stops both animations where they are and drops them. After this, startPress does nothing
     * until a setup method runs again, while the touch listener's release still builds a new
     * release animator.
     */
    public void cancelAll() {
        if (pressAnimator != null) {
            pressAnimator.cancel();
            pressAnimator = null;
        }
        if (releaseAnimator != null) {
            releaseAnimator.cancel();
            releaseAnimator = null;
        }
    }

    /**
     * Animates the view back to full size from the recorded press values, with alpha only when
     * reducedVisual is true.
     */
    @SuppressLint("ObjectAnimatorBinding")
    public final void startRelease(final View target, final boolean reducedVisual) {
        // With an invalid context nothing is cancelled or started, so a running press animation
        // keeps going.
        if (!AppContextProvider.INSTANCE.checkValid(target.getContext()))
            return;
        // Cancelling leaves the press's last update values in the min fields, so the release
        // continues from where the press stopped.
        if (pressAnimator != null && pressAnimator.isRunning()) {
            pressAnimator.cancel();
        }
        // A release already in progress is left alone rather than restarted from new values.
        if (releaseAnimator != null && releaseAnimator.isRunning())
            return;
        // Clamps up to the press floor, so fields still at 0 become 0.98, 0.98 and 0.8.
        if (minScaleX < PRESS_SCALE)
            minScaleX = PRESS_SCALE;
        if (minScaleY < PRESS_SCALE_Y)
            minScaleY = PRESS_SCALE_Y;
        if (minAlpha < PRESS_ALPHA)
            minAlpha = PRESS_ALPHA;
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(SCALE_X_PROPERTY, minScaleX, 1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(SCALE_Y_PROPERTY, minScaleY, 1f);
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat(ALPHA_PROPERTY, minAlpha, 1f);
        if (reducedVisual)
            releaseAnimator = ObjectAnimator.ofPropertyValuesHolder(target, pvhX, pvhY, pvhA);
        else releaseAnimator = ObjectAnimator.ofPropertyValuesHolder(target, pvhX, pvhY);
        releaseAnimator.setInterpolator(new PathInterpolator(0.4f, 0.0f, 0.2f, 1f));
        // Duration scales with how far the view shrank. At the 0.98 floor it is (1 - 0.98) * 200 /
        // 0.1, about 40 ms once the long cast truncates, and at scale 1 it is 0. The clamps keep
        // it at no more than about 40 ms.
        releaseAnimator.setDuration(
                (long) ((1f - Math.max(minScaleX, minScaleY)) * ANIM_DURATION / 0.1f));
        releaseAnimator.start();
    }

    /**
     * Group release always animates alpha, like setupPressGroup, and mirrors each frame onto
     * otherTargets. The same 0.98 clamp applies, so after a full group press to 0.95 the release
     * begins at 0.98 and lasts about 40 ms.
     */
    @SuppressLint("ObjectAnimatorBinding")
    public final void startReleaseGroup(final View target, final View... otherTargets) {
        if (!AppContextProvider.INSTANCE.checkValid(target.getContext()))
            return;
        if (pressAnimator != null && pressAnimator.isRunning()) {
            pressAnimator.cancel();
        }
        if (releaseAnimator != null && releaseAnimator.isRunning())
            return;
        if (minScaleX < PRESS_SCALE)
            minScaleX = PRESS_SCALE;
        if (minScaleY < PRESS_SCALE_Y)
            minScaleY = PRESS_SCALE_Y;
        if (minAlpha < PRESS_ALPHA)
            minAlpha = PRESS_ALPHA;
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat(SCALE_X_PROPERTY, minScaleX, 1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat(SCALE_Y_PROPERTY, minScaleY, 1f);
        PropertyValuesHolder pvhA = PropertyValuesHolder.ofFloat(ALPHA_PROPERTY, minAlpha, 1f);
        releaseAnimator = ObjectAnimator.ofPropertyValuesHolder(target, pvhX, pvhY, pvhA);
        releaseAnimator.setInterpolator(new PathInterpolator(0.4f, 0.0f, 0.2f, 1f));
        releaseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Values are read from the animator itself, not from the min fields, which the
                // release never updates.
                for (int i = 0; i < otherTargets.length; i++) {
                    otherTargets[i].setScaleX((float) valueAnimator.getAnimatedValue(SCALE_X_PROPERTY));
                    otherTargets[i].setScaleY((float) valueAnimator.getAnimatedValue(SCALE_Y_PROPERTY));
                    otherTargets[i].setAlpha((float) valueAnimator.getAnimatedValue(ALPHA_PROPERTY));
                }
            }
        });
        releaseAnimator.setDuration(
                (long) ((1f - Math.max(minScaleX, minScaleY)) * ANIM_DURATION / 0.1f));
        releaseAnimator.start();
    }

    /**
     * Runs on touch-down. It stops a running release and restarts the press from scale 1, because
     * the press animator's start values are fixed; a press that is already running keeps going.
     */
    public void startPress() {
        if (releaseAnimator != null && releaseAnimator.isRunning())
            releaseAnimator.cancel();
        if (pressAnimator != null && !pressAnimator.isRunning())
            pressAnimator.start();
    }

    /**
     * Runs the same steps as startPress.
     */
    public void resetPress() {
        if (releaseAnimator != null && releaseAnimator.isRunning())
            releaseAnimator.cancel();
        if (pressAnimator != null && !pressAnimator.isRunning())
            pressAnimator.start();
    }

    /**
     * Plain factory; the new helper has no animators until a setup method is called.
     */
    public static TouchScaleHelper create() {
        return new TouchScaleHelper();
    }
}
