/*
 * Fills a caller-supplied map that the JS bridge uses to find native handlers by name. Each entry
 * maps a name to a MethodInfo built from a reflected public method of one of the two handler
 * objects held in the fields. Every handler is looked up with the same parameter list (JSONObject,
 * JsCallback), and each map key is the same string as the reflected method name. All lookups run
 * in one try block, so entries are put in the order written and the first missing method stops
 * every later entry.
 */
package jsbridge.handlers;

import com.jalrovik.jsbridge.FragmentWebManagerAware;
import com.jalrovik.jsbridge.JsCallback;
import com.jalrovik.jsbridge.JsMethodInfo;
import com.jalrovik.jsbridge.MethodInfo;
import com.jalrovik.jsbridge.MethodInfoRegistrar;
import com.jalrovik.webview.jsmethod.JSCommondMethod;
import com.jalrovik.webview.jsmethod.JSInterfaceMethod;

import java.lang.reflect.Method;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements MethodInfoRegistrar; register can be called on any map, and map.put overwrites an
 * existing key with the same name.
 */
public class JsMethodRegistry implements MethodInfoRegistrar {
    /**
     * Handler object for the first group of names. The lookups call getClass on its current value,
     * so assigning another FragmentWebManagerAware to this public field changes which class is
     * searched, while those entries still pass JSInterfaceMethod.class as their last argument.
     */
    public FragmentWebManagerAware interfaceMethods = new JSInterfaceMethod();

    /**
     * Handler object for the second group, searched the same way through getClass, with
     * JSCommondMethod.class passed as the last argument.
     */
    public FragmentWebManagerAware commonMethods = new JSCommondMethod();

    @Override
    public void register(Map<String, JsMethodInfo> map) {
        try {
            // getMethod finds only public methods, inherited ones included, whose parameter types
            // are exactly JSONObject then JsCallback; any other signature raises
            // NoSuchMethodException and skips every later entry.
            Method method = interfaceMethods.getClass().getMethod("getBaseDeviceInfo", JSONObject.class, JsCallback.class);
            // The second argument is true only for the six entries from here through
            // getActionBarHeight and for getDeviceInfo below. The integer argument differs in
            // every entry of this method, so no two names share one, and the long argument is
            // always 0L.
            map.put("getBaseDeviceInfo", new MethodInfo(method, true, 0L, false, 49, JSInterfaceMethod.class));
            method = interfaceMethods.getClass().getMethod("getSIMDeviceInfo", JSONObject.class, JsCallback.class);
            map.put("getSIMDeviceInfo", new MethodInfo(method, true, 0L, false, 50, JSInterfaceMethod.class));
            method = interfaceMethods.getClass().getMethod("getNetDeviceInfo", JSONObject.class, JsCallback.class);
            map.put("getNetDeviceInfo", new MethodInfo(method, true, 0L, false, 51, JSInterfaceMethod.class));
            method = interfaceMethods.getClass().getMethod("getStorageDeviceInfo", JSONObject.class, JsCallback.class);
            map.put("getStorageDeviceInfo", new MethodInfo(method, true, 0L, false, 52, JSInterfaceMethod.class));
            method = interfaceMethods.getClass().getMethod("getStatusBarHeight", JSONObject.class, JsCallback.class);
            map.put("getStatusBarHeight", new MethodInfo(method, true, 0L, false, 60, JSInterfaceMethod.class));
            method = interfaceMethods.getClass().getMethod("getActionBarHeight", JSONObject.class, JsCallback.class);
            map.put("getActionBarHeight", new MethodInfo(method, true, 0L, false, 68, JSInterfaceMethod.class));

            // In this group of nine, the fourth argument is true only here and for
            // batchStatistics; the other seven interface entries pass false for both booleans.
            method = interfaceMethods.getClass().getMethod("useNativePermission", JSONObject.class, JsCallback.class);
            map.put("useNativePermission", new MethodInfo(method, false, 0L, true, 92, JSInterfaceMethod.class));
            method = interfaceMethods.getClass().getMethod("ajaxAgent", JSONObject.class, JsCallback.class);
            map.put("ajaxAgent", new MethodInfo(method, false, 0L, false, 79, JSInterfaceMethod.class));
            method = interfaceMethods.getClass().getMethod("batchStatistics", JSONObject.class, JsCallback.class);
            map.put("batchStatistics", new MethodInfo(method, false, 0L, true, 98, JSInterfaceMethod.class));
            method = interfaceMethods.getClass().getMethod("useMemoryCache", JSONObject.class, JsCallback.class);
            map.put("useMemoryCache", new MethodInfo(method, false, 0L, false, 91, JSInterfaceMethod.class));
            method = interfaceMethods.getClass().getMethod("useNativeStorage", JSONObject.class, JsCallback.class);
            map.put("useNativeStorage", new MethodInfo(method, false, 0L, false, 80, JSInterfaceMethod.class));
            method = interfaceMethods.getClass().getMethod("updateHTML", JSONObject.class, JsCallback.class);
            map.put("updateHTML", new MethodInfo(method, false, 0L, false, 82, JSInterfaceMethod.class));
            method = interfaceMethods.getClass().getMethod("getLocalImageUrls", JSONObject.class, JsCallback.class);
            map.put("getLocalImageUrls", new MethodInfo(method, false, 0L, false, 196, JSInterfaceMethod.class));
            method = interfaceMethods.getClass().getMethod("getMainStateFromOverlay", JSONObject.class, JsCallback.class);
            map.put("getMainStateFromOverlay", new MethodInfo(method, false, 0L, false, 200, JSInterfaceMethod.class));
            method = interfaceMethods.getClass().getMethod("hideOverlay", JSONObject.class, JsCallback.class);
            map.put("hideOverlay", new MethodInfo(method, false, 0L, false, 201, JSInterfaceMethod.class));

            // From here on the commonMethods object is searched and JSCommondMethod.class is
            // passed. Fourteen of its 21 entries pass true as the fourth argument.
            method = commonMethods.getClass().getMethod("setClientTitle", JSONObject.class, JsCallback.class);
            map.put("setClientTitle", new MethodInfo(method, false, 0L, true, 1, JSCommondMethod.class));
            method = commonMethods.getClass().getMethod("onFinish", JSONObject.class, JsCallback.class);
            map.put("onFinish", new MethodInfo(method, false, 0L, true, 4, JSCommondMethod.class));
            method = commonMethods.getClass().getMethod("onFinishAll", JSONObject.class, JsCallback.class);
            map.put("onFinishAll", new MethodInfo(method, false, 0L, true, 5, JSCommondMethod.class));
            method = commonMethods.getClass().getMethod("showToast", JSONObject.class, JsCallback.class);
            map.put("showToast", new MethodInfo(method, false, 0L, true, 8, JSCommondMethod.class));
            method = commonMethods.getClass().getMethod("getToken", JSONObject.class, JsCallback.class);
            map.put("getToken", new MethodInfo(method, false, 0L, false, 12, JSCommondMethod.class));
            method = commonMethods.getClass().getMethod("returnToSpecificPage", JSONObject.class, JsCallback.class);
            map.put("returnToSpecificPage", new MethodInfo(method, false, 0L, true, 14, JSCommondMethod.class));
            method = commonMethods.getClass().getMethod("refresh", JSONObject.class, JsCallback.class);
            map.put("refresh", new MethodInfo(method, false, 0L, false, 15, JSCommondMethod.class));
            method = commonMethods.getClass().getMethod("getDeviceInfo", JSONObject.class, JsCallback.class);
            // getDeviceInfo is the only entry in the common group whose second argument is true.
            map.put("getDeviceInfo", new MethodInfo(method, true, 0L, false, 24, JSCommondMethod.class));
            method = commonMethods.getClass().getMethod("showKeyBoard", JSONObject.class, JsCallback.class);
            map.put("showKeyBoard", new MethodInfo(method, false, 0L, true, 29, JSCommondMethod.class));
            method = commonMethods.getClass().getMethod("isSupportNfc", JSONObject.class, JsCallback.class);
            map.put("isSupportNfc", new MethodInfo(method, false, 0L, false, 34, JSCommondMethod.class));
            method = commonMethods.getClass().getMethod("getHeytapID", JSONObject.class, JsCallback.class);
            map.put("getHeytapID", new MethodInfo(method, false, 0L, false, 54, JSCommondMethod.class));

            method = commonMethods.getClass().getMethod("useNativeCacheResource", JSONObject.class, JsCallback.class);
            map.put("useNativeCacheResource", new MethodInfo(method, false, 0L, true, 75, JSCommondMethod.class));
            method = commonMethods.getClass().getMethod("useNativeHeaderResource", JSONObject.class, JsCallback.class);
            map.put("useNativeHeaderResource", new MethodInfo(method, false, 0L, true, 76, JSCommondMethod.class));
            method = commonMethods.getClass().getMethod("useNativeInputResource", JSONObject.class, JsCallback.class);
            map.put("useNativeInputResource", new MethodInfo(method, false, 0L, true, 77, JSCommondMethod.class));
            method = commonMethods.getClass().getMethod("useWebRTCPermission", JSONObject.class, JsCallback.class);
            map.put("useWebRTCPermission", new MethodInfo(method, false, 0L, true, 110, JSCommondMethod.class));
            method = commonMethods.getClass().getMethod("backControl", JSONObject.class, JsCallback.class);
            map.put("backControl", new MethodInfo(method, false, 0L, false, 65, JSCommondMethod.class));
            method = commonMethods.getClass().getMethod("sendLocalBroadCast", JSONObject.class, JsCallback.class);
            map.put("sendLocalBroadCast", new MethodInfo(method, false, 0L, true, 90, JSCommondMethod.class));
            method = commonMethods.getClass().getMethod("openSecure", JSONObject.class, JsCallback.class);
            map.put("openSecure", new MethodInfo(method, false, 0L, true, 88, JSCommondMethod.class));
            method = commonMethods.getClass().getMethod("isGpsEnable", JSONObject.class, JsCallback.class);
            map.put("isGpsEnable", new MethodInfo(method, false, 0L, true, 111, JSCommondMethod.class));
            method = commonMethods.getClass().getMethod("useNativeLocation", JSONObject.class, JsCallback.class);
            map.put("useNativeLocation", new MethodInfo(method, false, 0L, true, 133, JSCommondMethod.class));
            method = commonMethods.getClass().getMethod("getOfflineInfo", JSONObject.class, JsCallback.class);
            // Last entry; reaching the end of this block means all 36 names, 15 interface and 21
            // common, have been put into the map.
            map.put("getOfflineInfo", new MethodInfo(method, false, 0L, false, 192, JSCommondMethod.class));
        } catch (NoSuchMethodException e) {
            // The exception is printed and not rethrown, so register returns normally with
            // a partial map and callers get no signal that names are missing.
            e.printStackTrace();
        }
    }
}
