/*
 * Builds a Result by pairing a first-kind response with a second-kind response and pushing each
 * pairing into a shared MediatorLiveData. Construction runs fetch() at once, which calls all four
 * load methods and subscribes with observeForever: the primary pair only when onlyNet is false,
 * the fallback pair always. Each first-kind emission attaches an observer to the matching
 * second-kind LiveData. That observer merges values through combineResults and sets them with
 * postResult, which must run on the main thread.
 */
package resource

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.cyvonia.network.response.OsNetCommonResponse
import app.util6.Logger

abstract class DualRemoteResource<Result, RequestRemote1, RequestRemote2>(
    var onlyNet: Boolean = true
) {

    private val _result = MediatorLiveData<Result>()

    private var remote2FallbackObserver: Observer<OsNetCommonResponse<RequestRemote2>>? = null

    /**
     * Typed as MutableLiveData over the private mediator, so holders of result can set values as
     * well as observe them.
     */
    val result: MutableLiveData<Result>
        get() = _result

    init {
        fetch()
    }

    private fun onRemote1Response(
        remote1: LiveData<OsNetCommonResponse<RequestRemote2>>,
        remote2Data: OsNetCommonResponse<RequestRemote1>
    ) {
        // Here the remote1 argument is the RequestRemote2 stream and remote2Data is the
        // RequestRemote1 response; combineResults receives them as (remote1Data, remote2Data) in
        // that order.
        remote1.observeForever { remote2Data1 ->
            val newValue = combineResults(remote2Data, remote2Data1)
            postResult(newValue)
        }
    }


    @MainThread
    fun postResult(newValue: Result) {
        _result.value = newValue
    }

    private fun getTag(): String {
        return this.javaClass.simpleName
    }

    private fun fetch() {
        Logger.debug(getTag(), "fetch")
        val remote1 = loadRemote1()
        val remote2 = loadRemote2()
        val remote1Fallback = loadRemote1Fallback()
        val remote2Fallback = loadRemote2Fallback()
        //onlyNet 为 false 时才订阅 remote1,fallback 始终订阅
        if (!onlyNet) {
            remote1.observeForever { remote1Data ->
                onRemote1Response(remote2, remote1Data)
            }
        }
        remote1Fallback.observeForever { remote1Data ->
            onRemote2Response(remote2Fallback, remote1Data)
        }
    }

    private fun onRemote2Response(
        remote1: LiveData<OsNetCommonResponse<RequestRemote2>>,
        remote2Data: OsNetCommonResponse<RequestRemote1>
    ) {
        // Removing the previous observer first keeps at most one fallback observer from this class
        // on the stream, so later fallback values are combined only with the newest
        // remote1Fallback response.
        remote2FallbackObserver?.let { remote1.removeObserver(it) }
        val observer = Observer<OsNetCommonResponse<RequestRemote2>> { remote2Data1 ->
            val newValue = combineResults(remote2Data, remote2Data1)
            postResult(newValue)
        }
        remote2FallbackObserver = observer
        remote1.observeForever(observer)
    }

    @MainThread
    abstract fun loadRemote2(): LiveData<OsNetCommonResponse<RequestRemote2>>

    abstract fun loadRemote1(): LiveData<OsNetCommonResponse<RequestRemote1>>

    @MainThread
    protected abstract fun loadRemote2Fallback(): LiveData<OsNetCommonResponse<RequestRemote2>>

    @MainThread
    protected abstract fun loadRemote1Fallback(): LiveData<OsNetCommonResponse<RequestRemote1>>

    @WorkerThread
    protected abstract fun shouldFetchRemote2(remote1Data: OsNetCommonResponse<RequestRemote1>): Boolean

    @WorkerThread
    protected abstract fun combineResults(
        remote1Data: OsNetCommonResponse<RequestRemote1>,
        remote2Data: OsNetCommonResponse<RequestRemote2>
    ): Result
}
