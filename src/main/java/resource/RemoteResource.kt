/*
 * Produces a Result from one remote call, optionally followed by a second one whose need depends
 * on the first response. fetch() runs from the constructor, so loadRemote1 is called before any
 * subclass initializer or constructor body. Each remote1 response goes through shouldFetchRemote2:
 * false combines it with null at once, and true starts loadRemote2 and combines each of its
 * responses with that remote1 response.
 */
package resource

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.cyvonia.network.response.OsNetCommonResponse

abstract class RemoteResource<Result, RequestRemote1, RequestRemote2> {

    private val _result = MediatorLiveData<Result>()

    val result: LiveData<Result>
        get() = _result

    init {
        fetch()
    }

    private fun fetch() {
        val remote1Call = loadRemote1()
        remote1Call.observeForever { remote1Result: OsNetCommonResponse<RequestRemote1> ->
            onRemote1Response(
                remote1Result
            )
        }
    }

    private fun onRemote1Response(remote1Result: OsNetCommonResponse<RequestRemote1>) {
        if (shouldFetchRemote2(remote1Result)) {
            val remote2Call = loadRemote2()
            // The remote2 response is typed nullable and passed on as is, so combineResults must
            // accept null from this path as well as from the no-fetch branch.
            remote2Call.observeForever { remote2Result: OsNetCommonResponse<RequestRemote2>? ->
                onRemote2Response(
                    remote1Result,
                    remote2Result
                )
            }
        } else {
            val newResult = combineResults(remote1Result, null)
            postResult(newResult)
        }
    }

    private fun onRemote2Response(
        remote1Result: OsNetCommonResponse<RequestRemote1>,
        remote2Result: OsNetCommonResponse<RequestRemote2>?
    ) {
        val newResult = combineResults(remote1Result, remote2Result)
        postResult(newResult)
    }

    /**
     * Protected here, so only subclasses can push a value; it uses setValue, so callers must be on
     * the main thread.
     */
    @MainThread
    protected fun postResult(newValue: Result) {
        _result.value = newValue
    }

    @MainThread
    protected abstract fun loadRemote1(): LiveData<OsNetCommonResponse<RequestRemote1>>

    @MainThread
    protected abstract fun loadRemote2(): LiveData<OsNetCommonResponse<RequestRemote2>>

    @WorkerThread
    protected abstract fun shouldFetchRemote2(remote1Data: OsNetCommonResponse<RequestRemote1>): Boolean

    @WorkerThread
    protected abstract fun combineResults(
        remote1Data: OsNetCommonResponse<RequestRemote1>,
        remote2Data: OsNetCommonResponse<RequestRemote2>?
    ): Result
}
