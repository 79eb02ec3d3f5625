// Stand-in for Luban's CompressionPredicate (image compression library, not served): which files are compressed at all.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
