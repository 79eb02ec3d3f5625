/*
 * Classifies the device's active connection into a NetworkState (WIFI, a 2G to 5G generation, or
 * UNAVAILABLE) and passes connectivity broadcasts on to registered listeners. queryNetworkState
 * does the real work. Most helpers call getActiveNetworkState, which queries with the debuggable
 * gate on, and then compare the returned constant. register attaches a receiver for connectivity
 * and Wi-Fi state actions. Each broadcast recomputes the state once and hands it to every non-null
 * listener in the static set. unregister clears that set as well as detaching the receiver, so
 * listeners must be added again after a later register.
 */
package app.util2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.pririvan.tool.NetworkState;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class NetworkUtils {
    public static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * A copy-on-write set ignores duplicates. onReceive iterates a snapshot, so a listener may add
     * or remove listeners during its callback without a ConcurrentModificationException.
     */
    public static Set<NetworkChangeListener> listeners = new CopyOnWriteArraySet<>();
    public static final Factory<BroadcastReceiver, Void> receiverFactory = new Factory<BroadcastReceiver, Void>() {
        @Override
        public BroadcastReceiver create(Void ignored) {
            return new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // The state is computed once per broadcast, so every listener sees the same
                    // result. It goes through the debuggable gate, so listeners receive
                    // UNAVAILABLE whenever AppUtils.isDebuggable() returns false.
                    NetworkState state = getNetworkState(context);
                    // getListeners returns a raw Set, hence the cast.
                    for (NetworkChangeListener listener : (Set<NetworkChangeListener>) NetworkUtils.getListeners()) {
                        if (listener != null) {
                            listener.onNetworkChanged(state);
                        }
                    }
                }
            };
        };
    };

    public interface NetworkChangeListener {
        void onNetworkChanged(NetworkState state);
    }

    /**
     * Passes checkDebuggable=true, so the lookup runs only when AppUtils.isDebuggable() is true.
     * getCurrentNetworkState, getNetworkState, getNetworkName and most is* checks route through
     * here.
     */
    public static NetworkState getActiveNetworkState(Context context) {
        return queryNetworkState(context, true);
    }

    public static NetworkState getCurrentNetworkState(Context context) {
        return getActiveNetworkState(context);
    }

    public static NetworkState getNetworkState(Context context) {
        return getActiveNetworkState(context);
    }

    /**
     * Lets the caller skip the debuggable gate by passing false. A null Boolean throws
     * NullPointerException when it is unboxed in queryNetworkState.
     */
    public static NetworkState getNetworkStateChecked(Context context, Boolean checkDebuggable) {
        return queryNetworkState(context, checkDebuggable);
    }

    public static void addListener(NetworkChangeListener listener) {
        listeners.add(listener);
    }

    public static boolean hasListener(NetworkChangeListener listener) {
        return listeners.contains(listener);
    }

    public static void removeListener(NetworkChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Works in three stages: classify the active NetworkInfo, fall back to UNAVAILABLE, then
     * attach extra, detail and operator to the chosen state. Errors while reading connectivity are
     * printed and swallowed, leaving whatever state was set before the throw.
     */
    public static NetworkState queryNetworkState(Context context, Boolean checkDebuggable) {
        NetworkState state;
        NetworkInfo info;
        // With the gate off, or in a debuggable app, the query runs. Otherwise UNAVAILABLE is
        // returned without touching any system service.
        if (!checkDebuggable || AppUtils.isDebuggable()) {
            String networkExtra = null;
            info = null;
            state = null;
            try {
                info = ((ConnectivityManager) context.getApplicationContext().getSystemService("connectivity")).getActiveNetworkInfo();
                if (info != null) {
                    // A connecting or roaming network is classified too; a network that is neither
                    // leaves state null.
                    if (info.isConnectedOrConnecting() || info.isRoaming()) {
                        // Any other type leaves state null, which ends as UNAVAILABLE.
                        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                            state = NetworkState.WIFI;
                        } else {
                            state = null;
                        }
                        // Mobile subtypes map to generations; for example, NETWORK_TYPE_HSPA gives
                        // NET_3G and NETWORK_TYPE_NR gives NET_5G.
                        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                            String extra = info.getSubtypeName();
                            switch (info.getSubtype()) {
                                case TelephonyManager.NETWORK_TYPE_GPRS:
                                case TelephonyManager.NETWORK_TYPE_EDGE:
                                case TelephonyManager.NETWORK_TYPE_CDMA:
                                case TelephonyManager.NETWORK_TYPE_1xRTT:
                                case TelephonyManager.NETWORK_TYPE_IDEN:
                                    state = NetworkState.NET_2G;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_UMTS:
                                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                                case TelephonyManager.NETWORK_TYPE_HSDPA:
                                case TelephonyManager.NETWORK_TYPE_HSUPA:
                                case TelephonyManager.NETWORK_TYPE_HSPA:
                                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                                case TelephonyManager.NETWORK_TYPE_EHRPD:
                                case TelephonyManager.NETWORK_TYPE_HSPAP:
                                    state = NetworkState.NET_3G;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_LTE:
                                    state = NetworkState.NET_4G;
                                    break;
                                case TelephonyManager.NETWORK_TYPE_NR:
                                    state = NetworkState.NET_5G;
                                    break;
                                default:
                                    // Unlisted subtypes fall back on the subtype name, compared
                                    // case-insensitively: "WCDMA" or "td-scdma" gives NET_3G and
                                    // anything else gives NET_2G. A null subtype name throws here
                                    // and is caught below, so state stays null and ends as
                                    // UNAVAILABLE.
                                    if (extra.equalsIgnoreCase("TD-SCDMA") || extra.equalsIgnoreCase("WCDMA") || extra.equalsIgnoreCase("CDMA2000")) {
                                        state = NetworkState.NET_3G;
                                    } else {
                                        state = NetworkState.NET_2G;
                                        state.setExtra(getNetworkExtra(info));
                                    }
                                    break;
                            }
                        }
                    } else {
                        state = null;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Also reached when info is null, meaning no active network, or when an exception left
            // state unset.
            if (state == null) {
                state = NetworkState.UNAVAILABLE;
            }
            // Wi-Fi gets the fixed extra "wifi" and the network extra as detail. Any other state
            // gets the network extra and subtype name when info exists, including UNAVAILABLE for
            // a disconnected network.
            if (state == NetworkState.WIFI) {
                state.setExtra("wifi");
                state.setDetail(info != null ? getNetworkExtra(info) : networkExtra);
            } else if (info != null) {
                state.setExtra(getNetworkExtra(info));
                state.setDetail(info.getSubtypeName());
            }
            // The operator name is read for every state that reaches here, Wi-Fi included; null or
            // empty becomes "unknown".
            String operator = ((TelephonyManager) context.getSystemService("phone")).getNetworkOperatorName();
            if (operator == null || operator.length() == 0) {
                state.setOperator("unknown");
            } else {
                state.setOperator(operator);
            }
            return state;
        }
        return NetworkState.UNAVAILABLE;
    }

    /**
     * Prefers NetworkInfo's extra info and falls back to the subtype name when that is null.
     */
    public static String getNetworkExtra(NetworkInfo info) {
        String extra = info.getExtraInfo();
        return extra == null ? info.getSubtypeName() : extra;
    }

    public static String getNetworkName(Context context) {
        return getActiveNetworkState(context).getName();
    }

    public static boolean isNetwork2G(Context context) {
        return getActiveNetworkState(context) == NetworkState.NET_2G;
    }

    public static boolean isNetwork3G(Context context) {
        return getActiveNetworkState(context) == NetworkState.NET_3G;
    }

    public static boolean isNetwork4G(Context context) {
        return getActiveNetworkState(context) == NetworkState.NET_4G;
    }

    /**
     * Listens for both connectivity and Wi-Fi state actions, so one change may produce more than
     * one onReceive and more than one round of listener calls. Registration failures are printed,
     * not thrown.
     */
    public static void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.addAction("android.net.wifi.STATE_CHANGE");
        try {
            context.registerReceiver(receiverFactory.get(null), filter);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears listeners first, so later broadcasts notify nobody even if unregisterReceiver throws.
     * Android unregisters only the exact receiver object that was registered, so this relies on
     * receiverFactory.get(null) returning that same instance.
     */
    public static void unregister(Context context) {
        listeners.clear();
        try {
            context.unregisterReceiver(receiverFactory.get(null));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static Set getListeners() {
        return listeners;
    }

    /**
     * Requires a fully connected network. A connecting one returns false here, though
     * queryNetworkState would classify it.
     */
    public static boolean isConnected(@Nullable ConnectivityManager connectivityManager) {
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo mNetworkState = connectivityManager.getActiveNetworkInfo();
        return mNetworkState != null && mNetworkState.isConnected();
    }

    /**
     * Any failure, such as a null service, is printed and reported as unmetered (false).
     */
    public static boolean isActiveNetworkMetered(Context context) {
        try {
            return ((ConnectivityManager) context.getApplicationContext().getSystemService("connectivity")).isActiveNetworkMetered();
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * True for every NET_* generation, because the test works by exclusion: any state other than
     * UNAVAILABLE and WIFI counts.
     */
    public static boolean isMobileNetwork(Context context) {
        NetworkState s = getActiveNetworkState(context);
        return s != NetworkState.UNAVAILABLE && s != NetworkState.WIFI;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkState state = getActiveNetworkState(context);
        return state != NetworkState.UNAVAILABLE;
    }

    /**
     * Checks run cheapest first. A null context or an UNAVAILABLE state returns false, and a Wi-Fi
     * proxy returns true without consulting capabilities. Only then are the active network's
     * capabilities read. A null capabilities object or any exception gives false.
     */
    public static boolean hasInternetAccess(@Nullable Context context) {
        if (context == null) {
            return false;
        }
        if (!isNetworkAvailable(context)) {
            return false;
        }
        if (isWifiProxied(context)) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService("connectivity");
        if (cm == null) {
            return false;
        }
        boolean hasInternet = false;
        int version = Build.VERSION.SDK_INT;
        try {
            NetworkCapabilities capabilities = cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (capabilities != null) {
                if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
                    hasInternet = true;
                } else {
                    // Up to API 28 an unvalidated network still counts when it offers internet
                    if (version <= 28 && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        hasInternet = true;
                    }
                }
            }
        } catch (Exception e) {
            hasInternet = false;
        }
        return hasInternet;
    }

    /**
     * A case-sensitive substring test: "cmwap" is true, while "CMWAP" and null are false.
     */
    public static boolean isWapApn(String apn) {
        boolean result = true;
        if (apn == null || !apn.contains("wap")) {
            result = false;
        }
        return result;
    }

    public static boolean isWifiMetered(Context context) {
        return isWifi(context) && isActiveNetworkMetered(context);
    }

    public static boolean isWifi(Context context) {
        return getActiveNetworkState(context) == NetworkState.WIFI;
    }

    public static boolean isWifiNotMetered(Context context) {
        return isWifi(context) && !isActiveNetworkMetered(context);
    }

    /**
     * True only on Wi-Fi with both the http.proxyHost and http.proxyPort system properties
     * non-empty. A host without a port counts as not proxied, and an exception while reading gives
     * false.
     */
    public static boolean isWifiProxied(Context context) {
        if (isWifi(context)) {
            try {
                String host = System.getProperty("http.proxyHost");
                String port = System.getProperty("http.proxyPort");
                return (TextUtils.isEmpty(host) || TextUtils.isEmpty(port)) ? false : true;
            } catch (Exception e) {
            }
        }
        return false;
    }
}
