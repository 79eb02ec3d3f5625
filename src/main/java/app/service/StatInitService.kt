/*
 * Registered as the MediaSource with id biz_stat, it sets up the stat component when release is
 * called. It first sets up the config, then registers the component, then hooks a flush to network
 * readiness, and finally starts background work for the stat file path and event filter.
 */
package app.service

import app.event.ComponentRouter
import eventbus.EventBus
import app.source.MediaSource
import app.util2.AppUtils
import app.util6.EnvDelegate
import app.util6.Logger
import com.didi.drouter.annotation.Service
import com.cyvonia.basic.thread.ThreadExecutor
import app.config.StatConfig
import statcore.StatManager
import stats.StatEventFilter
import stats.StatStorage

@Service(function = [MediaSource::class])
class StatInitService : MediaSource {

    override fun getSourceId(): String = "biz_stat"

    private val tag: String = "StatInitService"

    override fun getRetryCount(): Int = 9

    override fun release() {
        Logger.debug("${tag}_init", "初始化 Stat组件  ${getRetryCount()}")
        StatConfig.getInstance().init(AppUtils.getAppContext(), EnvDelegate.instance.isEnabled())
        ComponentRouter.registerComponent("cdostat", StatManager)
        // The sample config is fetched once the network is set up.
        EventBus.getInstance().channel("NETWORK_INIT_FINISH").observe { StatManager.flushDispatcher() }
        // initStat runs on the background executor, so release returns before the stat file path
        // is resolved and the event ids are loaded.
        ThreadExecutor.backgroundExecutor().execute {
            initStat()
        }
    }

    companion object {

        var enabled: Boolean = true

        private fun initStat() {
            System.setProperty("NEARME_STAT_PATH_ANDROID", StatStorage.getStatFile().absolutePath)

            StatEventFilter.loadNeedEventIds()
        }
    }
}
