package assets

import android.content.Context
import android.util.Log
import java.io.File
import java.io.IOException

/**
 * Copies a file of the app's assets into its files folder under the same name, so native code can
 * open it by path. A missing asset is logged and nothing is written.
 */
object AssetCopier {
    private const val TAG = "AssetCopier"

    @JvmStatic
    fun copyAsset(context: Context, name: String): Boolean {
        val target = File(context.filesDir, name)
        return try {
            context.assets.open(name).use { input ->
                target.outputStream().use { output -> input.copyTo(output) }
            }
            true
        } catch (e: IOException) {
            Log.w(TAG, "copyAsset $name failed: ${e.message}")
            target.delete()
            false
        }
    }
}
