package dns.label;

import net.idn.IdnHelper;

/**
 * 内国化域名标签
 */
public final class IdnLabel extends org.minidns.dnslabel.d_2 {
    public IdnLabel(String str) {
        super(str);
    }
    
    @Override
    public String i() {
        // Converts the stored text with IdnHelper.toUnicode on every call; nothing is cached.
        return IdnHelper.toUnicode(this.a);
    }
}
