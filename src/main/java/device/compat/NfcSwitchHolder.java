/*
 * Process-wide slot for the NFC strategy. DeviceCompat reads it on every open or close, so it must
 * be set before those calls succeed.
 */
package device.compat;

/**
 * Nfc 开关策略
 */
public class NfcSwitchHolder {
    public static NfcSwitchDelegate delegate;

    public static NfcSwitchDelegate getDelegate() {
        return delegate;
    }

    public static void setDelegate(NfcSwitchDelegate delegate) {
        NfcSwitchHolder.delegate = delegate;
    }

    public interface NfcSwitchDelegate {
        String NULL_DELEGATE_MSG = "nfcSwitchDelegate is null";

        boolean closeNfc();

        boolean openNfc();
    }
}
