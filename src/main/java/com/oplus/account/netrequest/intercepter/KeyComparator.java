/*
 * Orders map entries by their String keys, in natural case-sensitive order. A null key throws
 * NullPointerException.
 */
package com.oplus.account.netrequest.intercepter;

import java.util.Comparator;
import java.util.Map;

public class KeyComparator implements Comparator<Map.Entry<String, String>> {
    @Override
    public int compare(Map.Entry<String, String> m1, Map.Entry<String, String> m2) {
        return m1.getKey().compareTo(m2.getKey());
    }
}
