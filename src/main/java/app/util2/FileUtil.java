package app.util2;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * File helpers of the stats, cache and storage code.
 */
public final class FileUtil {

    private FileUtil() {
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    /** Lines in the file (0 for a missing or unreadable file). */
    public static int countFileLines(File file) {
        if (file == null || !file.isFile()) {
            return 0;
        }
        int lines = 0;
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
            while (reader.readLine() != null) {
                lines++;
            }
        } catch (IOException e) {
            return lines;
        }
        return lines;
    }

    public static boolean deleteFile(File file) {
        return file != null && file.exists() && file.delete();
    }

    /** Deletes the file, or the folder and everything under it. */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    public static boolean ensureDirectory(File dir) {
        return dir != null && (dir.isDirectory() || dir.mkdirs());
    }

    public static boolean ensureDirectoryPath(String path) {
        return path != null && ensureDirectory(new File(path));
    }
}
