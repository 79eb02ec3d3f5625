/*
 * Chooses and caches the root directory that the wallet paths hang off, and names the vendor
 * folder under it. getRootDir sets cachedRootDir and vendorDir only on its first call, and
 * getWalletDir joins the two. getAppFilesDir serves as the root on Q and later and also as a
 * files-dir lookup with fallbacks.
 */
package wallet.storage;

import app.util2.AppUtils;
import app.util2.DeviceUtils;
import app.util2.RomUtils;

import android.Manifest;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;

/**
 * Wallet 目录.
 * 非系统应用时目录名带Removable后缀<Br>
 * ColorOS/Wallet/<br>
 * ColorOSRemovable/Wallet/<br>
 * Jalrovik/Wallet/<br>
 * JalrovikRemovable/Wallet/<br>
 */
public class RootDir {
    public static File cachedRootDir;
    public static String vendorDir = "ColorOS";
    /**
     * Read once when the class loads; a non-system app gets the Removable suffix on vendorDir.
     */
    public static boolean internalStorage = AppUtils.isCurrentAppSystem();

    public static final String WALLET_DIR_NAME = "Wallet";

    public static File getWalletDir() {
        // getRootDir() runs before vendorDir is read, because Java evaluates arguments left to
        // right, so the first call already sees the vendor name it sets.
        return new File(getRootDir(), vendorDir+File.separator+WALLET_DIR_NAME);
    }

    public static File getAppFilesDir() {
        String state = "";
        try {
            state = Environment.getExternalStorageState();
        } catch (NullPointerException e) {
            // 取不到状态时按未挂载处理
        }

        File appDir = null;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            appDir = AppUtils.getAppContext().getExternalFilesDir(null);
        }

        if (appDir == null) {
            appDir = AppUtils.getAppContext().getFilesDir();
        }

        // Last resort when both context calls return null: the path is built by hand from the
        // package name.
        if (appDir == null) {
            String appFilesDir = "/data/data/" + AppUtils.getAppContext().getPackageName() + "/files";
            appDir = new File(appFilesDir);
        }
        Log.i(WALLET_DIR_NAME, "external file dir:" + appDir.getAbsolutePath());
        return appDir;
    }

    public static File getCacheDirectory(){
        return AppUtils.getAppContext().getCacheDir();
    }

    public static File getRootDir() {
        // Once the cache is set, later calls return it as is and skip the vendor-name logic, so a
        // failed mkdirs is never retried.
        if (cachedRootDir != null) {
            return cachedRootDir;
        }
        if (RomUtils.isColorOs()) {
            vendorDir = "ColorOS";
        } else {
            vendorDir = "Jalrovik";
        }
        if (!internalStorage) {
            vendorDir = vendorDir + "Removable";
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10及以上使用应用文件目录
                cachedRootDir = getAppFilesDir();
            } else if (AppUtils.hasPermission(AppUtils.getAppContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                cachedRootDir = Environment.getExternalStorageDirectory();
                File dir = new File(cachedRootDir, vendorDir + File.separator + WALLET_DIR_NAME);
                if (!dir.exists()) {
                    // If the vendor/Wallet folder cannot be created, the whole root switches to
                    // DeviceUtils storage, while vendorDir keeps its value.
                    if (!dir.mkdirs()) {
                        cachedRootDir = DeviceUtils.getStorageDir(AppUtils.getAppContext(), true);
                    }
                }
            } else {
                cachedRootDir = DeviceUtils.getStorageDir(AppUtils.getAppContext(), true);
            }
        } catch (Throwable e) {
            cachedRootDir = DeviceUtils.getStorageDir(AppUtils.getAppContext(), true);
        }
        Log.i(WALLET_DIR_NAME, "rootDir:" + cachedRootDir.getAbsolutePath());
        return cachedRootDir;
    }
}
