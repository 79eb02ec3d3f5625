/*
 * Copies a native library out of the app's own APK into a given file. extractLib opens the APK
 * named by ApplicationInfo.sourceDir and finds the entry for the first supported ABI that holds
 * the library. It copies the entry with copyStream, retrying the open and the copy up to
 * MAX_RETRIES times each. A copy counts only when the bytes written equal the file's length on
 * disk; the file is then made readable and executable by all. Failing to open the APK or find the
 * entry throws, while failing every copy attempt is only logged.
 */
package app.util2;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLibExtractor {
    public static final int MAX_RETRIES = 3;
    public static final int BUFFER_SIZE = 4096;

    /**
     * Null-safe and swallows IOException, so cleanup in finally blocks cannot mask an earlier
     * result.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ex) {
                //ignore
            }
        }
    }

    /**
     * Returns the number of bytes copied, which extractLib compares with the destination file
     * length to spot a short write.
     */
    public static long copyStream(InputStream is, OutputStream os) throws IOException {
        long size = 0;
        byte[] buf = new byte[BUFFER_SIZE];
        int len;
        while ((len = is.read(buf)) != -1) {
            os.write(buf, 0, len);
            size += len;
        }
        os.flush();
        return size;
    }

    public static void extractLib(Context context, String[] supportedABIs, String abiFileName, File soPath,
                                  ExtractCallbacks.LogCallback logFunc) {
        ZipFile zipFile = null;
        //get source apk
        try {
            ApplicationInfo appInfo = context.getApplicationInfo();
            // An IOException on all three tries leaves zipFile null, which the check below turns
            // into a RuntimeException.
            for (int i = 0; i < MAX_RETRIES; ++i) {
                try {
                    zipFile = new ZipFile(new File(appInfo.sourceDir), ZipFile.OPEN_READ);
                    break;
                } catch (IOException e) {
                    // bypass
                }
            }

            if (zipFile == null) {
                throw new RuntimeException("Fail to find source apk file for " + abiFileName);
            }

            for (int i = 0; i < MAX_RETRIES; ++i) {
                ZipEntry zipEntry = null;
                String candicateSourcePath = null;
                // ABIs are tried in the caller's order and the first match wins; the separator is
                // '/' on Android, matching zip entry names.
                for (String abi : supportedABIs) {
                    candicateSourcePath = "lib" + File.separatorChar + abi + File.separatorChar + abiFileName;
                    zipEntry = zipFile.getEntry(candicateSourcePath);
                    if (zipEntry != null) {
                        break;
                    }
                }

                if (candicateSourcePath != null && logFunc != null) {
                    logFunc.log(0, "Trying to load so from apk file:" + candicateSourcePath);
                }

                // When no ABI matches, the message is the last path tried, or just the file name
                // if supportedABIs was empty.
                if (zipEntry == null) {
                    if (candicateSourcePath != null) {
                        throw new RuntimeException(candicateSourcePath);
                    }
                    throw new RuntimeException(abiFileName);
                }

                if (logFunc != null) {
                    logFunc.log(0, "Extracting...:" + candicateSourcePath);
                }
                try {
                    // If the file cannot be created, this attempt is dropped and the next one
                    // tries again.
                    if (!soPath.exists() && !soPath.createNewFile()) {
                        continue;
                    }
                } catch (IOException e) {
                    continue;
                }

                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                //do extract so file
                try {
                    inputStream = zipFile.getInputStream(zipEntry);
                    // FileOutputStream truncates an existing file, so a retry overwrites any
                    // partial earlier copy.
                    outputStream = new FileOutputStream(soPath);
                    long expected = copyStream(inputStream, outputStream);
                    // Forces the written data to storage before the size check and before the file
                    // is handed on.
                    outputStream.getFD().sync();
                    long real = soPath.length();
                    // A mismatch moves to the next attempt; the finally block still closes both
                    // streams.
                    if (expected != real) {
                        //the size between src and dest not same
                        continue;
                    }
                    closeQuietly(inputStream);
                    closeQuietly(outputStream);
                    // Readable and executable by everyone, writable only by the owner, since
                    // setWritable defaults to owner-only.
                    soPath.setReadable(true, false);
                    soPath.setExecutable(true, false);
                    soPath.setWritable(true);
                    return;
                } catch (FileNotFoundException ex) {
                    // accessdenied , retrying
                } catch (IOException e) {
                    //do nothing
                } finally {
                    closeQuietly(inputStream);
                    closeQuietly(outputStream);
                }
            }
            // Reached only after every copy attempt fails; the method returns without throwing,
            // and soPath may hold an incomplete copy.
            if (logFunc != null) {
                logFunc.log(2, "Fail to extract lib from apk for " + abiFileName);
            }

        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
            } catch (IOException e) {
                //do nothing
            }
        }
    }
}
