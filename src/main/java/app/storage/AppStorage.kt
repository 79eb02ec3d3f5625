package app.storage

import android.content.Context
import java.io.File

/**
 * The app's private files: getFile(name, dir) is <files>/<dir>/<name>; the folder is made when missing.
 */
class AppStorage(context: Context) {
    private val root: File = context.applicationContext.filesDir

    fun getFile(name: String, dir: String): File {
        val folder = File(root, dir)
        folder.mkdirs()
        return File(folder, name)
    }
}
