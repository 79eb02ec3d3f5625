/*
 * Supplies AppInfo with a client id, host slots, a per-session key and a session ticket;
 * WebManager.initialize installs it when URL interception is on. getKey creates a random key
 * lazily and renews it once it is more than a day old. reset also clears the ticket, so each new
 * key starts without one until setSessionTicket is called. getId and getSlots come from the app's
 * config settings.
 */
package app.webview2;

import android.text.TextUtils;
import android.util.SparseArray;

import app.addon.ClientInfo;

import common.AppInfo;
import app.util6.Logger;

import app.util2.AesCbcUtil;

import service.ServiceLocator;

import config.ConfigProvider;

import java.math.BigInteger;
import java.security.SecureRandom;

public class WebNetworkConfig implements ClientInfo {

    public final static long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;

    public String aesKey = "";
    public String requestToken = "";
    public long aesKeyTimestamp = 0L;

    @Override
    public void setSessionTicket(String encryptId) {
        // Stores the ticket until the next reset, which clears it, for getSessionTicket to return.
        requestToken = encryptId;
    }

    @Override
    public String getId() {
        return WebManager.getConfigWebUa();
    }

    @Override
    public SparseArray<String> getSlots() {
        // Returns an empty SparseArray when no provider is registered under "CONFIG_URL", so
        // callers never receive null from this branch.
        ConfigProvider service = (ConfigProvider) ServiceLocator.getInstance().get("CONFIG_URL");
        if (service == null) {
            return new SparseArray<>();
        }
        //请求URL地址
        return service.getHostMap();
    }

    @Override
    public void reset() {
        try {
            // A random non-negative 64-bit number written in decimal, so up to 20 digits, which
            // AesCbcUtil.padKey then pads.
            String key = new BigInteger(64, new SecureRandom()).toString();
            aesKey = AesCbcUtil.padKey(key);
        } catch (Exception e) {
            Logger.error("WebNetworkConfigImp", "updateAesKey exception: " + e.getLocalizedMessage());
        }
        // Caps the key at 32 characters. If generation threw, aesKey keeps its previous value but
        // the timestamp still advances, so getKey regenerates on its next call only when that
        // value is empty.
        final int len = 32;
        if (aesKey.length() > len) {
            aesKey = aesKey.substring(0, len);
        }
        requestToken = "";
        aesKeyTimestamp = System.currentTimeMillis();
    }

    @Override
    public String getKey() {
        // Example: a key created at time T is reused until more than 86,400,000 ms have passed
        // since T. The next call after that creates a new key and clears the ticket.
        if (TextUtils.isEmpty(aesKey) || System.currentTimeMillis() - aesKeyTimestamp > ONE_DAY_MILLIS) {
            reset();
        }
        return aesKey;
    }

    @Override
    public String getValue() {
        // Returns one of two fixed embedded strings, chosen by AppInfo.isDebug.
        if (AppInfo.isDebug()) {
            return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAz0k5kD081fgLPsQalJq+rFVA1QMHkQPx\nBAUQmgGx5tJ76tcCFpo92dUzhrlGv6AO8n7irZcTgv3FJcYex/xl/sfk4p/R8TwDHq\n3oc8aAaNH1Bxj5EeIQPDo1CQj0ZHlIsWwFagnvT1JiIgnhtzvAUYAoL/zeKfBAMz/M\nuVu/e8Y7TmuAcUXYqjctQHUvsyj5hl/mPnukWMKj1ZHZeL/A7+CSvDN0SY1uHWmG0T\np1RZs6p+SJjGVofMst1jTkn7FwUFCfUzotF5+hkuTvBWLep+xRc6rvVpHYkASN7Ft6\nZ4tc00m+jsHtkQknxJRMZsi+gQXJJhzJ83ny3DX9G5F3fQIDAQAB";
        }
        return "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAv3GjIX3JtrS8amWhiFO/Zqzzhw9L8usE+\nPa9UiWVhq+nyR0KzzLSidHRDv8K2uK0513uNtGVv1JpblwOlB2BnUZMv78YMgKpXC9o\n0ZFw2jnB1CUP93RkSs3ADCb/ZXGg5HMCSdVcDc8txX//z5ZIBoiKhwMeFG/+XskIyk4\nKootQhcfm/FQwZy+Yr9/Fwqm2i6gh3wYCuyLZttkza9hKn1HtAN8G1sSRa7wyVG0F02\nANbu4AXIngOx1DF/XEW0bu+VmGv5NcsrrOBqmAABg185AasTo6koQobQBIVxKpJRE8N\nj2P8xTtM0MZPsSKunfoyfFOW3OQWs97VYIxEo19fQIDAQAB";
    }

    /**
     * Not the TEE-derived GCM cipher: requests with this config use the AES key above.
     */
    @Override
    public String getCipherName() {
        return "";
    }

    @Override
    public String getSessionTicket() {
        // Returns the token from setSessionTicket. It is "" after each reset.
        return requestToken;
    }


}
