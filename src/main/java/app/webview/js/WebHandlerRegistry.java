/*
 * Registers the WebView's JavaScript entry points. registerHandlers makes 36 calls to
 * JsApiRegistry.register, each binding a JsMethodSpec to the handler or executor class that serves
 * that method name. Nothing is dispatched here: the class only pairs specs with classes. It keeps
 * no state of its own, so each call of registerHandlers repeats all 36 register calls.
 */
package app.webview.js;

import jsapi.AccountIdJsApi;
import jsapi.ActionBarHeightJsApi;
import jsapi.AjaxAgentJsApi;
import jsapi.BackControlJsApi;
import jsapi.BaseDeviceInfoJsApi;
import jsapi.DeviceInfoJsApi;
import jsapi.FinishAllJsApi;
import jsapi.FinishJsApi;
import jsapi.GpsEnableJsApi;
import jsapi.LocalBroadcastJsApi;
import jsapi.NativeCacheResourceJsApi;
import jsapi.NativeHeaderResourceJsApi;
import jsapi.NativePermissionJsApi;
import jsapi.NativeStorageJsApi;
import jsapi.NetDeviceInfoJsApi;
import jsapi.NfcSupportJsApi;
import jsapi.OpenSecureJsApi;
import jsapi.RefreshJsApi;
import jsapi.ReturnToPageJsApi;
import jsapi.SetClientTitleJsApi;
import jsapi.ShowKeyboardJsApi;
import jsapi.ShowToastJsApi;
import jsapi.SimDeviceInfoJsApi;
import jsapi.StatusBarHeightJsApi;
import jsapi.StorageDeviceInfoJsApi;
import jsapi.TokenJsApi;
import jsapi.UseNativeInputResourceHandler;
import jsapi.UseNativeLocationHandler;
import jsapi.WebRtcPermissionJsApi;
import jsapi.executor.BatchStatisticsExecutor;
import com.cyvonia.webview.executor.PickContactExecutor;
import com.cyvonia.webview.executor.jsCommond.ReportEventIdExecutor;
import lanvador.CloseLoadingExecutor;
import lanvador.GetHeaderExecutor;
import lanvador.OpenBrowserExecutor;
import lanvador.PackageInstalledExecutor;

import jsapi.bridge.JsApiHandler;
import jsapi.bridge.JsApiRegistry;
import jsapi.spec.JsMethodSpec;

/**
 * Declares only the static registerHandlers. Across the 36 specs the first and third flags are
 * never both true: the six entries with the first flag set all have a false third flag, while 19
 * entries have the third flag true. Seven entries pass JSInterfaceMethod, and useNativePermission
 * is the only one of them whose first flag is false.
 */
public final class WebHandlerRegistry implements JsApiHandler {

    /**
     * Each call pairs a JsMethodSpec with a handler class, and the last string argument is the
     * method name. The spec arguments are positional. The second argument is 0 in every entry. The
     * six specs whose first flag is true all pass JSInterfaceMethod as the fifth argument. No two
     * entries share the fourth argument, which ranges from 1 to 1031 here, and entries are not
     * ordered by it.
     */
    public static final void registerHandlers() {
        // 注册本地广播jsApi
        JsApiRegistry.register(new JsMethodSpec(false, 0, true, 90, "", "sendLocalBroadCast"), LocalBroadcastJsApi.class);
        // 返回控制jsApi
        JsApiRegistry.register(new JsMethodSpec(false, 0, false, 65, "", "backControl"), BackControlJsApi.class);
        // 使用原生资源jsApi
        JsApiRegistry.register(new JsMethodSpec(false, 0, true, 76, "", "useNativeHeaderResource"), NativeHeaderResourceJsApi.class);
        // 获取状态栏高度jsApi
        JsApiRegistry.register(new JsMethodSpec(true, 0, false, 60, "JSInterfaceMethod", "getStatusBarHeight"), StatusBarHeightJsApi.class);
        // 打开安全jsApi
        JsApiRegistry.register(new JsMethodSpec(false, 0, true, 88, "", "openSecure"), OpenSecureJsApi.class);
        // 获取storage信息的Js api
        JsApiRegistry.register(new JsMethodSpec(true, 0, false, 52, "JSInterfaceMethod", "getStorageDeviceInfo"), StorageDeviceInfoJsApi.class);
        // 处理页面关闭Js api
        JsApiRegistry.register(new JsMethodSpec(false, 0, true, 4, "", "onFinish"), FinishJsApi.class);
        // 实现刷新页面API
        JsApiRegistry.register(new JsMethodSpec(false, 0, false, 15, "", "refresh"), RefreshJsApi.class);
        // 获取基础设备信息的Js api
        JsApiRegistry.register(new JsMethodSpec(true, 0, false, 49, "JSInterfaceMethod", "getBaseDeviceInfo"), BaseDeviceInfoJsApi.class);
        // 设置activity title jsapi
        JsApiRegistry.register(new JsMethodSpec(false, 0, true, 1, "", "setClientTitle"), SetClientTitleJsApi.class);
        // AjaxAgent jsApi
        JsApiRegistry.register(new JsMethodSpec(false, 0, false, 79, "", "ajaxAgent"), AjaxAgentJsApi.class);
        // Toast jsApi
        JsApiRegistry.register(new JsMethodSpec(false, 0, true, 8, "", "showToast"), ShowToastJsApi.class);
        // NFC jsApi
        JsApiRegistry.register(new JsMethodSpec(false, 0, false, 34, "", "isSupportNfc"), NfcSupportJsApi.class);
        // 使用原生缓存 jsApi
        JsApiRegistry.register(new JsMethodSpec(false, 0, true, 75, "", "useNativeCacheResource"), NativeCacheResourceJsApi.class);
        // onFinishAll Js api
        JsApiRegistry.register(new JsMethodSpec(false, 0, true, 5, "", "onFinishAll"), FinishAllJsApi.class);
        // 检测GPS jsApi
        JsApiRegistry.register(new JsMethodSpec(false, 0, true, 111, "", "isGpsEnable"), GpsEnableJsApi.class);
        // 使用原生定位jsApi
        JsApiRegistry.register(new JsMethodSpec(false, 0, true, 133, "", "useNativeLocation"), UseNativeLocationHandler.class);
        // 使用原生native permission
        JsApiRegistry.register(new JsMethodSpec(false, 0, true, 92, "JSInterfaceMethod", "useNativePermission"), NativePermissionJsApi.class);
        // 显示软件盘
        JsApiRegistry.register(new JsMethodSpec(false, 0, true, 29, "", "showKeyBoard"), ShowKeyboardJsApi.class);
        // WebRtc Permission jsApi
        JsApiRegistry.register(new JsMethodSpec(false, 0, true, 110, "", "useWebRTCPermission"), WebRtcPermissionJsApi.class);
        // 使用原生存储jsapi
        JsApiRegistry.register(new JsMethodSpec(false, 0, false, 80, "", "useNativeStorage"), NativeStorageJsApi.class);
        // 返回到特定页面
        JsApiRegistry.register(new JsMethodSpec(false, 0, true, 14, "", "returnToSpecificPage"), ReturnToPageJsApi.class);
        // 设备信息 jsApi
        JsApiRegistry.register(new JsMethodSpec(false, 0, false, 24, "", "getDeviceInfo"), DeviceInfoJsApi.class);
        // 使用原生输入的jsapi
        JsApiRegistry.register(new JsMethodSpec(false, 0, true, 77, "", "useNativeInputResource"), UseNativeInputResourceHandler.class);
        // Token jsApi
        JsApiRegistry.register(new JsMethodSpec(false, 0, false, 12, "", "getToken"), TokenJsApi.class);
        // 获取actionBar高度的jsApi
        JsApiRegistry.register(new JsMethodSpec(true, 0, false, 68, "JSInterfaceMethod", "getActionBarHeight"), ActionBarHeightJsApi.class);
        // 获取net信息的Js api
        JsApiRegistry.register(new JsMethodSpec(true, 0, false, 51, "JSInterfaceMethod", "getNetDeviceInfo"), NetDeviceInfoJsApi.class);
        // 获取sim信息的Js api
        JsApiRegistry.register(new JsMethodSpec(true, 0, false, 50, "JSInterfaceMethod", "getSIMDeviceInfo"), SimDeviceInfoJsApi.class);
        // Both flags are false and the fifth argument is empty. Its id 54 falls between the
        // storage-info id 52 and the status-bar id 60, even though this entry is registered last
        // in its group.
        JsApiRegistry.register(new JsMethodSpec(false, 0, false, 54, "", "getHeytapID"), AccountIdJsApi.class);
        // The executors' own @JsApi entries
        JsApiRegistry.register(new JsMethodSpec(false, 0, false, 19, "", "getHeader"), GetHeaderExecutor.class);
        // The ids above 1000 are 1002, 1003, 1008, 1018 and 1031, and all belong to executors.
        // Among the executors only getHeader (19) and batchStatistics (98) stay in the low range
        // used by the handler classes above. This entry and those with ids 1003, 1008 and 1031 set
        // the third flag.
        JsApiRegistry.register(new JsMethodSpec(false, 0, true, 1002, "", "openBrowser"), OpenBrowserExecutor.class);
        JsApiRegistry.register(new JsMethodSpec(false, 0, true, 1003, "", "onPackageInstalled"), PackageInstalledExecutor.class);
        // 1031 is the largest id used, so a new id has to be checked against all 36 listed here.
        JsApiRegistry.register(new JsMethodSpec(false, 0, true, 1031, "", "closeLoading"), CloseLoadingExecutor.class);
        // Only this entry and reportEventId pass JSCommondMethod as the fifth argument, and both
        // keep both flags false. Every other entry passes either an empty string or
        // JSInterfaceMethod.
        JsApiRegistry.register(new JsMethodSpec(false, 0, false, 98, "JSCommondMethod", "batchStatistics"), BatchStatisticsExecutor.class);
        // pickContact's spec matches openBrowser, onPackageInstalled and closeLoading in every
        // flag; only the id and method name differ.
        JsApiRegistry.register(new JsMethodSpec(false, 0, true, 1008, "", "pickContact"), PickContactExecutor.class);
        // This is the one JSCommondMethod entry with an id above 1000, so the fifth argument does
        // not follow the id range.
        JsApiRegistry.register(new JsMethodSpec(false, 0, false, 1018, "JSCommondMethod", "reportEventId"), ReportEventIdExecutor.class);
    }

}
