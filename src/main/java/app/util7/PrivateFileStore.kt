/*
 * Reads and writes whole byte arrays as named files in the app's files directory, logging
 * exceptions and returning null or false instead of throwing.
 */
package app.util7

import app.util6.Logger
import android.content.Context
import java.io.File

/**
 * File r/w directly
 *
 */
object PrivateFileStore {
	fun readFile(context: Context, fileName: String): ByteArray? {
		try {
			val path = "${context.filesDir.absolutePath}${File.separator}${fileName}"
			val file = java.io.File(path)
			if (!file.exists()) {
				return null
			}
			return file.readBytes()
		} catch (e: Exception) {
			Logger.log(error = e)
			return null
		}
	}
	
	fun writeFile(context: Context, fileName: String, fileData: ByteArray): Boolean {
		try {
			val path = "${context.filesDir.absolutePath}${File.separator}${fileName}"
			val file = java.io.File(path)
			// An existing file is deleted before writing, and writeBytes then recreates it; a
			// failed delete or create returns false without writing.
			if (file.exists()) {
				if (!file.delete()) return false
			} else {
				if (!file.createNewFile()) return false
			}
			file.writeBytes(fileData)
			return true
		} catch (e: Exception) {
			Logger.log(error = e)
			return false
		}
	}
}
