package accesscard.nfc

import android.content.Context
import android.nfc.NfcAdapter
import android.util.Log
import app.util6.Logger as AppLogger

object NfcInvokeMethodUtil {
    const val logTag = "NfcInvokeMethodUtil"

    /**
     * 反射调用 boolean 方法，失败时返回false
     *
     * @param context    上下文
     * @param methodName 方法名称
     * @param paramsType 方法参数类型
     * @param args       参数
     * @return 反射调用rtn值
     */
    fun invokeBooleanMethod(
        context: Context?,
        methodName: String?,
        paramsType: Array<Class<*>>,
        args: Array<Any?>,
    ): Boolean {
        // A null context or methodName gives false before any adapter lookup.
        return if (context == null || methodName == null) {
            Log.d(logTag, "cxt or methodName is null")
            false
        } else {
            AppLogger.info(logTag, "invokeBooleanMethod $methodName")
            val adapter = NfcAdapter.getDefaultAdapter(context.applicationContext)
            // No default adapter means no reflective call is attempted and the result is false.
            if (adapter == null) {
                AppLogger.error(logTag, "nfc is null or disable")
                return false
            }
            return invokeAdapterBooleanMethod(context, adapter, methodName, paramsType, args)
        }
    }

    /**
     * 反射调用 boolean 方法，失败时返回false
     *
     * @param context    上下文
     * @param adapter    NfcAdapter
     * @param methodName 方法名称
     * @param paramsType 方法参数类型
     * @param args       参数
     * @return 反射调用rtn值
     */
    private fun invokeAdapterBooleanMethod(
        context: Context,
        adapter: NfcAdapter,
        methodName: String,
        paramsType: Array<Class<*>>,
        args: Array<Any?>,
    ): Boolean {
        try {
            // The method is looked up on the vendor adapter class, not on NfcAdapter.
            val rtn = NfcAdapterUtils.invokeVendorAdapterMethod(context, adapter, methodName, paramsType, args)
            if (rtn != null) {
                val rtnStr = rtn.toString()
                // Parsed from text: only "true" in any case gives true. For example, Boolean true
                // or "TRUE" gives true, while 1 gives false.
                return rtnStr.toBoolean()
            }
        } catch (e: Exception) {
            AppLogger.info(logTag, "invokeNfcAdapterBooleanMethod : $methodName, failed :${e.message}")
        }
        // A null result or any exception also gives false.
        return false
    }
}
