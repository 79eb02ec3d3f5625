/*
 * Fallback type from createLabel when neither the underscore rule nor the edge-hyphen rule
 * matches.
 */
package dns.label;

/**
 * 常规标签
 */
public final class RegularLabel extends BaseLabel {
    public RegularLabel(String str) {
        super(str);
    }
}
