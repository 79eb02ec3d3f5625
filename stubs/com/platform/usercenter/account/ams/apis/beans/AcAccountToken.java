// Stand-in for the account SDK (a sign-in service, not rebuilt): the token the account app hands out.
package com.platform.usercenter.account.ams.apis.beans;

public class AcAccountToken {
    private final String accessToken;
    private final String brand;
    private final String country;
    private final String deviceId;
    private final String idc;
    private final String ssoid;

    public AcAccountToken(String accessToken, String brand, String country, String deviceId, String idc, String ssoid) {
        this.accessToken = accessToken;
        this.brand = brand;
        this.country = country;
        this.deviceId = deviceId;
        this.idc = idc;
        this.ssoid = ssoid;
    }

    public String getAccessToken() { return accessToken; }
    public String getBrand() { return brand; }
    public String getCountry() { return country; }
    public String getDeviceId() { return deviceId; }
    public String getIdc() { return idc; }
    public String getSsoid() { return ssoid; }
}
