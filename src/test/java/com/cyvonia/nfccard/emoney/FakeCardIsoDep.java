package com.cyvonia.nfccard.emoney;

import android.nfc.tech.IsoDep;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowIsoDep;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The card the test holds to the phone: every IsoDep opened on a tag answers from one table of
 * command (hex) to reply (hex). A command missing from the table is a lost card.
 */
@Implements(IsoDep.class)
public class FakeCardIsoDep extends ShadowIsoDep {
    public static final Map<String, String> REPLIES = new HashMap<>();

    @Implementation
    @Override
    protected byte[] transceive(byte[] data) throws IOException {
        String reply = REPLIES.get(BCALibrary.Bytes2Hexchar(data).toUpperCase(Locale.ROOT));
        if (reply == null) {
            throw new IOException("Tag was lost.");
        }
        return BCALibrary.Hexchar2Bytes(reply);
    }
}
