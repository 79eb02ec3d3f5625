package app.prefs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;

import java.util.List;

/**
 * Phone numbers of the SIM cards, by slot. Empty when the slot is empty or the app may not read
 * phone numbers.
 */
public class SimInfo {
    @SuppressLint("MissingPermission")
    public static String getPhoneNumber(Context context, int slot) {
        try {
            SubscriptionManager manager = context.getSystemService(SubscriptionManager.class);
            SubscriptionInfo info = manager == null ? null : manager.getActiveSubscriptionInfoForSimSlotIndex(slot);
            return info == null || info.getNumber() == null ? "" : info.getNumber();
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * The numbers of both slots joined by ";".
     */
    public static String getPhoneNumbers(Context context) {
        return getPhoneNumber(context, 0) + ";" + getPhoneNumber(context, 1);
    }
}
