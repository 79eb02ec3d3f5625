package app.installer

import core.RecordCallback
import model.NamedRecord

// 定义 PackageObserver 接口，依赖 NamedRecord，泛型为 NamedRecord。
interface PackageObserver : RecordCallback<NamedRecord> {
    /**
     * Carries no payload, so observers learn only that something changed.
     */
    fun onPackageChanged()
}
