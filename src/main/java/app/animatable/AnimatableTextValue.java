/*
 * Holds text document keyframes and builds a text keyframe animation from them.
 */
package app.animatable;

import com.airbnb.lottie.model.DocumentData;

import java.util.List;

import app.keyframe.TextKeyframeAnimation;
import app.value.Keyframe;

public class AnimatableTextValue extends KeyframeValueBase<DocumentData, DocumentData> {

    public AnimatableTextValue(List<Keyframe<DocumentData>> keyframes) {
        super(keyframes);
    }

    /**
     * The return type is narrowed to TextKeyframeAnimation, so callers get the text-specific
     * animation without a cast.
     */
    @Override public TextKeyframeAnimation createAnimation() {
        return new TextKeyframeAnimation(keyframes);
    }
}
