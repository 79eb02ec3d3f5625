package dns.label;

import org.minidns.idna.MiniDnsIdna;

/**
 * 内国化域名标签
 */
public final class IdnLabel extends org.minidns.dnslabel.XnLabel {
    public IdnLabel(String str) {
        super(str);
    }
    
    @Override
    public String getInternationalizedRepresentationInternal() {
        // Converts the stored text with MiniDnsIdna.toUnicode on every call; nothing is cached.
        return MiniDnsIdna.toUnicode(this.label);
    }
}
