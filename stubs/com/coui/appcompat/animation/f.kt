// Stand-in for one of the COUI UI kit's interpolators (OEM library, not served; its name is obfuscated): a standard ease-in-out curve.
package com.coui.appcompat.animation

import android.view.animation.PathInterpolator

class f : PathInterpolator(0.4f, 0f, 0.2f, 1f)
