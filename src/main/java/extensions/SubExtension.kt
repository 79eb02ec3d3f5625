/*
 * Extends MidExtension without adding members; two interfaces here build on it.
 */
package extensions

open interface SubExtension : MidExtension
