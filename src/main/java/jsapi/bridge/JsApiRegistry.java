/*
 * Static lookup tables from className$methodName keys to each js method's spec and implementing
 * class, plus a table from method id to key. register fills all three; the dispatcher reads specs
 * and classes by class and method name.
 */
package jsapi.bridge;

import jsapi.spec.JsMethodSpec;
import app.util2.ActivityUtils;
import app.util2.AppUtils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class JsApiRegistry {
    public static final String TAG = "JsApiRegister";

    /**
     * Maps method id to key. In debuggable apps, register uses it to reject one id shared by two
     * different keys.
     */
    public static Map<Integer, String> idToKey = new HashMap<>();
    public static final Map<String, Class<? extends JsMethod>> jsMethodClasses =
            new HashMap<>();
    public static final Map<String, JsMethodSpec> jsMethodInfos = new HashMap<>();


    public static JsMethodSpec findMethodInfo(String className, String methodName) {
        return jsMethodInfos.get(buildKey(className, methodName));
    }

    public static Class<? extends JsMethod> findMethodClass(String className, String methodName) {
        return jsMethodClasses.get(buildKey(className, methodName));
    }

    /**
     * Example: ("CallbackUtil", "getImage") gives "CallbackUtil$getImage". The dispatcher builds
     * the same text for its cache keys.
     */
    public static String buildKey(String className, String methodName) {
        return className + "$" + methodName;
    }


    /**
     * 类按照 key 映射起来进行存储
     *
     * @param methodInfo 方法信息
     * @param jsMethod   clazz 类映射
     */
    public static void register(
            JsMethodSpec methodInfo,
            Class<? extends JsMethod> jsMethod) {
        // Specs without a class name are filed under this default class name, so lookups must use
        // that name too.
        if (TextUtils.isEmpty(methodInfo.getClassName())) {
            methodInfo.setClassName("JSCommondMethod");
        }
        String key = buildKey(methodInfo.getClassName(), methodInfo.getMethodName());

        // A later registration under the same key replaces the earlier spec and class.
        jsMethodClasses.put(key, jsMethod);
        jsMethodInfos.put(key, methodInfo);

        if (AppUtils.isDebuggableApp(ActivityUtils.getTopContext())) {
            // Registering the same key again with the same id is allowed. Only a different key
            // under an id that is already known throws, and only when the app is debuggable.
            if (idToKey.keySet().contains(methodInfo.getMethodId()) && !key.equals(idToKey.get(methodInfo.getMethodId()))) {
                throw new RuntimeException("method is duplicated, methodId is " + methodInfo.getMethodId() +
                        "," + methodInfo.getMethodName());
            }
        }
        idToKey.put(methodInfo.getMethodId(), key);

    }
}
