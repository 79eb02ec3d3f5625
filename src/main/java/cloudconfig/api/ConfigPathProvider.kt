/*
 * Builds a file path from a config id, version, type and suffix.
 */
package cloudconfig.api

interface ConfigPathProvider {
    fun filePath(
        configId: String, configVersion: Int, configType: Int = 0, endfix: String = ""
    ): String
}
