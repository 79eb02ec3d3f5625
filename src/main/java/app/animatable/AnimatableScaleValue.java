/*
 * Holds scale keyframes, or a single starting value, and builds a scale keyframe animation from
 * the keyframes kept by KeyframeValueBase.
 */
package app.animatable;

import java.util.List;

import app.keyframe.BaseKeyframeAnimation;
import app.keyframe.ScaleKeyframeAnimation;
import app.value.Keyframe;
import app.value.ScaleXY;

public class AnimatableScaleValue extends KeyframeValueBase<ScaleXY, ScaleXY> {

    public AnimatableScaleValue(List<Keyframe<ScaleXY>> keyframes) {
        super(keyframes);
    }

    public AnimatableScaleValue(ScaleXY initialValue) {
        super(initialValue);
    }

    @Override public BaseKeyframeAnimation<ScaleXY, ScaleXY> createAnimation() {
        return new ScaleKeyframeAnimation(keyframes);
    }
}
