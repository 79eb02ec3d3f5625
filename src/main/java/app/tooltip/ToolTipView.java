package app.tooltip;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The content of a tool tip (ImageToolTip): its layout and style, the views it binds in it, its
 * width rules and texts. The presenter it is attached to is told when it is dismissed.
 */
public interface ToolTipView {
    void attach(ToolTipPresenter presenter, Context context, int type);

    int getLayoutRes();

    int[] getStyleAttrs();

    void bindViews(ViewGroup view);

    TextView getContentView();

    void setContent(CharSequence content);

    void setContentColor(ColorStateList colors);

    void setContentTextColor(ColorStateList colors);

    void setScrollContent(View view);

    int getMaxWidth();

    int adjustWidth(int width, ViewGroup contentViewGroup);

    void adjustMaxWidth(ViewGroup contentViewGroup, int maxWidth);

    void stopAnimation();
}
