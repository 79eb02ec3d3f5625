/*
 * Supplies a config's raw bytes; reading may fail with IOException.
 */
package cloudconfig.api

import java.io.IOException

interface ConfigSource {
    @Throws(IOException::class)
    fun sourceBytes(): ByteArray
}
