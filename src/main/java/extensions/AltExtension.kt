/*
 * A member-free branch of BaseExtension that AltSubExtension builds on.
 */
package extensions

open interface AltExtension : BaseExtension
