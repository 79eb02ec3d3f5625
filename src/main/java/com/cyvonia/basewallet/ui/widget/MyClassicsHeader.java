/*
 * Replaces the stock content of a SmartRefreshLayout classic header with a custom layout that
 * holds its own arrow and a loading ProgressBar, then drives them itself. The constructor hides
 * the inherited arrow, progress and center views and inflates the custom layout. onStateChanged
 * swaps the arrow and progress by refresh state, and onFinish hides the progress. None of the
 * overrides call the parent, so its own text and animation updates do not run.
 */
package com.cyvonia.basewallet.ui.widget;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.classics.ArrowDrawable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import com.scwang.smart.refresh.header.classics.R;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.header.ClassicsHeader;

import app.util6.Logger;

public class MyClassicsHeader extends ClassicsHeader {
  public final ProgressBar loadingProgress;

  //<editor-fold desc="构造函数">
  public MyClassicsHeader(Context context) {
    this(context, null);
  }

  public MyClassicsHeader(Context context, AttributeSet attrs) {
    super(context, attrs);

    // 禁用父类默认View
    findViewById(R.id.srl_classics_arrow).setVisibility(GONE);
    findViewById(R.id.srl_classics_progress).setVisibility(GONE);
    findViewById(R.id.srl_classics_center).setVisibility(GONE);

    // 加载自定义View
    inflate(context, com.cyvonia.basewallet.R.layout.my_classics_header, this);
    // Must run after the inflate call above; otherwise pbLoading is not yet a child and this would
    // be null.
    loadingProgress = findViewById(com.cyvonia.basewallet.R.id.pbLoading);
    // The inherited arrow view is repointed at the custom ivArrow, so later uses of it act on the
    // custom arrow.
    mArrowView = findViewById(com.cyvonia.basewallet.R.id.ivArrow);

    // 加载自定义图标
    ArrowDrawable drawable = new ArrowDrawable();
    drawable.setColor(getResources().getColor(com.cyvonia.basewallet.R.color.bw_color_D9000000));
    mArrowView.setImageDrawable(drawable);
  }
  //</editor-fold>

  // 截断停止刷新图标动画
  @Override
  public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
    if (loadingProgress != null) {
      loadingProgress.setVisibility(GONE);
    }
    // Reports 0 back to the refresh layout as this header's finish result, in place of whatever
    // the parent would return.
    return 0;
  }

  @Override
  public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
    Logger.debug("MyClassicsHeader", "onStateChanged: " + newState);
    View arrow = mArrowView;
    ProgressBar progress = loadingProgress;
    // Pulling past the trigger moves from PullDownToRefresh, with the arrow shown at 0°, to
    // ReleaseToRefresh, with the arrow turned to 180°. Refreshing then hides the arrow and shows
    // the progress. States not listed leave both views as they were.
    switch (newState) {
      case None: {
        arrow.setVisibility(GONE);
        arrow.animate().rotation(0);
        progress.setVisibility(GONE);
        break;
      }
      case PullDownToRefresh: {
        arrow.setVisibility(VISIBLE);
        arrow.animate().rotation(0);
        progress.setVisibility(GONE);
        break;
      }
      case Refreshing:
      case RefreshReleased:
      case Loading: {
        arrow.setVisibility(GONE);
        progress.setVisibility(VISIBLE);
        break;
      }
      case ReleaseToRefresh: {
        arrow.animate().rotation(180);
        break;
      }
      case ReleaseToTwoLevel: {
        arrow.animate().rotation(0);
        break;
      }
    }
  }

  @Override
  public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int headerHeight, int maxDragHeight) {
    // 空实现，不执行父类的处理
  }
}
