/*
 * Adds nothing beyond AltExtension and forms the second level of that branch.
 */
package extensions

open interface AltSubExtension : AltExtension
