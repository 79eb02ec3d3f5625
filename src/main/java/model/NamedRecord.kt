/*
 * Declares a record of mutable nullable properties: nine strings, one count and two Long ids.
 */
package model

interface NamedRecord {
    var name: String?
    var note: String?
    var url: String?
    var count: Int?
    var tag: String?
    var summary: String?
    var kind: String?
    var status: String?
    var title: String?
    var description: String?
    var groupId: Long?
    var parentId: Long?
}
