/*
 * Declares two private generic functions that take a lock argument and whose bodies only throw
 * UnsupportedOperationException.
 */
package app.internal

internal object MonitorStubs {
  @Suppress("UnusedPrivateMember")
  private fun <T> monitorEnter(@Suppress("UNUSED_PARAMETER") lock: T) {
    throw UnsupportedOperationException("This function can only be used privately")
  }

  @Suppress("UnusedPrivateMember", "UnusedParameter")
  private fun <T> monitorExit(lock: T) {
    throw UnsupportedOperationException("This function can only be used privately")
  }
}
