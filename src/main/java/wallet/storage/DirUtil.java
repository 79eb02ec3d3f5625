/*
 * Builds the app's file and directory locations. Most sit under the wallet directory inherited
 * from RootDir, and a few sit under the app cache dir, the app files dir or DeviceUtils storage.
 * Apart from moveOldNetCache, which deletes a folder, the methods here only build File objects or
 * path strings. Reaching the wallet dir can still run RootDir's first-call setup, which may create
 * folders.
 */
package wallet.storage;

import app.util2.AppUtils;
import app.util2.DeviceUtils;
import app.util2.FileUtil;

import android.util.Log;

import java.io.File;

public class DirUtil extends RootDir{
    public static final String ENTRANCE_LOGO_DIR="EntranceLogo";
    public static final String DOWNLOAD_PICS_DIR="DownloadPics";
    public static final String DOG_SUFFIX = ".dog";
    public static final String STAT_SUFFIX =".stat";
    public static final String WEBVIEW_RUNTIME_DIR=".WebviewRuntime";
    public static final String IMAGES_DIR="Images";
    public static final String FINTECH_RN_NAME="FintechRN";
    public static final String LOG_TAG = "DirUtil";
    //删除Wallet目录下旧的network缓存目录
    public  static void moveOldNetCache(){
        try {
            File oldNetCache=DeviceUtils.getSubDir(AppUtils.getAppContext(),getWalletDir().getAbsolutePath(),"network");
            Log.d(LOG_TAG,"oldNetCachePath:"+oldNetCache.getAbsolutePath());
            FileUtil.deleteRecursively(oldNetCache);
        } catch (Exception e) {
            Log.e(LOG_TAG,"oldNetCache:"+e.getLocalizedMessage());
        }
    }

    public static File getFintechRnDir(){
        // Nested one level below getFintechRnRoot by version code; for example, version code 120
        // gives <wallet dir>/FintechRN/120.
        return new File(getWalletDir(),FINTECH_RN_NAME+ File.separator+ AppUtils.getVersionCode(AppUtils.getAppContext()));
    }

    public static File getDebugStatFile(){
        return new File(getWalletDir(),"debugStat.txt");
    }

    public static String getEntranceLogoPath(){
        return new File(AppUtils.getAppContext().getCacheDir(),ENTRANCE_LOGO_DIR).getAbsolutePath();
    }
    public static File getDogDir(){
        return new File(getWalletDir(),DOG_SUFFIX);
    }
    public static String getDownloadPicsPath(){
        return new File(getWalletDir(),DOWNLOAD_PICS_DIR).getAbsolutePath();
    }

    public static File getFintechRnRoot(){
        return new File(getWalletDir(),FINTECH_RN_NAME);
    }
    public static String getFintechRnPath(){
        return getFintechRnRoot().getAbsolutePath();
    }
    public static File getStatDir(){
        // Sits under DeviceUtils storage rather than the wallet dir, so RootDir's choice of root
        // does not affect it.
        return new File(DeviceUtils.getStorageDir(AppUtils.getAppContext(),false), STAT_SUFFIX);
    }
    public static String getImagesPath(){
        return new File(getAppFilesDir(), IMAGES_DIR).getAbsolutePath();
    }

    public static File getWebviewRuntimeDir() {
        return new File(getWalletDir(), WEBVIEW_RUNTIME_DIR);
    }
}
