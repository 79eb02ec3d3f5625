/*
 * Label starting or ending with '-'. For example, "a-" matches but "a-b" does not, and an empty
 * string gives false.
 */
package dns.label;

/**
 * 连字符标签
 */
public final class HyphenLabel extends BaseLabel {
    public HyphenLabel(String str) {
        super(str);
    }
    
    public static boolean hasEdgeHyphen(String str) {
        if (str.isEmpty()) {
            return false;
        }
        return str.charAt(0) == '-' || str.charAt(str.length() - 1) == '-';
    }
}
