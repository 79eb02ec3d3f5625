// Stand-in for the COUI UI kit's EmptyStateAnimView (OEM library, not served): a plain View in place of the empty
// state's animation.
package com.coui.appcompat.emptyview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class EmptyStateAnimView extends View {
    public EmptyStateAnimView(Context context) {
        super(context);
    }

    public EmptyStateAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
