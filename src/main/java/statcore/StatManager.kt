package statcore

import app.analytics2.Analytics
import app.config3.NormalConfig
import app.config3.TechConfig
import app.stat.StatEventManager
import org.json.JSONObject
import stats.StatInterceptHelper
import stats.TechSampleHelper

/**
 * The app's stats pipeline: the "cdostat" component that StatInitService registers and that
 * StatService (the app's EventReporter) and StatEventFilter report through. An event passes the
 * allow-list (StatInterceptHelper) and, in the tech category, the tech sample ratio, then
 * StatEventManager samples and builds it and hands it to its channel's uploader ("normal" and
 * "tech" for app events, "normal_h5"/"tech_h5" for the web pages' batches).
 */
object StatManager : StatEventManager() {

    init {
        channelClasses["normal"] = NormalConfig::class.java
        channelClasses["tech"] = TechConfig::class.java
        channelClasses["normal_h5"] = NormalConfig::class.java
        channelClasses["tech_h5"] = TechConfig::class.java
        setSampleListener(SampleConfigStore)
    }

    /** The category of events that name none (StatEventManager sends it on the tech channel). */
    @JvmStatic
    fun storageTag(): String = Analytics.getDefaultCategory()

    /** The same category: whether an event is sent at once is the caller's realTime flag. */
    @JvmStatic
    fun storageTagRealTime(): String = Analytics.getDefaultCategory()

    /**
     * One event: dropped when the allow-list intercepts its id, or when it is a tech event and the
     * configured tech sample ratio does not draw it; otherwise sampled, built and sent (at once
     * when realTime, else queued in the channel's data file).
     */
    @JvmStatic
    fun onTraceEvent(category: String, eventId: String, params: Map<String, String>, realTime: Boolean) {
        if (StatInterceptHelper.shouldIntercept(eventId)) return
        if (category == Analytics.getDefaultCategory() && TechSampleHelper.isApolloSupported() &&
            !TechSampleHelper.checkUploadByApolloRemoteConfig()
        ) return
        performEvent(category, eventId, HashMap(params), realTime)
    }

    /** Records built elsewhere (the web pages' batches) for the channel channelId. */
    @JvmStatic
    fun uploadEvents(data: List<JSONObject>, simpleKey: Boolean, channelId: String?, realTime: String?, source: String?) {
        performMultiSimpleEvent(data, simpleKey, channelId, realTime, source)
    }

    /** Uploads every channel's data file. */
    @JvmStatic
    fun flush() = startAllChannels()

    /** Uploads the data file of one channel ("normal", "tech"). */
    @JvmStatic
    fun flush(tag: String) = startChannel(tag)
}
