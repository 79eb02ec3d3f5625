/*
 * Builds fragments, handles views and gives result codes from a type string and an optional
 * parameter map.
 */
package account.session

import android.view.View
import androidx.fragment.app.Fragment

interface FaceRouter {
    fun resolveKey(k: String): String

    fun createFaceFragment(type: String?, map: Map<String, Any>?, itemId: String): Fragment?

    fun createFragmentFromParams(map: Map<String, Any>?): Fragment?

    fun handleFaceView(type: String?, map: Map<String, Any>?, faceView: View): Boolean?

    fun getFaceResultCode(type: String?, map: Map<String, Any>?): Int?
}
