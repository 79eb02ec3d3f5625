/*
 * Turns a list of point keyframes into a running animation. The first keyframe decides the kind of
 * animation: if it is static, a point animation is used, otherwise a path animation. The value
 * counts as static only when the list has exactly one keyframe and that keyframe is static.
 */
package app.animatable;

import android.graphics.PointF;

import java.util.List;

import app.keyframe.BaseKeyframeAnimation;
import app.keyframe.PathKeyframeAnimation;
import app.keyframe.PointKeyframeAnimation;
import app.value.Keyframe;

public class AnimatablePathValue implements AnimatableValue<PointF, PointF> {

    public final List<Keyframe<PointF>> keyframes;

    public AnimatablePathValue(List<Keyframe<PointF>> keyframes) {
        this.keyframes = keyframes;
    }

    @Override public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
        // Only the first keyframe is checked. With two keyframes where the first is static, this
        // picks the point animation, yet isStatic still returns false. An empty list makes get(0)
        // throw.
        if (keyframes.get(0).isStatic()) {
            return new PointKeyframeAnimation(keyframes);
        } else {
            return new PathKeyframeAnimation(keyframes);
        }
    }

    @Override public List<Keyframe<PointF>> getKeyframes() {
        return keyframes;
    }

    @Override
    public boolean isStatic() {
        return keyframes.size() == 1 && keyframes.get(0).isStatic();
    }
}
