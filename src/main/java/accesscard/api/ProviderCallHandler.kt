/*
 * Names a handler that maps an optional Context and Bundle to a Bundle.
 */
package accesscard.api

import android.content.Context
import android.os.Bundle

interface ProviderCallHandler {
    fun name(): String
    fun call(context: Context?, extras: Bundle?): Bundle?

}
