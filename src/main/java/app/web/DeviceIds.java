/*
 * Keeps one process-wide holder of device and SIM identifiers, each read lazily from DeviceUtils
 * or SimInfo with the application context. The outer class is a double-checked-locking singleton
 * that owns a single Info. Each Info getter does its own double-checked lookup under one shared
 * lock and caches the result. An empty or null result is not cached, so the next call queries the
 * device again.
 */
package app.web;

import android.text.TextUtils;

import app.util2.AppUtils;
import app.util2.DeviceUtils;
import app.prefs.SimInfo;

/**
 * 设备标识信息
 */
public class DeviceIds {

    /**
     * Volatile so that a thread passing the unlocked null check in getInstance sees a fully built
     * object.
     */
    public static volatile DeviceIds instance;

    /**
     * The first null check skips locking once the instance exists, and the second check inside the
     * class lock stops two racing threads from each creating one.
     */
    public static DeviceIds getInstance() {
        if (null == instance) {
            synchronized (DeviceIds.class) {
                if (null == instance) {
                    instance = new DeviceIds();
                }
            }
        }
        return instance;
    }

    /**
     * Final and created with the singleton, so every caller of getInfo shares the same cached
     * identifiers.
     */
    public final Info info = new Info();

    public Info getInfo() {
        return info;
    }


    public static class Info {

        /**
         * One lock guards all seven lookups, so a slow query for one identifier also delays
         * first-time queries for the others.
         */
        public final Object lock = new Object();

        /**
         * Each field is volatile because the getters read it without the lock; the locked write
         * then becomes visible to that unlocked first check.
         */
        public volatile String operator;
        public volatile String uuid;
        public volatile String imei;
        public volatile String iccId1;
        public volatile String iccId2;
        public volatile String androidId;
        public volatile String imsiList;

        /**
         * Every getter follows the same steps: a lock-free emptiness check, then a second check
         * under the lock, then the device query; only a non-empty result prevents a later query.
         */
        public String getAndroidId() {
            if (TextUtils.isEmpty(androidId)) {
                synchronized (lock) {
                    if (TextUtils.isEmpty(androidId)) {
                        androidId = DeviceUtils.getAndroidId(AppUtils.getAppContext());
                    }
                }
            }
            return androidId;
        }

        public String getIccId1() {
            if (TextUtils.isEmpty(iccId1)) {
                synchronized (lock) {
                    if (TextUtils.isEmpty(iccId1)) {
                        iccId1 = DeviceUtils.getIccIdBySlot(AppUtils.getAppContext(), 0);
                    }
                }
            }
            return iccId1;
        }

        public String getIccId2() {
            if (TextUtils.isEmpty(iccId2)) {
                synchronized (lock) {
                    if (TextUtils.isEmpty(iccId2)) {
                        iccId2 = DeviceUtils.getIccIdBySlot(AppUtils.getAppContext(), 1);
                    }
                }
            }
            return iccId2;
        }

        public String getImei() {
            if (TextUtils.isEmpty(imei)) {
                synchronized (lock) {
                    if (TextUtils.isEmpty(imei)) {
                        imei = DeviceUtils.getDeviceId(AppUtils.getAppContext());
                    }
                }
            }
            return imei;
        }

        public String getUuid() {
            if (TextUtils.isEmpty(uuid)) {
                synchronized (lock) {
                    if (TextUtils.isEmpty(uuid)) {
                        // The uuid is filled by the same DeviceUtils.getDeviceId call used for
                        // imei, so both hold whatever that call returns.
                        uuid = DeviceUtils.getDeviceId(AppUtils.getAppContext());
                    }
                }
            }
            return uuid;
        }

        public String getOperator() {
            if (TextUtils.isEmpty(operator)) {
                synchronized (lock) {
                    if (TextUtils.isEmpty(operator)) {
                        operator = DeviceUtils.getOperatorName(AppUtils.getAppContext());
                    }
                }
            }
            return operator;
        }

        public String getImsiList() {
            if (TextUtils.isEmpty(imsiList)) {
                synchronized (lock) {
                    if (TextUtils.isEmpty(imsiList)) {
                        // The imsiList field is filled from SimInfo.getPhoneNumbers, not from an
                        // IMSI query.
                        imsiList = SimInfo.getPhoneNumbers(AppUtils.getAppContext());
                    }
                }
            }
            return imsiList;
        }

        /**
         * Reads the fields directly and does not call the getters, so any identifier not yet
         * fetched appears as "null" inside quotes. The values are inserted as they are, without
         * escaping.
         */
        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("{\"iccId1\":\"").append(iccId1).append("\",");
            sb.append(" \"iccId2\":\"").append(iccId2).append("\",");
            sb.append(" \"imei\":\"").append(imei).append("\",");
            sb.append(" \"uuid\":\"").append(uuid).append("\",");
            sb.append(" \"operator\":\"").append(operator).append("\",");
            sb.append(" \"androidId\":\"").append(androidId).append("\",");
            sb.append(" \"imsiList\":\"").append(imsiList).append("\"}");
            return sb.toString();
        }
    }

}
