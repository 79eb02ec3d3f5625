/*
 * Calls two reflectively bound methods through static wrappers: the nested holder's static block
 * binds its invoker fields against a named class, and each wrapper fetches one invoker and calls
 * it with a receiver, or with null for the static method.
 */
package app.galrato;

import app.field.MethodInvoker;
import app.field.ReflectUtil;

public class GalratoProxy {
    public static Object callStringMethod(Object receiver) {
        return GalratoManagerRef.getStringMethod().call(receiver);
    }

    public static Object callStaticMethod() {
        return GalratoManagerRef.getStaticMethod().call(null);
    }

    /**
     * Reflective bindings to com.oppo.galrato.GalratoManager
     */
    public static class GalratoManagerRef {
        public static MethodInvoker<Object> staticMethod;
        public static MethodInvoker<String> stringMethod;

        static {
            // Java runs this block before any getter here is first called, so binding precedes
            // every call.
            ReflectUtil.bind(GalratoManagerRef.class, "com.oppo.galrato.GalratoManager");
        }

        public static MethodInvoker getStaticMethod() {
            return staticMethod;
        }

        public static MethodInvoker getStringMethod() {
            return stringMethod;
        }
    }
}
