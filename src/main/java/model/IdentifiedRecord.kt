/*
 * Declares a record with a nullable id and three nullable strings.
 */
package model

interface IdentifiedRecord {
    var id: Long?
    var text: String?
    var label: String?
    var code: String?
}
