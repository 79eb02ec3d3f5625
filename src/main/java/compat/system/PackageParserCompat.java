/*
 * Parses a package file on P and later by building a PackageParser through a reflected constructor
 * handle and then calling one of two reflected parsePackage overloads. Both entry points check the
 * version first. On older releases they throw before the holder class is touched, so its
 * reflection setup never runs.
 */
package compat.system;

import android.content.pm.PackageParser;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.utils.reflect.MethodName;

import app.field.MethodInvoker;
import app.field.ReferenceHolder;
import app.field.ReflectUtil;

import version.AndroidVersion;

import java.io.File;

public class PackageParserCompat {
    /**
     * Replaced on every parse call, so it holds only the parser from the most recent call, and
     * that parser is shared by all threads.
     */
    public static PackageParser parser;

    @RequiresApi(api = Build.VERSION_CODES.P)
    public static Object parsePackage(File file, int flag)
            throws UnSupportedApiVersionException {
        if (!AndroidVersion.isAtLeastP()) {
            throw new UnSupportedApiVersionException("Not supported before P");
        }
        // The first access to PackageParserHolder triggers its static block, so the reflected
        // handles are filled before they are used.
        parser = (PackageParser) PackageParserHolder.getParserRef().newInstance();
        return PackageParserHolder.getParseBasic().call(parser, file, flag);
    }

    @RequiresApi(api = Build.VERSION_CODES.P)
    public static Object parsePackageFull(File file, int flag, boolean useCaches)
            throws UnSupportedApiVersionException {
        if (!AndroidVersion.isAtLeastP()) {
            throw new UnSupportedApiVersionException("Not supported before P");
        }
        parser = (PackageParser) PackageParserHolder.getParserRef().newInstance();
        // The three-argument overload passes useCaches through; parsePackage uses the two-argument
        // overload instead.
        return PackageParserHolder.getParseWithFlags().call(parser, file, flag, useCaches);
    }

    // Reflection handles into PackageParser, filled in when the class loads.
    public static class PackageParserHolder {
        static {
            ReflectUtil.load(PackageParserHolder.class, PackageParser.class);
        }

        /**
         * The two invokers differ only in the params listed, which selects the (File, int,
         * boolean) or the (File, int) overload.
         */
        @MethodName(name = "parsePackage", params = {File.class, int.class, boolean.class})
        public static MethodInvoker<Object> parseWithFlags;
        @MethodName(name = "parsePackage", params = {File.class, int.class})
        public static MethodInvoker<Object> parseBasic;

        public static ReferenceHolder<PackageParser> parserRef;

        public static ReferenceHolder getParserRef() {
            return parserRef;
        }

        public static MethodInvoker getParseWithFlags() {
            return parseWithFlags;
        }

        public static MethodInvoker getParseBasic() {
            return parseBasic;
        }
    }
}
