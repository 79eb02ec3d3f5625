/*
 * Keeps one LocAppsOpWrapper in a static field and forwards each get and set to it. createWrapper
 * must be called before any other method.
 */
package app.location.compat;

import com.color.inner.location.LocAppsOpWrapper;

import java.util.HashMap;

public class LocAppsOpReflector {

    public static LocAppsOpWrapper sWrapper;

    public static Object getAppsOp() {
        return sWrapper.getAppsOp();
    }

    public static Object getOpLevel() {
        return sWrapper.getOpLevel();
    }

    public static Object createWrapper() {
        // Each call replaces the previous wrapper, so earlier handles no longer receive the
        // forwarded calls.
        sWrapper = new LocAppsOpWrapper();
        return sWrapper;
    }

    public static void setAppOp(String s, int i) {
        sWrapper.setAppOp(s, i);
    }

    public static void setAppsOp(HashMap<String, Integer> hashMap) {
        sWrapper.setAppsOp(hashMap);
    }

    public static void setOpLevel(int i) {
        sWrapper.setOpLevel(i);
    }
}
