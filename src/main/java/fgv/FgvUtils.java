package fgv;

/**
 * A command word holds one 4-bit field per feature; field 1 is the gslb (HTTP-DNS) command.
 */
public final class FgvUtils {
    private FgvUtils() {
    }

    public static int extractBits(int command, int index) {
        return (command >>> (index * 4)) & 0x0F;
    }
}
