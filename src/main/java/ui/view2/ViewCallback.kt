/*
 * Declares callbacks a view sends to its host. All members except onResult and release have empty,
 * null or false defaults, so implementers must supply only those two.
 */
package ui.view2

import android.graphics.Rect
import android.net.Uri
import java.io.Serializable

public interface ViewCallback {
    public fun getUri(): Uri? = null
    public fun onRectChanged(rectF: Rect) {}
    public fun onShow() {}
    public fun onHide() {}
    public fun onTimeUpdate(serviceTime: Long) {}
    public fun onTimeSync(serviceTime: Long) {}
    public fun isPlaying(): Boolean = false
    public fun onResult(result: Serializable)
    public fun release()
}
