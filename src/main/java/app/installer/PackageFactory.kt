/*
 * Creates IdentifiedRecord packages from an id and network and local URLs, or finds one by network
 * URL.
 */
package app.installer

import core.RecordCallback
import model.IdentifiedRecord

// 定义 PackageFactory 接口，依赖 IdentifiedRecord，泛型为 IdentifiedRecord。
interface PackageFactory : RecordCallback<IdentifiedRecord> {
    fun createPackage(pkgId: String?, netUrl: String?, localUrl: String?): IdentifiedRecord
    fun findPackage(netUrl: String?): IdentifiedRecord?
}
