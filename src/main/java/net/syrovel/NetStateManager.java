/*
 * Tracks the device's current network state in one shared instance and tells registered listeners
 * when it changes. The state is read once in the constructor and afterwards replaced by
 * onNetworkChanged, which compares the stored state and a detail string with the new one and
 * notifies the listeners in order on the calling thread. The getters classify the stored
 * NetworkState by its name, "wifi" or "unavailable" in any letter case; describeState,
 * getExtraInfo, getNetStateName and getNetTypeCode return fixed values unless
 * AppUtils.isDebuggable() is true. getNetTag prefers a digest of customTag and falls back to a tag
 * derived from the network type.
 */
package net.syrovel;

import app.util2.AppUtils;
import app.util2.DigestUtils;
import app.util2.NetworkUtils;
import app.util6.Logger;

import android.text.TextUtils;

import com.pririvan.tool.NetworkState;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 网络状态管理类
 */
public class NetStateManager implements NetworkUtils.NetworkChangeListener {
    /**
     * 日志标签
     */
    public final static String TAG = "NetState";
    /**
     * WIFI网络
     */
    public static final int TYPE_WIFI = 0;
    /**
     * 移动网络
     */
    public static final int TYPE_MOBILE = 1;
    /**
     * 未知
     */
    public static final int TYPE_UNKNOWN = 2;
    /**
     * 无网络
     */
    public static final int TYPE_UNAVAILABLE = -1;
    /**
     * 单例
     */
    public static volatile NetStateManager instance;
    /**
     * 状态监听列表
     */
    public final List<NetStateListener> listeners = new CopyOnWriteArrayList<NetStateListener>();
    /**
     * 当前网络状态
     */
    public NetworkState networkState = null;
    /**
     * The detail, operator and extra networkState had when it was stored. Each query writes them
     * onto the shared constant it returns, so after a switch within one kind (one Wi-Fi to
     * another) networkState itself already shows the new values.
     */
    public String networkDetails = null;
    /**
     * 自定义网络类型标记，默认为 default
     */
    public String customTag = "default";

    /**
     * Double-checked locking on the volatile field builds the instance once on first use, even
     * when several threads ask at the same time.
     */
    public static NetStateManager getInstance() {
        if (instance == null) {
            synchronized (NetStateManager.class) {
                if (instance == null) {
                    instance = new NetStateManager();
                }
            }
        }
        return instance;
    }

    public NetStateManager() {
        // The details string is kept beside the state so that a change only in detail can be
        // spotted later, since isStateChanged does not compare the detail.
        networkState = NetworkUtils.getCurrentNetworkState(AppUtils.getAppContext());
        networkDetails = detailsOf(networkState);
        Logger.log(TAG, "CurrentNetState: " + describeState(networkState));
    }

    public static String describeState(NetworkState state) {
        // With no state or outside debuggable builds the answer is "unknown"; Wi-Fi shows as
        // name<detail>, other kinds as detail<name|extra|operator>.
        if (state != null && AppUtils.isDebuggable()) {
            if ("unavailable".equalsIgnoreCase(state.getName())) {
                return "none";
            }
            if ("wifi".equalsIgnoreCase(state.getName())) {
                return state.getName() + "<" + state.getDetail() + ">";
            }
            return state.getDetail() + "<" + state.getName() + "|"
                    + state.getExtra() + "|" + state.getOperator() + ">";
        }
        return "unknown";
    }

    @Override
    public void onNetworkChanged(NetworkState networkState) {
        // A change in name, detail, operator or extra notifies listeners. Within one kind the
        // stored state is the same constant as the new one, so its values are those stored with it.
        String details = detailsOf(networkState);
        // A change only in the detail is caught by the details string comparison; when all values
        // match there is no log and no notification.
        if (isStateChanged(this.networkState, networkState) || !equalsNullable(networkDetails, details)) {
            Logger.log(TAG, "NetStateChange from: " + describeState(this.networkState)
                    + " to: " + describeState(networkState));
            // State and details are both replaced before any listener runs, so listeners that call
            // back into the getters see the new state.
            this.networkState = networkState;
            this.networkDetails = details;
            // The list is copy-on-write, so listeners may be added or removed from any thread or
            // from inside onNetStateChanged while this loop runs.
            for (NetStateListener listener : listeners) {
                listener.onNetStateChanged();
            }
        }
    }

    public static String detailsOf(NetworkState state) {
        // Joins detail, operator and extra with "|"; null parts appear as "null", e.g. detail "d",
        // a null operator and extra "e" give "d|null|e".
        return state == null ? null : state.getDetail() + "|" + state.getOperator() + "|" + state.getExtra();
    }

    public NetworkState getNetworkState() {
        return networkState;
    }

    public String getCustomTag() {
        return customTag;
    }

    public String getNetTag() {
        // The digest of customTag is used whenever it is non-empty; only otherwise does the type
        // decide, with mobile giving "XG_NET", Wi-Fi the digest of its detail and other types the
        // empty digest. The Wi-Fi branch may read networkState because getNetTypeCode returns
        // TYPE_WIFI only for a non-null state.
        String tag = DigestUtils.md5HexOfString(customTag);
        if (!TextUtils.isEmpty(tag)) {
            return tag;
        }
        int netType = getNetTypeCode();
        if (netType == 1) {
            tag = "XG_NET";
        } else if (netType == 0) {
            tag = DigestUtils.md5HexOfString(networkState.getDetail());
        }
        return tag;
    }

    /**
     * for debug version only.
     */
    public String getExtraInfo() {
        // Empty for a missing state, a non-debuggable build or an unavailable network; Wi-Fi gives
        // its detail, other kinds extra|operator.
        if (networkState == null || !AppUtils.isDebuggable()) {
            return "";
        }
        if (networkState == null || "unavailable".equalsIgnoreCase(networkState.getName())) {
            return "";
        }
        if ("wifi".equalsIgnoreCase(networkState.getName())) {
            return networkState.getDetail();
        }
        return networkState.getExtra() + "|" + networkState.getOperator();
    }

    public String getNetStateName() {
        // Same order of checks as getNetTypeCode; any name other than "wifi" or "unavailable" is
        // reported by its detail.
        if (networkState == null || !AppUtils.isDebuggable()) {
            return "unknown";
        }
        if (networkState == null || "unavailable".equalsIgnoreCase(networkState.getName())) {
            return "unavailable";
        }
        if ("wifi".equalsIgnoreCase(networkState.getName())) {
            return "wifi";
        }
        return networkState.getDetail();
    }

    public int getNetTypeCode() {
        // Any name other than "wifi" or "unavailable" maps to TYPE_MOBILE; TYPE_UNKNOWN comes only
        // from a missing state or a non-debuggable build.
        if (networkState == null || !AppUtils.isDebuggable()) {
            return TYPE_UNKNOWN;
        }
        if (networkState == null || "unavailable".equalsIgnoreCase(networkState.getName())) {
            return TYPE_UNAVAILABLE;
        }
        if ("wifi".equalsIgnoreCase(networkState.getName())) {
            return TYPE_WIFI;
        }
        return TYPE_MOBILE;
    }

    public boolean isConnected() {
        // Skips the debuggable check: a missing state counts as disconnected and any name but
        // "unavailable" as connected.
        return networkState != null && !"unavailable".equalsIgnoreCase(networkState.getName());
    }

    public final boolean isStateChanged(NetworkState oriNetState, NetworkState netState) {
        // Two nulls are equal and a null on one side only counts as a change; the detail is left
        // to onNetworkChanged's own check.
        if (oriNetState == null && netState == null) {
            return false;
        }
        return oriNetState == null || netState == null
                || !equalsNullable(oriNetState.getName(), netState.getName())
                || !equalsNullable(oriNetState.getOperator(), netState.getOperator())
                || !equalsNullable(oriNetState.getExtra(), netState.getExtra());
    }

    public final boolean equalsNullable(String oldValue, String newValue) {
        // Null equals only null, so "" and null count as different.
        if (oldValue == null && newValue == null) {
            return true;
        }
        return oldValue != null && oldValue.equals(newValue);
    }

    public void addListener(NetStateListener listener) {
        // CopyOnWriteArrayList accepts duplicates, so a listener added twice is notified twice,
        // and removeListener takes out only its first occurrence.
        listeners.add(listener);
    }

    public void setCustomTag(String tag) {
        // Changing the tag affects getNetTag only; no listener is notified.
        customTag = tag;
    }

    public void removeListener(NetStateListener listener) {
        listeners.remove(listener);
    }

    /**
     * 网络发生变化
     */
    public interface NetStateListener {
        /**
         * Takes no arguments; by the time it runs the new state is already stored in the manager.
         */
        void onNetStateChanged();
    }

}
