/*
 * Loads native libraries by name or by file path and lists the ABIs the device supports.
 */
package app.util2;

import android.os.Build;
import android.text.TextUtils;

public class LibraryLoader {
    public static void loadLibrary(String libName) {
        System.loadLibrary(libName);
    }

    public static void loadLibraryFromPath(String filename) {
        System.load(filename);
    }

    public static String mapLibraryFileName(String str) {
        // Turns "foo" into System.mapLibraryName("foo"), which is "libfoo.so" on Android. A name
        // already of the form lib….so is kept as is.
        return (str.startsWith("lib") && str.endsWith(".so")) ? str : System.mapLibraryName(str);
    }

    public static String[] getSupportedAbis() {
        String[] supportedAbis = Build.SUPPORTED_ABIS;
        // When SUPPORTED_ABIS is empty, falls back to CPU_ABI, plus CPU_ABI2 when that is
        // non-empty.
        if (supportedAbis.length > 0) {
            return supportedAbis;
        }
        String cpuAbi2 = Build.CPU_ABI2;
        return !TextUtils.isEmpty(cpuAbi2) ? new String[]{Build.CPU_ABI, cpuAbi2} : new String[]{Build.CPU_ABI};
    }
}
