/*
 * Drives a divider line inside an AppBarLayout as content scrolls: its alpha and horizontal
 * margins follow how far the first visible child of the scroll view has moved above anchors
 * derived from the app bar's on-screen position and height. The anchors come from
 * updateAppBarLocation and updateScrollAnchorParams and are recomputed only when the app bar moves
 * or changes height; refreshDivider then measures the child and updates the divider. Refreshes
 * come from a scroll-change listener hooked in onStartNestedScroll, from AbsListView scroll
 * callbacks, after first layout via initWhenLaidOut, and after a configuration change. The
 * behavior never claims the nested scroll itself, and with the immersive-theme flag set
 * onStartNestedScroll and initWhenLaidOut do nothing.
 */
package com.oplus.accesscard.behavior;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.oplus.common.R;
public class SecondToolbarBehavior extends CoordinatorLayout.Behavior<AppBarLayout> implements
    AbsListView.OnScrollListener {
    public static final String TAG = "SecondToolbarBehavior";

    /**
     * Scratch arrays reused for getLocationOnScreen results; mLastChildLocation keeps the app bar
     * position seen at the last anchor update.
     */
    public final int[] mFirstChildLocation = new int[2];
    public final int[] mLastChildLocation = new int[2];
    public final int[] mScreenLocation = new int[2];
    @VisibleForTesting
    public AppBarLayout mAppBarLayout;
    @VisibleForTesting
    public int mListFirstChildInitY;
    /**
     * Its first visible child is the one whose on-screen Y drives both effects.
     */
    public View mScrollView;
    public View mDivider;
    public int mAlphaStartY;
    public int mAlphaRangeOffset;//可滚动式列表顶部距离divider底部 多少范围 执行透明度逐渐减小逻辑
    /**
     * Screen-Y anchors for the width effect: a child Y above mWidthEndY keeps full side margins, a
     * Y below mWidthStartY removes them, and in between they shrink linearly.
     */
    public int mWidthStartY;
    public int mWidthEndY;
    public int mDividerWidthChangeOffset;
    /**
     * 记录AppBarLayout上一次更新的真实高度
     */
    @VisibleForTesting
    public int mLastAppBarHeight = 0;
    /**
     * divider 透明度变化数据计算 参与比例
     */
    public float mDividerAlphaRange;
    /**
     * Sum of both side margins at their widest, twice the horizontal margin dimension.
     */
    public int mDividerMarginTotal;
    public Resources mResources;
    public boolean mIsImmersiveTheme;

    /**
     * Leaves the dimensions unset; they are read from the app bar's context when first needed.
     */
    public SecondToolbarBehavior() {
    }

    public SecondToolbarBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimensions(context);
    }

    /**
     * Entry point used by the layout listeners to refresh a given instance.
     */
    public static void refreshDividerStatic(SecondToolbarBehavior behavior) {
        behavior.refreshDivider();
    }

    private void initDimensions(Context context) {
        mResources = context.getResources();
        final int dividerMarginHorizontal = mResources.getDimensionPixelOffset(R.dimen.preference_divider_margin_horizontal);
        mDividerMarginTotal = dividerMarginHorizontal * 2;
        mAlphaRangeOffset = mResources.getDimensionPixelOffset(R.dimen.preference_line_alpha_range_change_offset);
        mDividerWidthChangeOffset = mResources.getDimensionPixelOffset(R.dimen.preference_divider_width_change_offset);
        mIsImmersiveTheme = mResources.getBoolean(R.bool.is_immersive_theme);
    }

    @VisibleForTesting
    public boolean updateAppBarLocation() {
        if (mAppBarLayout == null) {
            return false;
        }
        // This will return the actual location - if appBarLayout is scrolled off the top, it's position is not 0
        mAppBarLayout.getLocationOnScreen(mScreenLocation);
        int appBarHeight = mAppBarLayout.getMeasuredHeight();
        // Anchors are recomputed only when the app bar's height or screen X or Y differs from the
        // stored values; the return value reports whether that happened.
        if (mLastAppBarHeight != appBarHeight || mScreenLocation[0] != mLastChildLocation[0]
            || mScreenLocation[1] != mLastChildLocation[1]
        ) {
            mLastChildLocation[0] = mScreenLocation[0];
            mLastChildLocation[1] = mScreenLocation[1];
            mLastAppBarHeight = appBarHeight;
            updateScrollAnchorParams(mLastChildLocation[1], mLastAppBarHeight);
            return true;
        }
        return false;
    }

    public final void refreshDivider() {
        if (mDivider == null) {
            return;
        }
        updateAppBarLocation();
        View firstVisibleChildInScrollView = null;
        // Takes the first child whose visibility is VISIBLE; with no such child, or a scroll view
        // that is not a ViewGroup, nothing is updated.
        if ((mScrollView instanceof ViewGroup) && ((ViewGroup) mScrollView).getChildCount() > 0) {
            ViewGroup viewGroup = (ViewGroup) mScrollView;
            int totalChild = viewGroup.getChildCount();
            for (int index = 0; index < totalChild; index++) {
                View child = viewGroup.getChildAt(index);
                if (child.getVisibility() == View.VISIBLE) {
                    firstVisibleChildInScrollView = child;
                    break;
                }
            }
        }
        if (firstVisibleChildInScrollView == null) {
            Log.d(TAG, "checkUpdateDivider firstVisibleChildInScrollView null");
            return;
        }
        firstVisibleChildInScrollView.getLocationOnScreen(mFirstChildLocation);
        final int locationY = mFirstChildLocation[1];

        int alphaScrollY;
        //顶部位置小于alpha起始位置时，取整个变化范围，否则按滑动距离逐渐变化
        if (locationY < mAlphaStartY) {
            alphaScrollY = mAlphaRangeOffset;
        } else {
            // Example: with the app bar at Y 100 and 200 tall, mListFirstChildInitY is 300; with
            // an alpha range offset of 40, mAlphaStartY is 260, so a child at Y 280 gives
            // alphaScrollY 20 and alpha 0.5, while a child at Y 250 takes the full 40 and alpha 1.
            alphaScrollY = locationY > mListFirstChildInitY ? 0 : (mListFirstChildInitY - locationY);
        }
        //当前的alpha比例未超过1时，重新计算并设置alpha值
        if (!(mDividerAlphaRange > 1)) {
            // 根据当前滑动距离与alpha逐渐变化范围的比例值 获取对应alpha值
            mDividerAlphaRange = (float) Math.abs(alphaScrollY) / mAlphaRangeOffset;
            mDivider.setAlpha(mDividerAlphaRange);
        }

        int widthScrollY;
        if (locationY < mWidthStartY) {
            widthScrollY = mDividerWidthChangeOffset;
        } else {
            widthScrollY = locationY > mWidthEndY ? 0 : (mWidthEndY - locationY);
        }
        // Example: with a margin total of 40 and a ratio of 0.5, each side margin becomes (1 -
        // 0.5) * 40 / 2 = 10; a ratio of 1 removes the margins and 0 leaves 20 per side.
        float dividerWidthRange = (float) Math.abs(widthScrollY) / mDividerWidthChangeOffset;
        // 获取对应比例的 水平距离
        float newMargin = (1 - dividerWidthRange) * mDividerMarginTotal / (float) 2;
        // 获取divider对应的LayoutParams，并修改newMargin值

        LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) mDivider.getLayoutParams();
        // The cast above requires the divider's parent to be a LinearLayout; margins are truncated
        // to whole pixels.
        parms.leftMargin = (int) newMargin;
        parms.rightMargin = (int) newMargin;
        // divider 宽度始终为MATCH_PARENT
        parms.width = LinearLayout.LayoutParams.MATCH_PARENT;
        mDivider.setLayoutParams(parms);
        Log.d(TAG, "checkUpdateDivider mDividerWidthRange: " + dividerWidthRange
            + ", mLocationY: " + locationY + ", mDivider alpha: "
            + mDivider.getAlpha()
            + ", newMargin: " + newMargin
            + ", mDividerAlphaRange: " + mDividerAlphaRange);
    }


    @VisibleForTesting
    public boolean initScrollParams(AppBarLayout abl, View scrollView) {
        if (abl == null) {
            Log.d(TAG, "initScrollParams appBarLayout == null");
            return false;
        }
        // Stores the app bar and scroll view used by later refreshes; the divider is looked up by
        // id only if none was set before.
        mAppBarLayout = abl;
        mScrollView = scrollView;
        if (mDivider == null) {
            mDivider = mAppBarLayout.findViewById(R.id.divider_line);
        }
        // Returns whether anchors were recomputed, which is false when the app bar has neither
        // moved nor changed height since the last update.
        return updateAppBarLocation();
    }

    public void onConfigurationChanged(@NonNull Configuration newConfiguration) {
        // 配置更新后，等待下一次布局完成再按照最新的布局刷新divider
        Log.d(TAG, "onConfigurationChanged " + newConfiguration);
        // With no app bar recorded yet there is nothing to refresh, so the change is ignored.
        if (mAppBarLayout != null) {
            mAppBarLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (mAppBarLayout == null) {
                        return;
                    }
                    Log.d(TAG, "onConfigurationChanged onGlobalLayout ");
                    // onGlobalLayout会回调多次，这里在第一次回调时就移除监听
                    mAppBarLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    refreshDividerStatic(SecondToolbarBehavior.this);
                }
            });
        }
    }

    /**
     * 等待mAppBarLayout和scrollView完成布局之后再计算初始参数
     *
     * @param abl        app bar layout
     * @param scrollView 滚动view
     */
    public void initWhenLaidOut(AppBarLayout abl, View scrollView) {
        if (mIsImmersiveTheme) {
            // 沉浸主题不在这里执行初始化工作
            return;
        }
        // A null app bar leaves the behavior uninitialized until onStartNestedScroll records one.
        if (abl != null) {
            abl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // onGlobalLayout会回调多次，这里在第一次回调时就移除监听
                    abl.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    initScrollParams(abl, scrollView);
                    refreshDividerStatic(SecondToolbarBehavior.this);
                }
            });
        }
    }

    public final void updateScrollAnchorParams(int appBarLocationY, int appBarHeight) {
        // Needed after the no-argument constructor, which leaves mResources null; once set, the
        // dimensions are not read again.
        if (mResources == null && mAppBarLayout != null) {
            initDimensions(mAppBarLayout.getContext());
        }
        // appBarLocationY是mAppBarLayout在屏幕上的Y轴位置
        mListFirstChildInitY = appBarHeight + appBarLocationY;
        mAlphaStartY = mListFirstChildInitY - mAlphaRangeOffset;
        mWidthEndY = mListFirstChildInitY - mResources.getDimensionPixelOffset(R.dimen.preference_divider_width_start_count_offset);
        mWidthStartY = mWidthEndY - mDividerWidthChangeOffset;

        Log.d(TAG, "updateScrollAnchorParams mListFirstChildInitY: " + mListFirstChildInitY
            + ", mAppBarLocationY: " + appBarLocationY
            + ", appBarHeight: " + appBarHeight);
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                       @NonNull AppBarLayout child, @NonNull View directTargetChild, @NonNull View target, int axes,
                                       int type) {
        // Starts only for vertical scrolls where the direct target child's height plus the app
        // bar's height is at least the coordinator's height.
        boolean start = (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0 && (coordinatorLayout.getHeight() - directTargetChild.getHeight()) <= child.getHeight();
        // 对于沉浸主题
        if (mIsImmersiveTheme) {
            return false;
        }
        if (start) {
            mAppBarLayout = child;
            // anchor 尚未初始化时先初始化滚动参数
            if (mListFirstChildInitY <= 0) {
                initScrollParams(child, target);
            }
            // Replaces any scroll-change listener already on the target, and is set again at every
            // qualifying nested scroll start.
            target.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // 列表滚动时刷新divider
                    Log.d(TAG, "onStartNestedScroll onListScroll");
                    refreshDivider();
                }
            });
        }
        // Returning false means CoordinatorLayout sends no nested scroll callbacks here for this
        // gesture; updates during the scroll come from the listener above.
        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Runs on every AbsListView scroll callback when this object is registered as that list's
        // scroll listener.
        refreshDivider();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }
}
