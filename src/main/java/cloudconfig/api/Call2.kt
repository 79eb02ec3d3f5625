/*
 * A single call that yields Out, run by execute, which may throw IOException, or by enqueue.
 */
package cloudconfig.api

import java.io.IOException

interface Call2<In, Out> {
    @Throws(IOException::class)
    fun execute(): Out
    fun enqueue(callback: Callback<Out>)
    fun cancel()
    fun isExecuted(): Boolean
}
