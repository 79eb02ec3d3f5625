/*
 * A member-free subtype of BaseExtension and the root of the SubExtension chain.
 */
package extensions

open interface MidExtension : BaseExtension
