/*
 * Copies files and directory trees out of the APK's assets to the file system, and reads single
 * assets into strings. copyAssetDirectory lists an asset folder with AssetManager.list. It sends
 * entries whose names contain a dot to copyAssetFile and recurses on the rest; copyAssetFile moves
 * the bytes through copyStream. Failures are caught and turned into a false return or, for
 * readAssetAsString, an empty string.
 */
package app.web;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util6.Logger;
import app.util2.AppUtils;

public class AssetUtil {

    /**
     * copy一份asset文件到某个目录
     *
     * @param assets       AssetManager
     * @param srcFilePath  源文件
     * @param destFilePath 目的文件
     * @return 是否成功
     */
    public static boolean copyAssetFile(AssetManager assets, String srcFilePath, String destFilePath) {
        InputStream myInput = null;
        OutputStream myOutput = null;
        try {
            myInput = assets.open(srcFilePath);
            File file = new File(destFilePath);
            // createNewFile returns false when the file already exists, but the FileOutputStream
            // below truncates it either way, so existing files are overwritten.
            file.createNewFile();
            myOutput = new FileOutputStream(destFilePath);
            copyStream(myInput, myOutput);
            // Streams are closed here on success and again in finally; any exception from that
            // second close is swallowed by closeQuietly.
            myInput.close();
            myOutput.flush();
            myOutput.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(myInput);
            closeQuietly(myOutput);
        }
        return false;
    }

    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * copy一份asset目录到目标目录
     *
     * @param assets         AssetManager
     * @param assetAssetsDir 源目录
     * @param dirPath        目的目录
     * @return 是否全部成功
     */
    public static boolean copyAssetDirectory(AssetManager assets, String assetAssetsDir, String dirPath) {
        try {
            String[] assetContents = assets.list(assetAssetsDir);
            // A missing or empty folder listing falls through to return false, so a folder with no
            // entries counts as a failure.
            if (assetContents != null && assetContents.length != 0) {
                boolean result = true;
                // The result of mkdirs is not checked; if the directory cannot be made, the copies
                // below fail and report false.
                new File(dirPath).mkdirs();
                for (String assetContent : assetContents) {
                    // Files and folders are told apart only by a dot in the name: a folder named
                    // "v1.2" is treated as a file, and a dotless file as a folder.
                    if (assetContent.contains(".")) {
                        //assetContent是文件
                        result &= AssetUtil.copyAssetFile(assets, assetAssetsDir + "/" + assetContent, dirPath + "/" + assetContent);
                    } else {
                        //assetContent是文件夹
                        if (!assetContent.contains("drawable")
                                && !assetContent.contains("raw")) {
                            //非drawable/raw资源目录
                            result &= AssetUtil.copyAssetDirectory(assets, assetAssetsDir + "/" + assetContent, dirPath + "/" + assetContent + "_" + System.currentTimeMillis());
                        } else {
                            // Folders whose names contain "drawable" or "raw" keep their name
                            // here. Every other folder gets "_" plus the current millis appended,
                            // so "js" becomes "js_" followed by the time.
                            result &= AssetUtil.copyAssetDirectory(assets, assetAssetsDir + "/" + assetContent, dirPath + "/" + assetContent);
                        }
                    }
                }
                // Because of &=, copying goes on after a failure, and the result is true only if
                // every nested copy succeeded.
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * Uses a 1 KB buffer and closes neither stream. Read and write errors are printed and
     * rethrown.
     */
    public static void copyStream(InputStream myInput, OutputStream myOutput) throws IOException {
        try {
            int size;
            byte[] buffer = new byte[1024];
            while ((size = myInput.read(buffer)) != -1) {
                myOutput.write(buffer, 0, size);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * Reads a whole asset through the application context and turns the bytes into text with
     * ByteArrayOutputStream.toString, which uses the platform default charset.
     */
    public static String readAssetAsString(String fileName) {

        try {
            Context context = AppUtils.getAppContext();
            AssetManager assets = context.getAssets();
            InputStream in = assets.open(fileName);
            // 获取文件的字节数
            int lenght = in.available();
            // 创建输出缓冲
            ByteArrayOutputStream out = new ByteArrayOutputStream(lenght);
            // available() only sizes the initial buffer. The loop reads until -1, so the full
            // asset is captured even when that estimate is short.
            byte[] buffer = new byte[1024];
            // 将文件中的数据全部读到输出缓冲中
            int size;
            while ((size = in.read(buffer)) != -1) {
                out.write(buffer, 0, size);
            }
            in.close();
            return out.toString();
        } catch (Exception e) {
            Logger.warn("AssetUtil", "getAssetsString error:" + e.getLocalizedMessage());
        }

        // Any failure returns an empty string rather than null, so callers cannot tell a missing
        // asset from an empty one.
        return "";
    }

}
