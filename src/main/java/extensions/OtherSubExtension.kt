/*
 * A member-free sibling of SubSubExtension; both extend SubExtension directly.
 */
package extensions

open interface OtherSubExtension : SubExtension
