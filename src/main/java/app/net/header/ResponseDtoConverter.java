/*
 * Finds the response DTO class for a request class from its PbResult annotation, caching each
 * resolved mapping in a shared static map. Boolean and String result types map to fixed wrapper
 * responses. Other types are loaded by a built class name, with a second name from the
 * annotation's pkg, rsp and rst as fallback. With no annotation, or when neither name loads,
 * OsNetCommonResponse is returned and nothing is cached, so the lookup repeats on the next call.
 */
package app.net.header;

import android.util.Log;

import com.nearme.annotation.PbResult;
import com.cyvonia.network.response.OsNetBooleanResponse;
import com.cyvonia.network.response.OsNetCommonResponse;
import com.cyvonia.network.response.OsNetStringResponse;

import java.util.HashMap;

public class ResponseDtoConverter {

    /**
     * Keyed by the request class and filled only on successful resolution.
     */
    public static HashMap<Class, Class> cache = new HashMap<>();

    public static Class<?> getResultDtoClass(Class method) {
        Class result = OsNetCommonResponse.class;
        Log.d("ResponseDtoConverter", "getResultDtoClass: " + method);

        //缓存
        if (cache.containsKey(method)) {
            return cache.get(method);
        }

        PbResult annotation = (PbResult) method.getAnnotation(PbResult.class);
        if (annotation != null) {
            //pb格式文件
            String rsp = annotation.type().getCanonicalName() + "PbResult_" + method.getSimpleName();
            // Tried only when the first name is not found, e.g. pkg x.y, rsp Foo, rst Bar give
            // "x.y.FooPbResult_Bar".
            String rspCompatible = annotation.pkg() + "." + annotation.rsp() + "PbResult_" + annotation.rst();
            Log.d("ResponseDtoConverter", "getResultDtoClass: " + rsp);
            try {
                if (annotation.type().getCanonicalName().equals("java.lang.Boolean")) {
                    cache.put(method, OsNetBooleanResponse.class);
                    return OsNetBooleanResponse.class;
                }
                if (annotation.type().getCanonicalName().equals("java.lang.String")) {
                    cache.put(method, OsNetStringResponse.class);
                    return OsNetStringResponse.class;
                }

                result = Class.forName(rsp);
                Log.d("ResponseDtoConverter", "result: " + result);
                cache.put(method, result);
            } catch (ClassNotFoundException e) {
                Log.d("dev_test","err=" + e.getMessage());
                try{
                    result = Class.forName(rspCompatible);
                    cache.put(method, result);
                }catch (ClassNotFoundException ee){
                    Log.d("dev_test","compat class err=" + ee.getMessage());
                }
            }
        }
        return result;
    }
}
