package t2

/**
 * Where the statistics log upload goes, per environment (NormalConfig, TechConfig), and whether
 * refreshing is on by default.
 */
abstract class BaseConfig {
    abstract fun logUploadUrl(): String

    abstract fun refreshUploadUrl(): String

    abstract fun defaultRefreshEnabled(): Boolean
}
