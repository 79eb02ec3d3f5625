package app.galrato;

import ref.RefClass;
import ref.RefMethod;

public class GalratoProxy {
    public static Object callStringMethod(Object receiver) {
        return GalratoManagerRef.getStringMethod().call(receiver);
    }

    public static Object callStaticMethod() {
        // Calling with null passes no receiver, as for a static method.
        return GalratoManagerRef.getStaticMethod().call(null);
    }

    /**
     * Reflective bindings to com.oppo.galrato.GalratoManager
     */
    public static class GalratoManagerRef {
        public static RefMethod<Object> staticMethod;
        public static RefMethod<String> stringMethod;

        static {
            // If loading leaves a field null, the getters return null and the call methods throw
            // NullPointerException.
            RefClass.load(GalratoManagerRef.class, "com.oppo.galrato.GalratoManager");
        }

        public static RefMethod getStaticMethod() {
            return staticMethod;
        }

        public static RefMethod getStringMethod() {
            return stringMethod;
        }
    }
}
