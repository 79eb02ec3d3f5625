package net.zalrorix;

import android.text.TextUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.regex.Pattern;

public class IpAddressUtil {
   
	/**
	 * Shape check only: strings like "999.1" or ":" match too. parseIpAddress enforces value
	 * ranges and group counts.
	 */
	public static final Pattern IP_PATTERN = Pattern.compile("([0-9a-fA-F]*:[0-9a-fA-F:.]*)|([\\d.]+)");

    public static final int IPV6_GROUP_COUNT = 8;

    public static final int IPV4_BYTE_COUNT = 4;
    /**
     * Returns the raw bytes of the given IP address string, or null if the string is not a
     * valid IPv4 or IPv6 address.
     */
    public static byte[] parseIpAddress(String ipString) {
        // Stays null when the string has neither ':' nor '.', including the empty string, so such
        // input yields null.
        byte[] result = null;
        boolean hasColon = false;
        boolean hasDot = false;
        for (int i = 0; i < ipString.length(); i++) {
            char c = ipString.charAt(i);
            if (c == '.') {
                hasDot = true;
            } else if (c == ':') {
                if (hasDot) {
                    return null; // Colons must not appear after dots.
                }
                hasColon = true;
            } else if (Character.digit(c, 16) == -1) {
                return null; // Everything else must be a decimal or hex digit.
            }
        }
        if (hasColon) {
            if (hasDot) {
                ipString = convertDottedTailToHex(ipString);
                if (ipString == null) {
                    return null;
                }
            }
            return parseIpv6(ipString);
        } else if (hasDot) {
            return parseIpv4(ipString);
        }

        return result;
    }

    /**
     * 还原ipv6地址。
     */
    public static String convertDottedTailToHex(String ipv6Tail) {
        int lastColon = ipv6Tail.lastIndexOf(':');
        String initialPart = ipv6Tail.substring(0, lastColon + 1);
        byte[] dottedQuad = parseIpv4(ipv6Tail.substring(lastColon + 1));
        if (dottedQuad == null) {
            return null; // Invalid dotted-quad address.
        }
        int firstOctet = (dottedQuad[0] & 0xff) << 8;
        firstOctet |= dottedQuad[1] & 0xff;
        int secondOctet = (dottedQuad[2] & 0xff) << 8;
        secondOctet |= dottedQuad[3] & 0xff;
        return initialPart + Integer.toHexString(firstOctet) + ":" + Integer.toHexString(secondOctet);
    }

    public static byte[] parseIpv4(String ipv4) {
        final byte[] byteArray = new byte[IPV4_BYTE_COUNT];

        try {
            if (TextUtils.isEmpty(ipv4)) {
                return null;
            }
            // Limit 4 keeps extra dots in the last part, so "1.2.3.4.5" ends in "4.5", which fails
            // parseInt and yields null.
            String[] parts = ipv4.split("\\.", IPV4_BYTE_COUNT);
            int i = 0;
            for (String significantPartStr : parts) {
                byte b = parseDecimalByte(significantPartStr);
                byteArray[i++] = b;
            }

            // Fewer than four parts leaves i short of 4, which yields null.
            if (i == IPV4_BYTE_COUNT) {
                return byteArray;
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return null;
    }

    /**
     * 解析十进制的byte，带前导0的值视为无效。
     */
    public static byte parseDecimalByte(String value) throws NumberFormatException {
        // An empty part throws here. "0" is allowed but "01" is not. 255 casts to byte -1.
        int i = Integer.parseInt(value);
        if (i > 255 || (value.startsWith("0") && value.length() > 1)) {
            throw new NumberFormatException();
        }
        return (byte) i;
    }

    public static byte[] parseIpv6(String ipv6) {
        if (TextUtils.isEmpty(ipv6)) {
            return null;
        }
        // Limit 10 lets one surplus group show up as a tenth part, which the size check rejects.
        // Trailing empty strings are kept, so "::" splits into three empty parts, hence the
        // minimum of 3.
        List<String> parts = Arrays.asList(ipv6.split(":", IPV6_GROUP_COUNT + 2));
        if (parts.size() < 3 || parts.size() > IPV6_GROUP_COUNT + 1) {
            return null;
        }
        // Disregarding the endpoints, find "::" with only a single element.
        int skipIndex = -1;
        // 这里 i最小为1，最大为parts.size() -2
        for (int i = 1; i < parts.size() - 1; i++) {
            // An empty interior part marks "::". A second one makes the address invalid.
            if (parts.get(i).length() == 0) {
                if (skipIndex >= 0) {
                    return null;
                }
                skipIndex = i;
            }
        }

        int partsHi; // Number of parts to copy from above/before the "::"
        int partsLo; // Number of parts to copy from below/after the "::"

        if (skipIndex >= 0) {
            // If we found a "::", then check if it also covers the endpoints.
            // 这里分别计算low和high,得到的结果等于原parts跳过了skip之间的部分
            partsHi = skipIndex;
            partsLo = parts.size() - skipIndex - 1;
            // A leading "::" leaves an empty first part counted in partsHi, and it is dropped
            // here. "::1" gives partsHi 0, partsLo 1 and partsSkipped 7.
            if (parts.get(0).length() == 0 && --partsHi != 0) {
                return null; // ^: requires ^::
            }
            if (lastOf(parts).length() == 0 && --partsLo != 0) {
                return null; // :$ requires ::$
            }
        } else {
            // Otherwise, allocate the entire address to partsHi.  The endpoints could still be empty
            // strings.
            partsHi = parts.size();
            partsLo = 0;
        }

        // If we found a ::, then we must have skipped at least one part.
        // Otherwise, we must have exactly the right number of parts.
        int partsSkipped = IPV6_GROUP_COUNT - (partsHi + partsLo);
        // "1:2:3:4::5:6:7:8" has 8 explicit groups, so its "::" would skip none and it is
        // rejected.
        if (!(skipIndex >= 0 ? partsSkipped >= 1 : partsSkipped == 0)) {
            return null;
        }

        // Now parse the hi parts and the low parts.
        ByteBuffer rawBytes = ByteBuffer.allocate(2 * IPV6_GROUP_COUNT);
        // ByteBuffer writes big-endian, so each group lands in network byte order.
        try {
            // Without "::", an empty endpoint part reaches parseHexGroup and throws, which yields
            // null.
            for (int i = 0; i < partsHi; ++i) {
                rawBytes.putShort(parseHexGroup(parts.get(i)));
            }
            for (int i = 0; i < partsSkipped; ++i) {
                rawBytes.putShort((short) 0);
            }
            for (int i = partsLo; i > 0; --i) {
                rawBytes.putShort(parseHexGroup(parts.get(parts.size() - i)));
            }
        } catch (NumberFormatException ex) {
            return null;
        }
        return rawBytes.array();
    }

    public static short parseHexGroup(String value)
            throws NumberFormatException {
        int i = Integer.parseInt(value, 16);
        // Values above 0x7fff wrap to negative shorts, but putShort still stores the same two
        // bytes.
        if (i > 0xffff) {
            throw new NumberFormatException();
        }
        return (short) i;
    }

    public static <T> T lastOf(Iterable<T> iterable) {
        // An empty iterable throws NoSuchElementException on both paths.
        if (iterable instanceof List) {
            List<T> list = (List<T>) iterable;
            if (list.isEmpty()) {
                throw new NoSuchElementException();
            }
            return lastOfList(list);
        }
        return lastOfIterator(iterable.iterator());
    }

    public static <T> T lastOfIterator(Iterator<T> iterator) {
        while (true) {
            T result = iterator.next();
            if (!iterator.hasNext()) {
                return result;
            }
        }
    }

    public static <T> T lastOfList(List<T> list) {
        return list.get(list.size() - 1);
    }

    public static boolean isIpAddress(String host) {
        return IP_PATTERN.matcher(host).matches();
    }

    public static String toAddressString(byte[] inetAddress) {
        try {
            // Only 4- or 16-byte arrays are accepted. Other lengths throw UnknownHostException and
            // yield null.
            return InetAddress.getByAddress(inetAddress).getHostAddress();
        } catch (UnknownHostException e) {
            return null;
        }
    }
}
