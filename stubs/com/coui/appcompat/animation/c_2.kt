// Stand-in for one of the COUI UI kit's interpolators (OEM library, not served; its name is obfuscated): a standard decelerating curve.
package com.coui.appcompat.animation

import android.view.animation.PathInterpolator

class c_2 : PathInterpolator(0f, 0f, 0.2f, 1f)
