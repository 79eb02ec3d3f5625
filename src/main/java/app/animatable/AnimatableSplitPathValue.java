/*
 * Animates a point from two separate float values, one for x and one for y. createAnimation builds
 * an animation for each axis and combines them into one split-path animation. There is no single
 * keyframe list for the point, so asking for one throws.
 */
package app.animatable;

import android.graphics.PointF;

import java.util.List;

import app.keyframe.BaseKeyframeAnimation;
import app.keyframe.SplitPathKeyframeAnimation;
import app.value.Keyframe;

public class AnimatableSplitPathValue implements AnimatableValue<PointF, PointF> {

    public final AnimatableFloatValue xAnimatable;
    public final AnimatableFloatValue yAnimatable;

    public AnimatableSplitPathValue(AnimatableFloatValue xAnimatable,
        AnimatableFloatValue yAnimatable) {
        this.xAnimatable = xAnimatable;
        this.yAnimatable = yAnimatable;
    }

    @Override
    public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
        return new SplitPathKeyframeAnimation(xAnimatable.createAnimation(), yAnimatable.createAnimation());
    }

    @Override
    public List<Keyframe<PointF>> getKeyframes() {
        // Callers must not treat this value as keyframe-backed. Use xAnimatable and yAnimatable to
        // reach the keyframes for each axis.
        throw new UnsupportedOperationException("Cannot call getKeyframes on AnimatableSplitDimensionPathValue.");
    }

    @Override
    public boolean isStatic() {
        // The point stays constant only when both axes do. If either axis animates, the point
        // animates.
        return xAnimatable.isStatic() && yAnimatable.isStatic();
    }
}
