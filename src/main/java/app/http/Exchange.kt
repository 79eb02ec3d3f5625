/*
 * Declares the steps of one HTTP exchange over a RealConnection. On the request side, it writes
 * headers, returns a Sink for the body, and flushes and finishes the request. On the response
 * side, it reads headers into a nullable Response.Builder and provides a body Source, the reported
 * content length and trailer Headers.
 */
package app.http

import java.io.IOException

import okhttp3.Headers
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.connection.RealConnection

import okio.Sink
import okio.Source

/**
 * Writes a single HTTP request and reads its response over a [RealConnection].
 */
interface Exchange {
    @Throws(IOException::class)
    fun writeRequestHeaders(request: Request)

    @Throws(IOException::class)
    fun createRequestBody(request: Request, contentLength: Long): Sink

    @Throws(IOException::class)
    fun flushRequest()

    @Throws(IOException::class)
    fun finishRequest()

    @Throws(IOException::class)
    fun readResponseHeaders(expectContinue: Boolean): Response.Builder?

    fun getConnection(): RealConnection

    /**
     * Unlike the I/O methods, cancel and getConnection declare no IOException, so Java callers can
     * invoke them without catching it.
     */
    fun cancel()

    @Throws(IOException::class)
    fun takeTrailers(): Headers

    @Throws(IOException::class)
    fun openResponseBodySource(response: Response): Source

    @Throws(IOException::class)
    fun reportedContentLength(response: Response): Long

    companion object {
        const val DEFAULT_LIMIT:Int=100
    }

}
