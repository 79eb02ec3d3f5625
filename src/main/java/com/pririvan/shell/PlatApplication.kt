/*
 * Application entry point whose work, apart from storing the context, runs only in the main
 * process. attachBaseContext publishes the application as the global context so later helpers can
 * reach it. onCreate installs logging and coroutine settings, then hands three jobs to thread
 * executors: home data preload, network plus consent-flag handling, and security agent setup.
 * These jobs run at the same time as the rest of onCreate, which registers the lifecycle monitor,
 * initialises modules and logs in. The consent branch either starts delayed work at once or waits
 * on the main thread for a post on an event-bus channel.
 */
package com.pririvan.shell

import eventbus.EventBus
import session.DefaultsApiConfig
import account.session.ServiceLocator
import app.bootstrap.AppServices
import app.elnolin.ElnoLinTeeAgent
import app.component.ComponentLookup
import app.event.FeatureFlags
import app.event.LoginFacade
import app.network4.NetworkServices
import app.startup.NetworkInitializer
import app.ui.PhotoAlbumHelper
import app.util2.AppUtils
import app.util6.AppContextProvider
import app.util6.Logger
import app.util6.ProcessNameCache
import android.app.Application
import android.content.Context
import android.util.Log
import cloud.sign.CloudSignInitializer
import cloud.sign.LogAdapter
import cloud.sign.ModuleInitManager
import com.jalrovik.network.elnoLin.ElnoLinInitParam
import com.cyvonia.basic.thread.ThreadExecutor
import com.cyvonia.home.repository.HomeRepository
import com.pririvan.image.cache.KeystoreEncryption
import com.pririvan.shell.launch.LaunchManager
import com.pririvan.shell.mgr.AppRegionManager
import com.pririvan.shell.mgr.CtaDelayStartManager

class PlatApplication : Application(), ComponentLookup {
    private val logTag = "PlatApplication"

    /**
     * attachBaseContext runs before onCreate, so both context holders are already filled when
     * onCreate reads AppContextProvider.context for the process check.
     */
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        AppContextProvider.setContext(this)
        AppUtils.setAppContext(this)
    }

    override fun onCreate() {
        super.onCreate()
        // processName stays null if no context is set; it is only logged, and the decision itself
        // is made by isMainProcess below.
        val processName = AppContextProvider.context?.applicationContext?.let {
            ProcessNameCache.getProcessName(it)
        }
        Log.d(logTag, "processName = $processName")
        // Android creates this Application once in every process of the app, so returning here
        // keeps all later setup out of the other processes.
        if (!ProcessNameCache.isMainProcess(AppContextProvider.context?.applicationContext)) {
            Log.d(logTag, "no main process return")
            return
        }
        // LogAdapter is installed only in non-debuggable builds; debuggable builds keep Logger's
        // existing implementation.
        if (!AppUtils.isDebuggableApp(this)) {
            Logger.setLogImpl(LogAdapter())
        }

        AppUtils.initAppContext(this)
        // Coroutines are configured before any executor job below is queued.
        ThreadExecutor.configureCoroutines()

        // The jobs at this line and the two below go to executors, so their order among themselves
        // and against login at the end of onCreate is not fixed here.
        ThreadExecutor.getDefaultExecutor().execute {
            refreshHome()
        }

        AppRegionManager.registerListeners()
        ThreadExecutor.getPrimaryExecutor().execute {
            initNetworkAndCta(this)
        }
        ThreadExecutor.getDefaultExecutor().execute {
            initElnoLin(this)
        }

        Logger.debug(logTag,"init 1")
        // This must run in onCreate, before the first activity exists, or that activity's create
        // and start callbacks are missed.
        LaunchManager.registerLifecycleMonitor(this)
        Logger.debug(logTag,"init 3")
        ModuleInitManager.initModules()
        ServiceLocator.getPermissionHelperService().release()

        Log.i(logTag, "init 4")
        LoginFacade.login(this)
        // getTokenLive is also called again from AppLifecycleMonitor on every process resume.
        LoginFacade.getTokenLive()
        Log.i(logTag, "init end")
    }

    companion object {

        private fun refreshHome() {
            HomeRepository.instance.preloadDbData(false)
        }

        /**
         * Runs on the primary executor; the one flag read here drives both AppUtils' debuggable
         * setting and the branch taken in handleCtaResult.
         */
        private fun initNetworkAndCta(application: PlatApplication) {
            val ctaPass = FeatureFlags.isEnabled()
            Logger.info(application.logTag, "init ctaPass: $ctaPass")
            AppUtils.setDebuggable(ctaPass)
            Logger.info(application.logTag, "setCtaStatus $ctaPass")

            application.getSharedPreferences("httpdns_sp", Context.MODE_PRIVATE)

            Logger.debug(application.logTag, "init network start")
            // Network init blocks this thread, and handleCtaResult is only queued after it
            // returns, so delayed start never begins before network init has finished.
            NetworkInitializer.init(application)
            Logger.info(application.logTag, "init network finish")

            ThreadExecutor.getUnconfinedExecutor().execute {
                handleCtaResult(ctaPass)
            }
        }

        private fun handleCtaResult(ctaPass: Boolean) {
            // Both branches end in CtaDelayStartManager.tryStartAfterCta; only the timing differs,
            // immediate when the flag is on, after a channel post when it is off.
            if (ctaPass) {
                CtaDelayStartManager.tryStartAfterCta()
            } else {
                // When the flag is off, pending tasks wait for a post on this channel. They run
                // once the consent flag has been set (CtaService.dismiss), not on a decline.
                ThreadExecutor.mainExecutor().execute {
                    EventBus.getBus().channel<Boolean?>("event_cta_result_0617").observe { onCtaEventResult(it) }
                }
            }
        }

        /**
         * The posted value is not inspected; each value the channel delivers, including null or
         * false, calls tryStartAfterCta.
         */
        private fun onCtaEventResult(b: Boolean?) {
            CtaDelayStartManager.tryStartAfterCta()
        }

        /**
         * Runs on the default executor; AppServices.initialize comes first in this job, ahead of
         * any agent setup.
         */
        private fun initElnoLin(application: PlatApplication) {
            AppServices.initialize(application)
            Logger.debug(application.logTag, "init ElnoLin start")
            // When NetworkServices is disabled, agent and cloud-sign init are skipped, but the key
            // preload and the temp-dir clearing below still run.
            if (NetworkServices.isEnabled()) {
                val attestationType = ElnoLinInitParam.CloudRemoteAttestationType.FIRST_TIME
                // Init is called twice, both times with FIRST_TIME: first with the default area's
                // public key, then with the key of DefaultsApiConfig's area.
                ElnoLinTeeAgent.init(
                    application,
                    ElnoLinInitParam(
                        ServiceLocator.getApiConfig().getPublicKey(),
                        attestationType
                    )
                )
                ElnoLinTeeAgent.init(
                    application, ElnoLinInitParam(
                        ServiceLocator.getApiConfig().getPublicKey(DefaultsApiConfig.getAppSecret()),
                        attestationType
                    )
                )
                // CloudSignInitializer runs only after both agent init calls have returned.
                CloudSignInitializer.init(application)
            }
            Logger.debug(application.logTag, "init ElnoLin end")
            KeystoreEncryption.preloadKey()
            PhotoAlbumHelper.clearTempDirs()
        }
    }

}
