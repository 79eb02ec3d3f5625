package t2

import com.pririvan.report.PlatReportCachePolicy
import stats.StatStorage

/**
 * Where the statistics log upload goes, per environment (NormalConfig, TechConfig), and whether
 * refreshing is on by default.
 */
abstract class BaseConfig {
    abstract fun logUploadUrl(): String

    abstract fun refreshUploadUrl(): String

    abstract fun defaultRefreshEnabled(): Boolean

    /** A report whose upload fails goes back to the channel's queue (data file). */
    open fun getCachePolicy(): PlatReportCachePolicy = PlatReportCachePolicy.Cache_When_Upload_Failed

    /** Nothing is uploaded before the user's consent. */
    open fun needCtaCheck(): Boolean = true

    /** Where the channels keep their data files. */
    open fun getStatDirPath(): String = StatStorage.getStatFile().absolutePath
}
