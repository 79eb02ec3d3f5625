/*
 * XnLabel subclass that adds nothing to the inherited behavior.
 */
package dns.label;

/**
 * 纯文本标签
 */
public final class PlainLabel extends org.minidns.dnslabel.XnLabel {
    public PlainLabel(String str) {
        super(str);
    }
}
