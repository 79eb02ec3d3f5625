/*
 * A member-free leaf under SubExtension, and so also a MidExtension and a BaseExtension.
 */
package extensions

open interface SubSubExtension : SubExtension
