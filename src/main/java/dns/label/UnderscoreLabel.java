/*
 * Label beginning with '_'. The check reads charAt(0), so an empty string throws
 * StringIndexOutOfBoundsException.
 */
package dns.label;

/**
 * 下划线标签
 */
public final class UnderscoreLabel extends BaseLabel {
    public UnderscoreLabel(String str) {
        super(str);
    }
    
    public static boolean startsWithUnderscore(String str) {
        return str.charAt(0) == '_';
    }
}
