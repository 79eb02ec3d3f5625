/*
 * Produces a Result from a local source followed by one or two remote calls chained through
 * observeForever. fetch(), run from the constructor, observes loadLocal(), and every local value
 * starts a fresh loadRemote1() call. Every remote1 response either starts loadRemote2() when
 * shouldFetchRemote2 returns true, or is combined at once with null in place of remote2. All
 * results land in the private mediator through postResult, which sets the value directly and so
 * must run on the main thread.
 */
package resource

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.cyvonia.network.response.OsNetCommonResponse
import app.util6.Logger

abstract class LocalRemoteResource<Result, RequestLocal, RequestRemote1, RequestRemote2> {

    private val _result = MediatorLiveData<Result>()

    val result: LiveData<Result>
        get() = _result

    init {
        fetch()
    }

    private fun getTag(): String {
        return this.javaClass.simpleName
    }

    private fun onRemote1Response(local: RequestLocal?, remote1Result: OsNetCommonResponse<RequestRemote1>) {
        // Example: if shouldFetchRemote2 returns false, combineResults receives (local,
        // remote1Result, null) and one result is posted; if it returns true, nothing is posted
        // until loadRemote2 emits.
        if (shouldFetchRemote2(remote1Result)) {
            Logger.debug(getTag(), "needCallRemote2")
            val remote2Call: LiveData<OsNetCommonResponse<RequestRemote2>> = loadRemote2()
            // local may be null when loadLocal emits null, and it is passed on unchanged to
            // combineResults.
            remote2Call.observeForever { remote2Result: OsNetCommonResponse<RequestRemote2>? ->
                onRemote2Response(local, remote1Result, remote2Result)
            }
        } else {
            val newResult: Result = combineResults(local, remote1Result, null)
            postResult(newResult)
        }
    }

    private fun onRemote2Response(
        local: RequestLocal?,
        remote1Result: OsNetCommonResponse<RequestRemote1>,
        remote2Result: OsNetCommonResponse<RequestRemote2>?
    ) {
        val newResult: Result = combineResults(local, remote1Result, remote2Result)
        Logger.debug(getTag(), "createRemote2Call")
        postResult(newResult)
    }

    @MainThread
    fun postResult(newValue: Result) {
        _result.value = newValue
    }

    private fun fetch() {
        Logger.debug(getTag(), "fetch")
        val localCall = loadLocal()
        localCall.observeForever { local ->
            Logger.debug(getTag(), "createLocalCall")
            val remote1Call: LiveData<OsNetCommonResponse<RequestRemote1>> = loadRemote1()
            remote1Call.observeForever { remote1Result: OsNetCommonResponse<RequestRemote1> ->
                Logger.debug(getTag(), "createRemote1Call1")
                onRemote1Response(local, remote1Result)
            }
        }
    }

    @MainThread
    protected abstract fun loadLocal(): LiveData<RequestLocal>

    @MainThread
    protected abstract fun loadRemote1(): LiveData<OsNetCommonResponse<RequestRemote1>>

    @MainThread
    protected abstract fun loadRemote2(): LiveData<OsNetCommonResponse<RequestRemote2>>

    @WorkerThread
    protected abstract fun shouldFetchRemote2(remote1Data: OsNetCommonResponse<RequestRemote1>): Boolean

    @WorkerThread
    protected abstract fun combineResults(
        localData: RequestLocal?,
        remote1Data: OsNetCommonResponse<RequestRemote1>,
        remote2Data: OsNetCommonResponse<RequestRemote2>?
    ): Result
}
