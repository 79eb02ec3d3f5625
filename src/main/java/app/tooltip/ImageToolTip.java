/*
 * Tooltip body that shows an optional title, a content text, a dismiss button and at most one of a
 * static image or a looping animation, configured through ImageToolTipBuilder. bindViews() needs
 * attach() to have set the Context and presenter, and getStyleAttrs() to have filled styleAttrs;
 * before that call styleAttrs holds zeros. Setters called before bindViews() only store their
 * value for binding to apply; afterwards they change the views directly. A click on the dismiss
 * view calls presenter.onDismiss().
 */
package app.tooltip;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.oplus.anim.EffectiveAnimationView;
import com.support.tips.R;

import ui.TextViewUtils;

public class ImageToolTip implements ToolTipView {
    private CharSequence content;
    private CharSequence dismissText;
    private Drawable imageDrawable;
    private int animRes;
    private CharSequence title;
    private int imageRes;
    private Bitmap imageBitmap;
    /**
     * Chooses the layout and whether the animation view is clipped to a rounded outline; the
     * builder defaults it to true.
     */
    private boolean withEdges;

    private Context context;
    private ScrollView scrollView;
    private TextView contentView;
    private TextView titleView;
    private TextView dismissView;
    private ImageView imageView;
    private EffectiveAnimationView animView;

    /**
     * Set by attach() and used by the dismiss click listener.
     */
    private ToolTipPresenter presenter;

    /**
     * Holds the default style attribute and style resource, filled by getStyleAttrs() and read by
     * bindViews().
     */
    private int[] styleAttrs = new int[2];

    /**
     * Copies the builder's values through its static accessors; all view fields stay null until
     * bindViews().
     */
    private ImageToolTip(ImageToolTipBuilder builder) {
        this.withEdges = ImageToolTipBuilder.getWithEdges(builder);
        this.animRes = ImageToolTipBuilder.getAnimRes(builder);
        this.imageRes = ImageToolTipBuilder.getImageRes(builder);
        this.imageDrawable = ImageToolTipBuilder.getDrawable(builder);
        this.imageBitmap = ImageToolTipBuilder.getBitmap(builder);
        this.title = ImageToolTipBuilder.getTitle(builder);
        this.content = ImageToolTipBuilder.getContent(builder);
        this.dismissText = ImageToolTipBuilder.getDismissText(builder);
    }

    /**
     * Does nothing before binding or while the animation is not running.
     */
    @Override
    public void stopAnimation() {
        if (animView != null && animView.isAnimating()) {
            animView.cancelAnimation();
        }
    }

    /**
     * Passes null through to the TextView, unlike setContentTextColor(), which ignores null.
     */
    @Override
    public void setContentColor(ColorStateList contentColorList) {
        if (contentView != null) {
            contentView.setTextColor(contentColorList);
        }
    }

    @Override
    public void setContentTextColor(ColorStateList contentColorList) {
        if (contentView != null && contentColorList != null) {
            contentView.setTextColor(contentColorList);
        }
    }

    @Override
    public TextView getContentView() {
        return contentView;
    }

    /**
     * Leaves the width unchanged.
     */
    @Override
    public int adjustWidth(int width, ViewGroup contentViewGroup) {
        return width;
    }

    @Override
    public void attach(ToolTipPresenter presenter, Context context, int type) {
        this.presenter = presenter;
        this.context = context;
    }

    /**
     * Each text view gets maxWidth minus the container's horizontal padding and its own start and
     * end margins: 600 with padding 16+16 and margins 8+8 gives 552. Needs bindViews() first, and
     * the cast needs the layout params to be LinearLayout.LayoutParams.
     */
    @Override
    public void adjustMaxWidth(ViewGroup contentViewGroup, int maxWidth) {
        ViewGroup.MarginLayoutParams contentLp = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        contentView.setMaxWidth(maxWidth - contentViewGroup.getPaddingLeft() - contentViewGroup.getPaddingRight() - contentLp.getMarginStart() - contentLp.getMarginEnd());
        ViewGroup.MarginLayoutParams titleLp = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        titleView.setMaxWidth(maxWidth - contentViewGroup.getPaddingLeft() - contentViewGroup.getPaddingRight() - titleLp.getMarginStart() - titleLp.getMarginEnd());
        ViewGroup.MarginLayoutParams dismissLp = (LinearLayout.LayoutParams) dismissView.getLayoutParams();
        dismissView.setMaxWidth(maxWidth - contentViewGroup.getPaddingLeft() - contentViewGroup.getPaddingRight() - dismissLp.getMarginStart() - dismissLp.getMarginEnd());
    }

    @Override
    public void bindViews(ViewGroup gradeView) {
        // The theme's content color is read once here and the TypedArray recycled right away; it
        // is applied below only if the style defines it.
        TypedArray typedArray = context.obtainStyledAttributes(null, R.styleable.COUIToolTips, styleAttrs[0], styleAttrs[1]);
        ColorStateList contentColorList = typedArray.getColorStateList(R.styleable.COUIToolTips_couiToolTipsContentTextColor);
        typedArray.recycle();
        imageView = gradeView.findViewById(R.id.iv_image);
        animView = gradeView.findViewById(R.id.eav_anim);
        titleView = gradeView.findViewById(R.id.tv_title);
        scrollView = gradeView.findViewById(R.id.scrollView);
        contentView = gradeView.findViewById(R.id.contentTv);
        dismissView = gradeView.findViewById(R.id.tv_dismiss);
        // Only the animation view is clipped; the corner radius is read from resources each time
        // the outline is queried.
        if (withEdges) {
            animView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    float cornerRadius = context.getResources().getDimension(R.dimen.coui_tooltips_imageview_radius);
                    Rect rect = new Rect(0, 0, view.getWidth(), view.getHeight());
                    outline.setRoundRect(rect, cornerRadius);
                }
            });
            animView.setClipToOutline(true);
        }

        // Sources are tried in the order image resource, drawable, bitmap, animation, and the
        // first one set wins: with both imageRes and animRes set, the image shows and the
        // animation never plays.
        if (imageRes != 0) {
            imageView.setImageResource(imageRes);
            updateVisibility(true, false);
        } else if (imageDrawable != null) {
            imageView.setImageDrawable(imageDrawable);
            updateVisibility(true, false);
        } else if (imageBitmap != null) {
            imageView.setImageBitmap(imageBitmap);
            updateVisibility(true, false);
        } else if (animRes != 0) {
            animView.setAnimation(animRes);
            animView.loop(true);
            animView.playAnimation();

            updateVisibility(false, true);
        } else {
            // With no source set, both the image and the animation views are hidden.
            updateVisibility(false, false);
        }

        // A null or empty title, content or dismiss text keeps the text the layout already has.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // Makes link spans in the content text clickable.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        if (contentColorList != null) {
            contentView.setTextColor(contentColorList);
        }

        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }

        if (!TextUtils.isEmpty(dismissText)) {
            dismissView.setText(dismissText);
        }
        // Uses the presenter stored by attach().
        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onDismiss();
            }
        });

        TextViewUtils.applyStyle(dismissView);
    }

    @Override
    public int getLayoutRes() {
        return withEdges ? R.layout.coui_tool_tips_image_with_edges_style_layout : R.layout.coui_tool_tips_image_no_edges_style_layout;
    }

    @Override
    public int[] getStyleAttrs() {
        // Returns the styleAttrs field itself, so changes a caller makes to the array are what
        // bindViews() reads.
        styleAttrs[0] = R.attr.couiToolTipsImageStyle;
        styleAttrs[1] = R.style.COUIToolTips_Image;
        return styleAttrs;
    }

    /**
     * Replaces whatever the scroll view held; ignored before binding.
     */
    @Override
    public void setScrollContent(View view) {
        if (scrollView != null) {
            scrollView.removeAllViews();
            scrollView.addView(view);
        }
    }

    @Override
    public int getMaxWidth() {
        // Reads resources through the Context from attach().
        return context.getResources().getDimensionPixelSize(R.dimen.tool_tips_image_style_max_width);
    }

    /**
     * After binding this plays at once and hides the image; before binding it only stores the id,
     * which bindViews() uses only if no image source is set.
     */
    public void setAnimationRes(int animationRes) {
        if (animView != null) {
            animView.setAnimation(animationRes);
            animView.loop(true);
            animView.playAnimation();

            updateVisibility(false, true);
        } else {
            this.animRes = animationRes;
        }
    }

    /**
     * After binding this shows the image and hides the animation view without cancelling its
     * animation; stopAnimation() does that.
     */
    public void setImageRes(int imageRes) {
        if (imageView != null) {
            imageView.setImageResource(imageRes);
            updateVisibility(true, false);
        } else {
            this.imageRes = imageRes;
        }
    }

    public void setImageBitmap(Bitmap bitmap) {
        if (imageView != null) {
            imageView.setImageBitmap(bitmap);
            updateVisibility(true, false);
        } else {
            this.imageBitmap = bitmap;
        }
    }

    public void setImageDrawable(Drawable drawable) {
        if (imageView != null) {
            imageView.setImageDrawable(drawable);
            updateVisibility(true, false);
        } else {
            this.imageDrawable = drawable;
        }
    }

    @Override
    public void setContent(CharSequence content) {
        if (contentView != null) {
            contentView.setText(content);
        } else {
            this.content = content;
        }
    }

    /**
     * Wraps one color in a ColorStateList; unlike the text setters, nothing is stored before
     * binding, so the call then has no effect.
     */
    public void setTextColor(@ColorInt int contentColor) {
        setContentColor(ColorStateList.valueOf(contentColor));
    }


    public void setDismissText(CharSequence dismissText) {
        if (dismissView != null) {
            dismissView.setText(dismissText);
        } else {
            this.dismissText = dismissText;
        }
    }

    /**
     * Both the image and animation views must already be bound.
     */
    private void updateVisibility(boolean isShowImage, boolean isShowAnim) {
        imageView.setVisibility(isShowImage ? View.VISIBLE : View.GONE);
        animView.setVisibility(isShowAnim ? View.VISIBLE : View.GONE);
    }

    public void setTitle(CharSequence title) {
        if (titleView != null) {
            titleView.setText(title);
        } else {
            this.title = title;
        }
    }

    /**
     * Values left at null or 0 mean unset, which bindViews() skips; withEdges alone starts at
     * true.
     */
    public static class ImageToolTipBuilder {

        private CharSequence content;
        private CharSequence dismissText;
        private Drawable drawable;

        private int animRes;

        private CharSequence title;

        private int imageRes;

        private Bitmap bitmap;

        private boolean withEdges = true;

        public ImageToolTipBuilder setDismissText(CharSequence dismissText) {
            this.dismissText = dismissText;
            return this;
        }

        public ImageToolTipBuilder setWithEdges(boolean withEdges) {
            this.withEdges = withEdges;
            return this;
        }

        public ImageToolTipBuilder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public ImageToolTipBuilder() {
        }

        public ImageToolTipBuilder setAnimRes(int animRes) {
            this.animRes = animRes;
            return this;
        }

        public ImageToolTipBuilder setImageRes(int imageRes) {
            this.imageRes = imageRes;
            return this;
        }

        public ImageToolTipBuilder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        public ImageToolTipBuilder setDrawable(Drawable drawable) {
            this.drawable = drawable;
            return this;
        }

        public ImageToolTipBuilder setContent(CharSequence content) {
            this.content = content;
            return this;
        }

        /**
         * Each call builds a new tooltip from the current values, so one builder can produce
         * several.
         */
        public ImageToolTip build() {
            return new ImageToolTip(this);
        }

        /**
         * Accessors that the private ImageToolTip constructor reads the builder through.
         */
        static boolean getWithEdges(ImageToolTipBuilder builder) {
            return builder.withEdges;
        }

        static int getAnimRes(ImageToolTipBuilder builder) {
            return builder.animRes;
        }

        static int getImageRes(ImageToolTipBuilder builder) {
            return builder.imageRes;
        }

        static Drawable getDrawable(ImageToolTipBuilder builder) {
            return builder.drawable;
        }

        static Bitmap getBitmap(ImageToolTipBuilder builder) {
            return builder.bitmap;
        }

        static CharSequence getTitle(ImageToolTipBuilder builder) {
            return builder.title;
        }

        static CharSequence getContent(ImageToolTipBuilder builder) {
            return builder.content;
        }

        static CharSequence getDismissText(ImageToolTipBuilder builder) {
            return builder.dismissText;
        }
    }

}
