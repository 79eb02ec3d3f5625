/*
 * Decides whether a view is tracked and builds that view's tracking properties.
 */
package app.visualization;

import android.view.View;

/**
 * 自定义视图行为埋点接口
 */
public interface ViewTracker {

    boolean isTrackable(View v);

    PropertiesBuilder buildViewProperties(View v);
}
