package com.cyvonia.nfccard.emoney;

/**
 * Stand-in for the card library libbca.so (the native side of BCALibrary), which can't be had
 * here. It answers the three native calls by talking to the card through the APDU callback that
 * BCALibrary gives it, sendContactlessAPDU. The commands are this stand-in's own plain ISO 7816
 * exchange, not the card maker's:
 * SELECT the e-money application, READ BINARY the 8-byte BCD card number, a balance read that
 * returns 4 bytes big-endian, and READ RECORD 1..10 of 22 BCD bytes each (type 2, amount 10,
 * merchant 12, terminal 8, time yyMMddHHmmss 12 digits). Replies end with the status word; 9000
 * is success.
 * Hooked to BCALibrary's native methods where the host can't load the library: under Robolectric,
 * by the shadow of BCALibrary that src/test/resources/robolectric.properties joins to every run.
 */
public final class BcaCardStandIn {
    public static final String SELECT_APDU = "00A4040008A000000571504101";
    public static final String READ_NUMBER_APDU = "00B0000008";
    public static final String READ_BALANCE_APDU = "805C000204";
    public static final int MAX_RECORDS = 10;
    private static final String OK = "9000";
    private static final int TIMEOUT_MS = 1000;

    private BcaCardStandIn() {
    }

    /** APDU that reads one history record, numbered from 1. */
    public static String readRecordApdu(int record) {
        return String.format("00B2%02X0416", record);
    }

    /** "0000" and the 16-digit card number, or an error status alone. */
    public static String isMyCard(BCALibrary library) {
        String select = library.sendContactlessAPDU(SELECT_APDU, TIMEOUT_MS);
        if (!select.endsWith(OK)) {
            return "0001";
        }
        String number = library.sendContactlessAPDU(READ_NUMBER_APDU, TIMEOUT_MS);
        if (!number.endsWith(OK) || number.length() != 16 + OK.length()) {
            return "0002";
        }
        return "0000" + number.substring(0, 16);
    }

    /** The balance, or -1 when the card gives none. */
    public static int checkBalance(BCALibrary library) {
        String reply = library.sendContactlessAPDU(READ_BALANCE_APDU, TIMEOUT_MS);
        if (!reply.endsWith(OK) || reply.length() != 8 + OK.length()) {
            return -1;
        }
        return (int) Long.parseLong(reply.substring(0, 8), 16);
    }

    /** "status|count|record;record;..." with status "0000" when the history was read. */
    public static String checkMutation(BCALibrary library) {
        StringBuilder records = new StringBuilder();
        int count = 0;
        for (int record = 1; record <= MAX_RECORDS; record++) {
            String reply = library.sendContactlessAPDU(readRecordApdu(record), TIMEOUT_MS);
            if (!reply.endsWith(OK)) {
                // 6A83: no such record, the history ends here. Anything else is a read error.
                if (record == 1 && !reply.endsWith("6A83")) {
                    return "0001|0|";
                }
                break;
            }
            if (count > 0) {
                records.append(';');
            }
            records.append(reply, 0, reply.length() - OK.length());
            count++;
        }
        return "0000|" + count + "|" + records;
    }
}
