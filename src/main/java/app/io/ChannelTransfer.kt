/*
 * Moves bytes between a FileChannel at an explicit position and an okio Buffer. Each method loops
 * on transferTo or transferFrom, since either call may move fewer bytes than asked.
 */
package app.io

import okio.Buffer
import java.io.IOException
import java.nio.channels.FileChannel

class ChannelTransfer(val channel: FileChannel) {
    @Throws(IOException::class)
    fun readTo(pos: Long, sink: Buffer, byteCount: Long) {
        var pos = pos
        var byteCount = byteCount
        if (byteCount < 0) throw IndexOutOfBoundsException()
        while (byteCount > 0) {
            // Example: readTo(100, sink, 50) moving 30 then 20 bytes advances pos to 130, then
            // 150, and stops once byteCount reaches 0.
            val bytesRead = channel.transferTo(pos, byteCount, sink)
            pos += bytesRead
            byteCount -= bytesRead
        }
    }

    @Throws(IOException::class)
    fun writeFrom(pos: Long, source: Buffer, byteCount: Long) {
        var pos = pos
        var byteCount = byteCount
        // The size check keeps the loop from asking for more bytes than the Buffer holds.
        if (byteCount < 0 || byteCount > source.size) throw IndexOutOfBoundsException()
        while (byteCount > 0) {
            val bytesWritten = channel.transferFrom(source, pos, byteCount)
            pos += bytesWritten
            byteCount -= bytesWritten
        }
    }
}
