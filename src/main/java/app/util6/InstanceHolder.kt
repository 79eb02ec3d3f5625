/*
 * Declares an empty singleton object with no state or members.
 */
package app.util6

object InstanceHolder {
}
