/*
 * Resolves the directories and files the wallet code writes to. getRootDir chooses a root once and
 * caches it in rootDir. On Android Q and later that root is the app's external files directory. On
 * earlier versions it is public external storage when write permission is granted and the wallet
 * directory exists or can be made; otherwise it is DeviceUtils storage. Several paths hang off
 * getWalletDir, which nests brandDir and walletDir under that root.
 */
package app.util2;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;

public class WalletStorage {
    public static final String downloadPicsDir = "DownloadPics";
    public static final String entranceLogoDir = "EntranceLogo";
    public static final String dogDir = ".dog";
    public static final String statDir = ".stat";
    public static final String imagesDir = "Images";
    /**
     * Not final: getRootDir overwrites it from isColorOs on its first uncached call.
     */
    public static String brandDir = "ColorOS";
    public static final String walletDir = "Wallet";
    public static final String webviewRuntimeDir = ".WebviewRuntime";
    public static final String fintechRnDir = "FintechRN";
    public static File rootDir;

    public static File getWalletDir() {
        // getRootDir() is evaluated before the string argument, so brandDir is already set when it
        // is read here.
        return new File(getRootDir(), brandDir + File.separator + walletDir);
    }

    public static File getRootDir() {
        if (rootDir != null) {
            return rootDir;
        }
        // This runs only while rootDir is uncached, so later calls keep the first choice.
        brandDir = RomUtils.isColorOs() ? "ColorOS" : "Jalrovik";
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                rootDir = getExternalRootDir();
            } else {
                if (AppUtils.getAppContext().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    rootDir = Environment.getExternalStorageDirectory();

                    File dir = new File(rootDir, brandDir + File.separator + walletDir);

                    // Fall back to app storage when the public directory cannot be created
                    if (!dir.exists()) {
                        // mkdir creates only the last path level, so it also returns false when
                        // the brand directory is missing, and the fallback then applies.
                        if (!dir.mkdir())
                            rootDir = DeviceUtils.getStorageDir(AppUtils.getAppContext(), true);
                    }
                } else {
                    rootDir = DeviceUtils.getStorageDir(AppUtils.getAppContext(), true);
                }
            }
        } catch (Throwable e) {
            // Any Throwable while choosing the root falls back to the same DeviceUtils storage.
            rootDir = DeviceUtils.getStorageDir(AppUtils.getAppContext(), true);
        }

        Log.i("Wallet", "rootDir:" + rootDir.getAbsolutePath());
        return rootDir;
    }

    public static File getExternalRootDir() {
        String state = "";
        try {
            state = Environment.getExternalStorageState();
        } catch (NullPointerException err) {

        }
        File d = null;
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            d = AppUtils.getAppContext().getExternalFilesDir(null);
        }

        if (d == null) {
            d = AppUtils.getAppContext().getFilesDir();
        }

        // Last resort when both context directories are null: a fixed path built from the package
        // name.
        if (d == null) {
            String path = "/data/data/" + AppUtils.getAppContext().getPackageName() + "/files";
            d = new File(path);
        }

        Log.i("Wallet", "external file dir:" + d.getAbsolutePath());
        return d;
    }

    public static File getCacheDir() {
        return AppUtils.getAppContext().getCacheDir();
    }

    public static File getDebugStatFile() {
        return new File(getWalletDir(), "debugStat.txt");
    }

    public static String getEntranceLogoPath() {
        File cacheDir = getCacheDir();
        return (new File(cacheDir, entranceLogoDir)).getAbsolutePath();
    }

    public static File getDogFile() {
        return new File(getWalletDir(), dogDir);
    }

    public static String getDownloadPicsPath() {
        return (new File(getWalletDir(), downloadPicsDir)).getAbsolutePath();
    }

    public static File getStatDir() {
        // Built from DeviceUtils storage with false, independent of rootDir.
        return new File(DeviceUtils.getStorageDir(AppUtils.getAppContext(), false), statDir);
    }

    /**
     * Calls getExternalRootDir on every call instead of using the cached rootDir, so below Q the
     * images path stays in app storage even when rootDir is public storage.
     */
    public static String getImagesPath() {
        return new File(getExternalRootDir(), imagesDir).getAbsolutePath();
    }

}
