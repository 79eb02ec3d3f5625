package app.sample

interface ConfigStore {

    /** The server the sample config is fetched from (SampleManager.updateSampleConfig). */
    fun getHost(): String?

    fun putString(key: String, value: String)

    /**
     * The result may be null even though a default is passed; isEnabled defaults to false.
     */
    fun getString(key: String, defValue: String): String?

    fun setVersion(version: String)

    fun getVersion(): String?

    fun isEnabled(): Boolean? = false
}
