/*
 * Groups the animatable properties of a layer transform: path, position, scale, skew, skew angle,
 * rotation, opacity, start opacity and anchor. Any of them may be null, and the no-argument
 * constructor leaves every one null. createAnimator wraps this holder in a
 * TransformKeyframeAnimation, which reads the properties through the getters. As a content model
 * it produces no drawable content of its own.
 */
package app.animatable;

import android.graphics.PointF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.model.layer.a_2;

import app.content.Content;
import app.content.ContentModel;
import app.keyframe.TransformKeyframeAnimation;
import app.model.TransformHolder;

public class AnimatableTransform implements ContentModel, TransformHolder {

    /**
     * A null property means the transform has nothing for that channel. Code reading the getters
     * has to handle null for each of them.
     */
    @Nullable
    public final AnimatablePathValue path;
    @Nullable
    public final AnimatableValue<PointF, PointF> position;
    @Nullable
    public final AnimatableScaleValue scale;
    @Nullable
    public final AnimatableFloatValue skew;
    @Nullable
    public final AnimatableFloatValue skewAngle;
    @Nullable
    public final AnimatableFloatValue rotation;
    @Nullable
    public final AnimatableIntegerValue opacity;
    @Nullable
    public final AnimatableFloatValue startOpacity;
    @Nullable
    public final AnimatableFloatValue anchor;

    /**
     * An empty transform, with all nine properties null.
     */
    public AnimatableTransform() {
        this(null, null, null, null, null,null, null, null, null);
    }

    /**
     * The parameter order differs from the field order: rotation, opacity and startOpacity come
     * before skew, skewAngle and anchor. Calls that pass arguments by position must follow this
     * order, or values land in the wrong fields without any error.
     */
    public AnimatableTransform(@Nullable AnimatablePathValue path, @Nullable AnimatableValue<PointF, PointF> position, @Nullable AnimatableScaleValue scale, @Nullable AnimatableFloatValue rotation, @Nullable AnimatableIntegerValue opacity, @Nullable AnimatableFloatValue startOpacity, @Nullable AnimatableFloatValue skew, @Nullable AnimatableFloatValue skewAngle, @Nullable AnimatableFloatValue anchor) {
        this.path = path;
        this.position = position;
        this.scale = scale;
        this.rotation = rotation;
        this.opacity = opacity;
        this.startOpacity = startOpacity;
        this.skew = skew;
        this.skewAngle = skewAngle;
        this.anchor = anchor;
    }

    /**
     * It always returns null, so no drawing content is created from a transform. The transform
     * takes effect only through createAnimator.
     */
    @Nullable
    @Override
    public Content createContent(LottieDrawable drawable, a_2 layer) {
        return null;
    }

    /**
     * Each call builds a new animation over this same holder. Separate animators share the
     * property objects but not their animation state.
     */
    public TransformKeyframeAnimation createAnimator() {
        return new TransformKeyframeAnimation(this);
    }

    @Nullable
    public AnimatablePathValue getPath() {
        return path;
    }

    @Nullable
    public AnimatableFloatValue getSkew() {
        return skew;
    }

    @Nullable
    public AnimatableIntegerValue getOpacity() {
        return opacity;
    }

    @Nullable
    public AnimatableValue<PointF, PointF> getPosition() {
        return position;
    }

    @Nullable
    public AnimatableFloatValue getRotation() {
        return rotation;
    }

    @Nullable
    public AnimatableScaleValue getScale() {
        return scale;
    }

    @Nullable
    public AnimatableFloatValue getSkewAngle() {
        return skewAngle;
    }

    @Nullable
    public AnimatableFloatValue getAnchor() {
        return anchor;
    }

    @Nullable
    public AnimatableFloatValue getStartOpacity() {
        return startOpacity;
    }
}
