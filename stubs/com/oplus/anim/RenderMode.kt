// Stand-in for the OEM animation library's RenderMode (not served): the library's views are Lottie views here, so this is Lottie's RenderMode.
package com.oplus.anim

typealias RenderMode = com.airbnb.lottie.RenderMode
