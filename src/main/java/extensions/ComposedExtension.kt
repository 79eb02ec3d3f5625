/*
 * Groups a nested BaseExtension subtype; neither interface declares any members.
 */
package extensions

interface ComposedExtension : BaseExtension {
    open interface NestedExtension : BaseExtension
}
