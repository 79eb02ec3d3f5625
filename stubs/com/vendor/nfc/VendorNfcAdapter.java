// Stand-in for the NFC controller's vendor adapter, which a phone loads from the system's
// nfcvendorlib.jar (accesscard.nfc.NfcAdapterUtils finds it by name and calls it by reflection).
// It keeps what the app sets: the Type A card the controller emulates, the listen mask and the
// last card-type configuration. It declares no vendor feature unless a test adds one to FEATURES.
package com.vendor.nfc;

import android.content.Intent;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class VendorNfcAdapter {
    private static final VendorNfcAdapter INSTANCE = new VendorNfcAdapter();

    /** The vendor features this phone declares. */
    public static final Set<String> FEATURES = new HashSet<>();

    private int listenTechMask = -1;
    private Intent config;
    private boolean forceSak;
    private int sak;
    private boolean halted;
    private byte[] atqa;
    private byte[] sakBytes;
    private byte[] uid;

    public static VendorNfcAdapter getVendorNfcAdapter() {
        return INSTANCE;
    }

    public boolean hasFeature(String name) {
        return FEATURES.contains(name);
    }

    public synchronized boolean setABFListenTechMask(int mask) {
        listenTechMask = mask;
        return true;
    }

    public synchronized boolean setConfig(Intent intent) {
        if (intent == null) {
            return false;
        }
        config = new Intent(intent);
        return true;
    }

    public synchronized boolean setForceSAK(boolean enabled, int value) {
        forceSak = enabled;
        sak = value;
        return true;
    }

    /** The controller emulates a Type A card with this ATQA, SAK and UID (a UID is 4, 7 or 10 bytes). */
    public synchronized boolean setHceTypeAConfig(boolean isHalted, byte[] atqa, byte[] sak, byte[] uid) {
        if (atqa == null || sak == null || uid == null || !(uid.length == 4 || uid.length == 7 || uid.length == 10)) {
            return false;
        }
        this.halted = isHalted;
        this.atqa = Arrays.copyOf(atqa, atqa.length);
        this.sakBytes = Arrays.copyOf(sak, sak.length);
        this.uid = Arrays.copyOf(uid, uid.length);
        return true;
    }
}
