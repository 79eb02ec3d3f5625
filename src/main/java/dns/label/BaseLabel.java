/*
 * Picks a label subclass: a leading underscore takes priority over a hyphen at either end, and
 * anything else becomes a RegularLabel.
 */
package dns.label;

import org.minidns.dnslabel.DnsLabel;

/**
 * DNS 标签
 */
public abstract class BaseLabel extends DnsLabel {
    public BaseLabel(String str) {
        super(str);
    }
    
    public static DnsLabel createLabel(String str) {
        if (UnderscoreLabel.startsWithUnderscore(str)) {
            return new UnderscoreLabel(str);
        } else if (HyphenLabel.hasEdgeHyphen(str)) {
            return new HyphenLabel(str);
        } else {
            return new RegularLabel(str);
        }
    }
}
