/*
 * Immutable snapshot of one enrolled fingerprint, built by DeviceCompat.readFingerprint. A -1 id
 * or an empty name means that getter was missing or failed.
 */
package device.compat;

/**
 * 指纹信息
 */
public class FingerprintCompat {
    /**
     * 指纹ID
     */
    public final int fingerId;

    /**
     * 指纹名字
     */
    public final String name;

    /**
     * 组ID
     */
    public final int groupId;

    /**
     * 设备ID
     */
    public final long deviceId;

    public FingerprintCompat(int fingerId, String name, int groupId, long deviceId) {
        this.fingerId = fingerId;
        this.name = name;
        this.groupId = groupId;
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        return "FingerprintCompat{fingerId=" + this.fingerId + ", name='" + this.name + "', groupId=" + this.groupId + ", deviceId=" + this.deviceId + '}';
    }
}
