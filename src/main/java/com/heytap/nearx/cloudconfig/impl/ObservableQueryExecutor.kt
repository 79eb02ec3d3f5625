/*
 * Turns a config query into an observable driven by config state. queryEntities registers this
 * executor as a state listener and returns stateObservable mapped on the io scheduler, so doQuery
 * runs each time the config code is emitted. State changes arrive through invoke. It calls
 * fireEvent for final or changed states, and for defaults-fallback or failed states only after
 * init and before the first event. A new subscription checks the current state the same way. Empty
 * results go out through onError, and disposal unregisters the listener.
 */
package com.heytap.nearx.cloudconfig.impl

import com.heytap.nearx.cloudconfig.CloudConfigCtrl
import com.heytap.nearx.cloudconfig.bean.QueryParams
import com.heytap.nearx.cloudconfig.bean.isDefaultsFallbackState
import com.heytap.nearx.cloudconfig.bean.isFailedState
import com.heytap.nearx.cloudconfig.bean.isFinalState
import com.heytap.nearx.cloudconfig.observable.IStateListener
import com.heytap.nearx.cloudconfig.observable.Observable
import com.heytap.nearx.cloudconfig.observable.OnSubscribe
import com.heytap.nearx.cloudconfig.observable.Scheduler
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean

internal class ObservableQueryExecutor<T>(private val cloudConfig: CloudConfigCtrl,
    configCode: String) : QueryExecutor<T>(cloudConfig, configCode),
    Function1<Int, Unit>,
    IStateListener {
    private val configInfo = cloudConfig.getConfigTrace(configCode)
    /**
     * Set by every fireEvent. invoke reads it only to allow the first defaults-fallback or failed
     * emission after init.
     */
    private val firstEventFired = AtomicBoolean(false)
    private val stateObservable = Observable.create(
            object : OnSubscribe<String> {
                override fun call(subscriber: (String) -> Unit) {
                    val currentState = configInfo.currentState()
                    // After init, only fallback or failed states fire here, and final states wait
                    // for invoke. Before init, any final or failed state fires, and every other
                    // state waits.
                    if (cloudConfig.isInitialized) {
                        if (isDefaultsFallbackState(currentState) || isFailedState(currentState)) {
                            fireEvent("onConfigSubscribed, fireEvent user localResult ${configInfo.stateInfo()}")
                        }
                    } else {
                        if (isFinalState(currentState) || isFailedState(currentState)) {
                            fireEvent("onConfigSubscribed, fireEvent with netResult $currentState")
                        } else {
                            // Nothing to fire yet, waiting for the initialized flow.
                            cloudConfig.logger.print(description, "onConfigSubscribed, wait for Init ...")
                        }
                    }
                }
            },
            {
                configInfo.removeStateListener(this)
                cloudConfig.logger.print(description, "onDisposed, unregister current observable ... ")
            }
    )

    override fun <R> queryEntities(queryParams: QueryParams, adapter: EntityAdapter<T>): R? {
        configInfo.addStateListener(this)
        return stateObservable.observeOn(Scheduler.ioScheduler).map<R> {
            // Each emission runs doQuery again. A null result, or a File with an empty name,
            // becomes an error on the same observable and maps to null.
            val result = doQuery(queryParams,adapter)
            if (null == result) {
                onError(IllegalStateException("未匹配到符合条件的数据"))
                null as R
            } else if (result is File) {
                if (result.name.isNotEmpty()) {
                    result as R
                } else {
                    onError(IllegalStateException("未匹配到符合条件的文件"))
                    null as R
                }
            } else {
                result as R
            }
        } as R
    }

    override fun invoke(caughtState: Int) {
        // Final or changed states always fire, whether or not an event has fired before.
        if (isFinalState(caughtState) || configInfo.isChanged(caughtState)) {
            fireEvent("onConfigChanged, fireEvent with state: ${configInfo.stateInfo()}...")
            return
        }
        if (cloudConfig.isInitialized && !firstEventFired.get()) {
            // if fireUntilFetched, would wait for netResult..
            if (isDefaultsFallbackState(caughtState) && !cloudConfig.isFireUntilFetched) {
                fireEvent("onConfigLoaded, fireEvent for first time, state: ${configInfo.stateInfo()}")
                return
            }
            if (isFailedState(caughtState)) {
                fireEvent("onConfigFailed, fireEvent for first time, state: ${configInfo.stateDetail(true)}")
                return
            }
            cloudConfig.logger.print(description, "onConfigStateChanged, " + " need not fireEvent, state: ${configInfo.stateInfo()}")
            return
        }
        // Reached before init, or once an event has already fired; the state is only logged.
        cloudConfig.logger.print(description, "onConfigStateChanged, " + " needn't fireEvent, state: ${configInfo.stateInfo()}")
    }

    private fun fireEvent(message: String) {
        // Emits the config code, not the data; the map in queryEntities turns it into a query
        // result.
        stateObservable.emit(configCode)
        firstEventFired.set(true)
        cloudConfig.logger.print(description, message)
    }

    override fun onError(e: Throwable) {
        stateObservable.emitError(e)
    }
}
