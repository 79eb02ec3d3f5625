/*
 * An image view built on a Lottie animation view that loads pictures from URLs or drawable
 * resources through Glide. Shape, corner radius, placeholder and scale settings come from XML
 * attributes or setters and are read at load time. loadUrlWithSize and loadResourceByType pick a
 * crop according to imgType and scaleType, while loadUrl, loadUrlWithCache and loadResource build
 * the shared request with placeholder and error drawables and the optional request listener. The
 * last URL passed to loadUrl or loadUrlWithCache is kept in url, so the Lottie failure listener
 * installed by every constructor can log and report it. loadResourceByType, loadUrlWithTransform
 * and loadUrlWithSize do nothing when ActivityUtils reports the context as not valid.
 */
package com.cyvonia.baseui.widget;

import app.util2.ActivityUtils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestListener;
import com.cyvonia.baseui.R;

import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;

import app.util6.Logger;

import target.LoopCountImageViewTarget;

import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import transform.ImageTransform;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

import java.util.HashMap;
import java.util.Map;

import app.event.AnalyticsReporter;

public class NetworkImageView extends LottieAnimationView {
    /**
     * Values of imgType that select a circular crop or rounded corners; any other value, including
     * the default -1, gets a plain crop.
     */
    public static final int TYPE_CIRCLE = 0x324;
    public static final int TYPE_ROUNDED_CORNER = 0x240;
    public int imgType;
    public String loadedJsonName;
    /**
     * Corner radius in pixels for TYPE_ROUNDED_CORNER: 10 when the view is built in code, and the
     * radius attribute or 3 when it is built from XML, since readAttributes overwrites the
     * constructor value.
     */
    public int roundPx;
    public String url;
    @DrawableRes
    public int placeHolderResId = 0;
    @DrawableRes
    public int errorResId = 0;
    public RequestListener<Drawable> requestListener;

    public int maxLoopCount;
    public ImageView.ScaleType scaleType;

    public NetworkImageView(Context context) {
        super(context);
        imgType = -1;
        roundPx = 10;
        maxLoopCount = Integer.MAX_VALUE;
        scaleType = ScaleType.CENTER_CROP;
        setupFailureListener();
    }

    public NetworkImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        imgType = -1;
        roundPx = 10;
        maxLoopCount = Integer.MAX_VALUE;
        // scaleType has no initializer, so a value stored by the overridden setScaleType during
        // the superclass constructor survives (ImageView makes that call when the XML sets a scale
        // type); the default is applied only when none was set.
        if (scaleType == null) {
            scaleType = ScaleType.CENTER_CROP;
        }
        readAttributes(context, attributeSet);
        setupFailureListener();
    }

    public NetworkImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        imgType = -1;
        roundPx = 10;
        maxLoopCount = Integer.MAX_VALUE;
        if (scaleType == null) {
            scaleType = ScaleType.CENTER_CROP;
        }
        readAttributes(context, attributeSet);
        setupFailureListener();
    }

    /**
     * Falls back in order: the explicit error resource, the placeholder resource, the drawable
     * currently shown, then the shared default placeholder shape. For example, with errorResId 0
     * and placeHolderResId set, the error image is the placeholder.
     */
    private Drawable getErrorDrawable() {
        if (errorResId != 0) {
            return getResources().getDrawable(errorResId);
        }
        if (placeHolderResId != 0) {
            return getResources().getDrawable(placeHolderResId);
        }
        if (getDrawable() != null) {
            return getDrawable();
        }
        return getResources().getDrawable(com.cyvonia.baseui.R.drawable.shape_default_bg_placeholder);
    }

    private Drawable getPlaceHolderDrawable() {
        if (placeHolderResId != 0) {
            return getResources().getDrawable(placeHolderResId);
        }
        if (getDrawable() != null) {
            return getDrawable();
        }
        return getResources().getDrawable(com.cyvonia.baseui.R.drawable.shape_default_bg_placeholder);
    }

    /**
     * Builds but does not start the request, so the caller must add options and call into. url is
     * recorded first so the failure listener reports the latest address.
     */
    public final RequestBuilder<Drawable> loadUrl(String url) {
        this.url = url;
        RequestBuilder<Drawable> request = Glide.with(getContext()).load(url).skipMemoryCache(false)
                .placeholder(getPlaceHolderDrawable()).error(getErrorDrawable());
        if (requestListener != null) {
            request.addListener(requestListener);
        }
        return request;
    }

    /**
     * Unlike the URL loaders, this uses the placeholder as the error drawable too, turns
     * animations off and leaves url unchanged.
     */
    public final RequestBuilder<Drawable> loadResource(int resId) {
        RequestBuilder<Drawable> request = Glide.with(getContext()).load(resId).dontAnimate()
                .skipMemoryCache(false).placeholder(getPlaceHolderDrawable()).error(getPlaceHolderDrawable());
        if (requestListener != null) {
            request.addListener(requestListener);
        }
        return request;
    }

    public final RequestBuilder<Drawable> loadUrlWithCache(String url) {
        this.url = url;
        RequestBuilder<Drawable> request = Glide.with(getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false).placeholder(getPlaceHolderDrawable()).error(getErrorDrawable());
        if (requestListener != null) {
            request.addListener(requestListener);
        }
        return request;
    }

    /**
     * The listener runs on Lottie load failures. It logs the throwable message with the current
     * url and records an analytics event with the same two values; url may be null if no URL load
     * has run yet.
     */
    public final void setupFailureListener() {
        setFailureListener(new LottieListener<Throwable>() {
            @Override
            public void onResult(Throwable throwable) {
                StringBuilder sb = new StringBuilder();
                sb.append("Failure mediaUrl:").append(url).append("e: ").append(throwable.getMessage());
                Logger.warn("NetworkImageView", sb.toString());
                Map<String, String> extras = new HashMap<>();
                extras.put("msg", throwable.getMessage());
                extras.put("mediaUrl", url);
                AnalyticsReporter.INSTANCE.recordEvent("6404", "", extras);
            }
        });
    }

    public final void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, com.cyvonia.baseui.R.styleable.NetworkImageView);
        imgType = typedArray.getInteger(com.cyvonia.baseui.R.styleable.NetworkImageView_image_type, -1);
        roundPx = typedArray.getDimensionPixelSize(com.cyvonia.baseui.R.styleable.NetworkImageView_radius, 3);
        // When the place_holder attribute is absent, the shared default shape is used, so the
        // current-drawable fallback in getPlaceHolderDrawable is reached mainly by views created
        // in code or after setPlaceHolderDrawable(0).
        placeHolderResId = typedArray.getResourceId(com.cyvonia.baseui.R.styleable.NetworkImageView_place_holder, com.cyvonia.baseui.R.drawable.shape_default_bg_placeholder);
        typedArray.recycle();
    }

    public void loadResourceByType(int resId) {
        if (imgType == TYPE_CIRCLE) {
            CircleCrop circleCrop = new CircleCrop();
            if (ActivityUtils.isContextValid(getContext())) {
                // CenterCrop runs first to fill the view's box, then CircleCrop cuts the circle
                // from that result; the rounded-corner branch uses the same order.
                loadResource(resId).transform(new CenterCrop(), circleCrop).into(this);
            }
        } else if (imgType == TYPE_ROUNDED_CORNER) {
            RoundedCorners roundedCorners = new RoundedCorners(roundPx);
            if (ActivityUtils.isContextValid(getContext())) {
                loadResource(resId).transform(new CenterCrop(), roundedCorners).into(this);
            }
        } else {
            if (ActivityUtils.isContextValid(getContext())) {
                loadResource(resId).centerCrop().into(this);
            }
        }
    }

    /**
     * Uses ImageTransform with per-corner flags, ignores imgType and scaleType, and loads into a
     * plain DrawableImageViewTarget rather than the loop-count target.
     */
    public void loadUrlWithTransform(String url, int radius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight) {
        ImageTransform corner = new ImageTransform(radius, topLeft, topRight, bottomLeft, bottomRight);
        if (ActivityUtils.isContextValid(getContext())) {
            loadUrlWithCache(url).transform(new CenterCrop(), corner).into(new DrawableImageViewTarget(this));
        }
    }

    public void loadUrlSized(String url, int placeholderRes, int errorRes) {
         loadUrlWithSize(url, placeholderRes, errorRes);
    }

    /**
     * placeholderRes and errorRes are drawable resource ids. -1 keeps the placeholder and error chosen in
     * loadUrlWithCache. Any other value overrides them because it is applied afterwards.
     */
    public void loadUrlWithSize(String url, int placeholderRes, int errorRes) {
        // Trace: imgType TYPE_ROUNDED_CORNER with roundPx 10 gives CenterCrop then 10px
        // RoundedCorners; imgType -1 with scaleType FIT_CENTER gives fitCenter; imgType -1 with
        // CENTER_CROP gives centerCrop. scaleType is checked only in the last branch.
        if (imgType == TYPE_CIRCLE) {
            CircleCrop circleCrop = new CircleCrop();
            if (ActivityUtils.isContextValid(getContext())) {
                RequestBuilder<Drawable> request = loadUrlWithCache(url).transform(new CenterCrop(), circleCrop);
                if (placeholderRes != -1) {
                    request = request.placeholder(placeholderRes);
                }
                if (errorRes != -1) {
                    request = request.error(errorRes);
                }
                // Each branch ends with a new LoopCountImageViewTarget carrying the current
                // maxLoopCount, so later setMaxLoopCount calls affect only later loads.
                request.into(new LoopCountImageViewTarget(this, maxLoopCount));
            }
        } else if (imgType == TYPE_ROUNDED_CORNER) {
            RoundedCorners roundedCorners = new RoundedCorners(roundPx);
            if (ActivityUtils.isContextValid(getContext())) {
                RequestBuilder<Drawable> request = loadUrlWithCache(url).transform(new CenterCrop(), roundedCorners);
                if (placeholderRes != -1) {
                    request = request.placeholder(placeholderRes);
                }
                if (errorRes != -1) {
                    request = request.error(errorRes);
                }
                request.into(new LoopCountImageViewTarget(this, maxLoopCount));
            }
        } else {
            if (ActivityUtils.isContextValid(getContext())) {
                if (scaleType == ScaleType.CENTER_CROP) {
                    RequestBuilder<Drawable> request = loadUrlWithCache(url).centerCrop();
                    if (placeholderRes != -1) {
                        request = request.placeholder(placeholderRes);
                    }
                    if (errorRes != -1) {
                        request = request.error(errorRes);
                    }
                    request.into(new LoopCountImageViewTarget(this, maxLoopCount));
                } else {
                    RequestBuilder<Drawable> request = loadUrlWithCache(url).fitCenter();
                    if (placeholderRes != -1) {
                        request = request.placeholder(placeholderRes);
                    }
                    if (errorRes != -1) {
                        request = request.error(errorRes);
                    }
                    request.into(new LoopCountImageViewTarget(this, maxLoopCount));
                }
            }
        }
    }

    public String getLoadedJsonName() {
        return loadedJsonName;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void onVisibilityChanged(View view, int visibility) {
        super.onVisibilityChanged(view, visibility);
    }

    /**
     * Stored for the next request, where getErrorDrawable prefers it; on Android 10 and later this
     * also turns off force dark for this view.
     */
    public void setErrorDrawable(@DrawableRes int resId) {
        errorResId = resId;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false);
        }
    }

    /**
     * Despite the name, this takes a URL string and loads it the same way setImageUrl does; calls
     * with a Bitmap still resolve to the inherited setImageBitmap(Bitmap).
     */
    public void setImageBitmap(String url) {
        setImageUrl(url);
    }

    public void setImageUrl(String url) {
        loadUrlWithSize(url, -1, -1);
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    public void setLoadedJsonName(String loadedJsonName) {
        this.loadedJsonName = loadedJsonName;
    }

    public void setMaxLoopCount(int maxLoopCount) {
        this.maxLoopCount = maxLoopCount;
    }

    public void setPlaceHolderDrawable(@DrawableRes int resId) {
        placeHolderResId = resId;
    }

    /**
     * A null listener is ignored, so once a listener is set it cannot be removed through this
     * method.
     */
    public void setRequestListener(RequestListener<Drawable> listener) {
        if (listener == null) {
            return;
        }
        requestListener = listener;
    }

    public void setRoundPx(int roundPx) {
        this.roundPx = roundPx;
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        // Stored so loadUrlWithSize can choose between centerCrop and fitCenter when no shape is
        // set.
        this.scaleType = scaleType;
        super.setScaleType(scaleType);
    }

    /**
     * Glide target for bitmap loads that writes into the enclosing view only while its context is
     * still valid; the Bitmap argument selects the inherited setImageBitmap(Bitmap), not this
     * class's String overload.
     */
    public class BitmapTarget extends ImageViewTarget<Bitmap> {
        public BitmapTarget(ImageView imageView) {
            super(imageView);
        }

        @Override
        public void setResource(Bitmap bitmap) {
            if (ActivityUtils.isContextValid(NetworkImageView.this.getContext())) {
                NetworkImageView.this.setImageBitmap(bitmap);
            }
        }
    }
}
