/*
 * Holds a list of point keyframes and always builds a point keyframe animation from them. Storage
 * and the static check come from KeyframeValueBase.
 */
package app.animatable;

import android.graphics.PointF;

import java.util.List;

import app.keyframe.BaseKeyframeAnimation;
import app.keyframe.PointKeyframeAnimation;
import app.value.Keyframe;

public class AnimatablePointValue extends KeyframeValueBase<PointF, PointF> {

    public AnimatablePointValue(List<Keyframe<PointF>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<PointF, PointF> createAnimation() {
        return new PointKeyframeAnimation(keyframes);
    }
}
