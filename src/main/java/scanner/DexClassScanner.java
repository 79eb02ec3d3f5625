package scanner;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import dalvik.system.DexFile;

/**
 * Lists the class names under a package prefix in the app's installed code (the base APK and its
 * splits).
 */
public final class DexClassScanner {

    private DexClassScanner() {
    }

    public static Set<String> scan(Context context, String packagePrefix)
            throws PackageManager.NameNotFoundException, IOException, InterruptedException {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
        List<String> paths = new ArrayList<>();
        paths.add(info.sourceDir);
        if (info.splitSourceDirs != null) {
            Collections.addAll(paths, info.splitSourceDirs);
        }
        Set<String> classNames = new HashSet<>();
        for (String path : paths) {
            if (Thread.interrupted()) {
                throw new InterruptedException("scan interrupted");
            }
            if (!holdsDex(path)) {
                continue;
            }
            DexFile dexFile = new DexFile(path);
            try {
                Enumeration<String> entries = dexFile.entries();
                while (entries.hasMoreElements()) {
                    String name = entries.nextElement();
                    if (name.startsWith(packagePrefix)) {
                        classNames.add(name);
                    }
                }
            } finally {
                dexFile.close();
            }
        }
        return classNames;
    }

    /**
     * Whether the code file is an archive with dex entries; one that cannot be read as such holds
     * no classes to list.
     */
    private static boolean holdsDex(String path) {
        try (ZipFile zip = new ZipFile(path)) {
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                if (name.startsWith("classes") && name.endsWith(".dex")) {
                    return true;
                }
            }
            return false;
        } catch (IOException e) {
            return false;
        }
    }
}
