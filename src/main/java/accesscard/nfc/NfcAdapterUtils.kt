/*
 * Calls NfcAdapter methods by reflection, either on the platform NfcAdapter class or on a vendor
 * adapter class. The vendor class is looked up with Class.forName. If that fails, a
 * BaseDexClassLoader is built over a jar under /system_ext/framework, cached in exNfcClassLoader,
 * and used instead. The vendor adapter instance comes from its static getVendorNfcAdapter method,
 * and the named method is then invoked on it. Lookup and invocation failures are logged and come
 * back as null rather than being thrown.
 */
package accesscard.nfc

import android.content.Context
import android.nfc.NfcAdapter
import android.util.Log
import com.oplus.accesscard.data.utils.toJson
import app.util6.Logger as AppLogger
import dalvik.system.BaseDexClassLoader
import java.io.File

object NfcAdapterUtils {
    /**
     * Stays null until a class lookup first misses. If building the loader returns null, the next
     * miss tries to build it again.
     */
    private var exNfcClassLoader: BaseDexClassLoader? = null
    const val logTag = "NfcAdapterUtils"

    /**
     * 厂商jar包加载
     * @param context the context
     * @return BaseDexClassLoader
     */
    private fun loadVendorClassLoader(context: Context): BaseDexClassLoader? {
        // The jar is used only if it exists. The optimized-dex directory is a path under the app's
        // files directory that carries the jar's name.
        val filesDir = File("/system_ext/framework/nfcvendorlib.jar")
        try {
            if (filesDir.exists()) {
                val optDir = File(context.filesDir.absolutePath + File.separator + "nfcvendorlib.jar")
                return BaseDexClassLoader(
                    "/system_ext/framework/nfcvendorlib.jar",
                    optDir,
                    optDir.absolutePath,
                    context.classLoader
                )
            }
        } catch (th: Throwable) {
            AppLogger.info(logTag, "getClassLoader nfc vendor lib failed")
        }
        return null
    }

    /**
     * 厂商类加载
     * @param classsName the className
     * @param context the context
     * @return Class<*>
     */
    private fun loadVendorClass(classsName: String, context: Context): Class<*>? {
        var exNfcClazz: Class<*>? = null
        try {
            exNfcClazz = Class.forName(classsName)
        } catch (e: ClassNotFoundException) {
            if (exNfcClassLoader == null) {
                // 首次找不到类时加载厂商jar包
                Log.w(logTag, "mExNfcClassLoader == null begin class load")
                exNfcClassLoader = loadVendorClassLoader(context)
            }
            Log.d(logTag, "mExNfcClassLoader=$exNfcClassLoader")
            val classLoader = exNfcClassLoader
            if (classLoader != null) {
                try {
                    exNfcClazz = classLoader.loadClass(classsName)
                } catch (loadError: Exception) {
                    Log.e(logTag, "getExNfcClass second  error=$e")
                }
            }
        }
        Log.d(logTag, "exNfcClazz : $exNfcClazz")
        return exNfcClazz
    }

    /**
     * 厂商NfcAdapter获取
     * @param context the context
     * @return Class<*>
     */
    private fun getVendorNfcAdapterClass(context: Context): Class<*>? {
        return loadVendorClass("com.vendor.nfc.VendorNfcAdapter", context)
    }

    /**
     * nfcAdapter methodName
     * @param context the context
     * @param adapter the adapter
     * @param methodName the methodName
     * @param paramsType the paramsType
     * @param args the args
     * @return Any
     */
    fun invokeAdapterMethod(
        context: Context,
        adapter: NfcAdapter,
        methodName: String,
        paramsType: Array<Class<*>?>,
        args: Array<Any?>,
    ): Any? {
        return try {
            // getMethod finds only public methods, including inherited ones. Any failure in lookup
            // or invocation returns null, the same result a void method gives.
            val method = NfcAdapter::class.java.getMethod(methodName, *paramsType)
            method?.invoke(adapter, *args)
        } catch (th: Throwable) {
            AppLogger.info(logTag, "invokeNativeNfcAdapterMethod: $methodName, failed: ${th.message}")
            null
        }
    }

    /**
     * 反射调用厂商方法
     * @param context the context
     * @param adapter the adapter
     * @param methodName 方法名
     * @param paramsType 方法参数类型
     * @param args 方法参数
     * @return result
     */
    fun invokeVendorAdapterMethod(
        context: Context,
        adapter: NfcAdapter?,
        methodName: String,
        paramsType: Array<Class<*>>?,
        args: Array<Any?>,
    ): Any? {
        // A null paramsType returns null before any class loading takes place.
        if (paramsType == null) {
            return null
        }
        var invokeResult: Any? = null
        // Only Exception is caught, so an Error raised while loading or running vendor code
        // reaches the caller.
        try {
            val vendorNfcAdapterClazz = getVendorNfcAdapterClass(context)
            // getVendorNfcAdapter is invoked with a null receiver, so the vendor instance is
            // always the target and the adapter parameter is never used.
            val getNfcAdapterMethod = vendorNfcAdapterClazz?.getMethod("getVendorNfcAdapter")

            if (getNfcAdapterMethod != null) {
                getNfcAdapterMethod.isAccessible = true
            }
            val nfcAdapter = getNfcAdapterMethod?.invoke(null)

            // If the vendor class was not found, both lookups yield null and nothing is invoked.
            // If the class exists but lacks a method, getMethod throws NoSuchMethodException,
            // which the catch handles.
            val invokeMethod = vendorNfcAdapterClazz?.getMethod(methodName, *paramsType)
            if (invokeMethod != null) {
                val result = invokeMethod.invoke(nfcAdapter, *args)
                AppLogger.info(
                    logTag,
                    "invokeNfcAdapterMethod: $methodName, args=${args.toJson()}, result: $result"
                )
                // A null return keeps invokeResult null, so a null result looks the same as a
                // failure to callers.
                invokeResult = result ?: invokeResult
            }
        } catch (e: Exception) {
            AppLogger.info(logTag, "invokeNfcAdapterMethod final failed: ${e.message}")
        }
        AppLogger.debug(logTag, "methodName: $methodName, rtn:$invokeResult")
        return invokeResult
    }
}
