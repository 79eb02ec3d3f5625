/*
 * Tracks device time and network changes and republishes them on the event bus. The first
 * ensureInitialized call runs init once. init registers a receiver for time and time zone
 * broadcasts, takes a snapshot of the current network state and internet availability, and then
 * registers a default network callback. Each callback goes through handleNetworkChange, which
 * refreshes both snapshot fields. It posts a NetworkStatusEvent only when the app is in the
 * foreground and something differs from the previous snapshot. The snapshots are shared between
 * init and the callbacks, so init must fill them before the callback is registered.
 */
package app.util6

import account.session.NetworkEvents
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlin.properties.Delegates as PropertyDelegates
import eventbus.EventBus
import app.util2.NetworkUtils
import com.pririvan.tool.NetworkState
import kotlin.LazyThreadSafetyMode

/**
 * 设备状态分发器
 * Device status dispatcher.
 */
object DeviceStatusDispatcher {
    private const val TAG = "DeviceStatusDispatcher"
    private lateinit var mReceiver: TimeChangeReceiver
    //第一次需要调用一次
    private lateinit var mCurNetWorkType: NetworkState
    /**
     * Kept so the same instance can be passed to unregisterNetworkCallback; it stays null if
     * registerNetworkCallback found no context.
     */
    private var networkCallback: NetworkChangeCallback? = null

    /**
     * Current internet connectivity state, true when internet is reachable.
     */
    var mCurNetWorkConnected by PropertyDelegates.notNull<Boolean>()
        /**
         * Backed by Delegates.notNull, so reading it before init assigns it throws
         * IllegalStateException; only this object writes it.
         */
        private set
    /**
     * SYNCHRONIZED makes init run at most once even when several threads call ensureInitialized
     * together; later calls return the cached Unit.
     */
    private val initLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        init()
    }

    init {
        Logger.debug(TAG, "DeviceStatusDispatcher initialized")
    }

    /**
     * Reading initLazy.value is what triggers init, so this must run before mCurNetWorkConnected
     * is read or bus events are expected.
     */
    fun ensureInitialized() {
        initLazy.value
    }

    private class TimeChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            intent.action?.let {
                when (it) {
                    // Both actions map to one event with no payload, so listeners must read the
                    // new time or zone themselves; all other actions are ignored.
                    Intent.ACTION_TIMEZONE_CHANGED, Intent.ACTION_TIME_CHANGED -> {
                        //时区或者时间被修改
                        EventBus.getInstance().getChannel("event_timezone_date_time_changed").accept(Unit)
                    }

                    else -> {
                    }
                }
            }
        }
    }

    private class NetworkChangeCallback : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(
            network: Network, networkCapabilities: NetworkCapabilities
        ) {
            handleNetworkChange(hasInternetCapability(networkCapabilities))
        }

        override fun onLost(network: Network) {
            handleNetworkChange(false)
        }
    }

    /**
     * 处理网络状态变化。
     * @param internetAvailable 当前是否具备互联网
     * Handle network changes.
     *
     * @param internetAvailable Whether internet connectivity is available
     */
    private fun handleNetworkChange(internetAvailable: Boolean) {
        // If no context is available the whole update is skipped, and both snapshots keep their
        // previous values.
        AppContextProvider.instance.getContext()?.let {
            val state = NetworkUtils.getNetworkStateChecked(it, false)
            val oldState = mCurNetWorkType
            val networkStateChanged = isNetworkStateChanged(oldState, state)
            // Snapshots are updated even in the background, so a change there is absorbed. For
            // example, a switch from Wi-Fi to mobile while backgrounded leaves nothing to report
            // when the app returns.
            mCurNetWorkType = state
            val internetAvailableChanged = mCurNetWorkConnected != internetAvailable
            mCurNetWorkConnected = internetAvailable
            val appForeground = ForegroundTaskQueue.isForeground()
            Logger.info(
                TAG,
                "handleNetworkChange appForeground=$appForeground internetAvailable=$internetAvailable networkStateChanged=$networkStateChanged internetAvailableChanged=$internetAvailableChanged"
            )
            // A change in either value is enough. For example, an unchanged network state with the
            // internet flag going from true to false still posts.
            if (appForeground && (networkStateChanged || internetAvailableChanged)) {
                EventBus.getInstance().getChannel("event_net_dorraro")
                    .accept(NetworkEvents.NetworkStatusEvent(mCurNetWorkType.name, mCurNetWorkConnected))
            }
        }
    }

    /**
     * 判断网络是否具备可用的互联网能力。
     * @param networkCapabilities 系统网络能力信息
     * Check whether the network has internet capabilities.
     *
     * @param networkCapabilities system network capability info
     */
    private fun hasInternetCapability(networkCapabilities: NetworkCapabilities?): Boolean {
        // INTERNET and VALIDATED must both be present, so a network that declares internet but has
        // not passed validation yields false; null capabilities also yield false.
        val canCheckNowNotRoam = networkCapabilities?.hasCapability(
            NetworkCapabilities.NET_CAPABILITY_INTERNET
        ) == true
        val canCheckNotCongested = networkCapabilities?.hasCapability(
            NetworkCapabilities.NET_CAPABILITY_VALIDATED
        ) == true
        return canCheckNowNotRoam && canCheckNotCongested
    }

    /**
     * 判断网络状态是否发生变化。
     * @param oldState 旧的网络状态
     * @param newState 新的网络状态
     * Check whether the network state has changed.
     *
     * @param oldState previous network state
     * @param newState current network state
     */
    private fun isNetworkStateChanged(oldState: NetworkState?, newState: NetworkState?): Boolean {
        // Both null counts as unchanged and exactly one null counts as changed. Otherwise any
        // difference in name, operator or extra counts, compared null-aware through isSameString.
        if (oldState == null && newState == null) {
            return false
        }
        return when (oldState) {
            null -> true
            else -> when (newState) {
                null -> true
                else -> !isSameString(oldState.name, newState.name) || !isSameString(oldState.operator, newState.operator) || !isSameString(oldState.extra, newState.extra)
            }
        }
    }

    /**
     * compare two string values ,include null.
     */
    private fun isSameString(oldStr: String?, newStr: String?): Boolean =
        oldStr?.let { old ->
            newStr.let {
                // A null old value matches only a null new value; a non-null old value matches
                // only an equal new value.
                old == it
            }
        } ?: (newStr == null)

    private fun init() {
        // 初始化接受端
        val intentFilter = IntentFilter()
        // 第一个 action检索时区变化信号
        intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED)
        intentFilter.addAction(Intent.ACTION_TIME_CHANGED)
        mReceiver = TimeChangeReceiver()
        // On the branch that SdkCompat reports as UpsideDownCake or later, the export flag is
        // passed explicitly.
        if (SdkCompat.isAndroidUpsideDownCakeOrLater()) {
            AppContextProvider.instance.getContext()
                ?.registerReceiver(mReceiver, intentFilter, Context.RECEIVER_EXPORTED)
        } else {
            AppContextProvider.instance.getContext()
                ?.registerReceiver(mReceiver, intentFilter)
        }
        // Taken before the callback is registered because handleNetworkChange reads it as the
        // previous state.
        mCurNetWorkType = NetworkUtils.getNetworkStateChecked(AppContextProvider.instance.getContext(),false) //第一次调用
        val connectivityManager = AppContextProvider.instance.getContext()?.getSystemService(
            Context.CONNECTIVITY_SERVICE
        ) as? ConnectivityManager

        // If the manager or the capabilities are missing, hasInternetCapability receives null and
        // the initial flag is false.
        val networkCapabilities = connectivityManager?.getNetworkCapabilities(
            connectivityManager.activeNetwork
        )
        mCurNetWorkConnected = hasInternetCapability(networkCapabilities)
        // Registered last, after both snapshots hold values, so an early callback cannot read an
        // unassigned field.
        registerNetworkCallback()
    }

    /**
     * 注册系统网络变化回调，用于监听默认网络能力与连接状态。
     * Register network callback to observe default network capability/connectivity changes.
     */
    private fun registerNetworkCallback() {
        // Without a context nothing is registered; the cast below throws if the service is not a
        // ConnectivityManager.
        val context = AppContextProvider.instance.getContext() ?: return
        val conn = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        networkCallback = NetworkChangeCallback()
        conn.registerDefaultNetworkCallback(networkCallback!!)
    }

    /**
     * 取消网络变化回调注册。
     * Unregister the default network callback.
     */
    private fun unregisterNetworkCallback() {
        AppContextProvider.instance.getContext()?.let { context ->
            val conn = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            try {
                networkCallback?.let { conn.unregisterNetworkCallback(it) }
            } catch (_: Exception) {
                // no-op
            }
        }
    }
}
