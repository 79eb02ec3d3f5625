// Stand-in for the OEM framework's OplusViewBackgroundRenderEffect (not served): applies the
// effect to the view itself through the public RenderEffect API.
package com.oplus.view;

import android.graphics.RenderEffect;
import android.view.View;

public final class OplusViewBackgroundRenderEffect {
    private OplusViewBackgroundRenderEffect() {
    }

    public static void setBackgroundRenderEffect(RenderEffect effect, View view) {
        view.setRenderEffect(effect);
    }
}
