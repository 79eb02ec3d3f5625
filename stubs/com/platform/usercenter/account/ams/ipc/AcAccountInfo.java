// Stand-in for the account SDK (a sign-in service, not rebuilt): the signed-in user's profile.
package com.platform.usercenter.account.ams.ipc;

public class AcAccountInfo {
    private String accountName = "";
    private String avatarUrl = "";
    private String classifyByAge;
    private String country;
    private String maskedEmail;
    private String maskedMobile;
    private boolean nameHasModified;
    private String registerTime;
    private String sex;
    private String ssoid = "";
    private String status;
    private String userName = "";

    public String getAccountName() { return accountName; }
    public void setAccountName(String v) { accountName = v; }
    public String getAvatarUrl() { return avatarUrl; }
    public void setAvatarUrl(String v) { avatarUrl = v; }
    public String getClassifyByAge() { return classifyByAge; }
    public void setClassifyByAge(String v) { classifyByAge = v; }
    public String getCountry() { return country; }
    public void setCountry(String v) { country = v; }
    public String getMaskedEmail() { return maskedEmail; }
    public void setMaskedEmail(String v) { maskedEmail = v; }
    public String getMaskedMobile() { return maskedMobile; }
    public void setMaskedMobile(String v) { maskedMobile = v; }
    public boolean getNameHasModified() { return nameHasModified; }
    public void setNameHasModified(boolean v) { nameHasModified = v; }
    public String getRegisterTime() { return registerTime; }
    public void setRegisterTime(String v) { registerTime = v; }
    public String getSex() { return sex; }
    public void setSex(String v) { sex = v; }
    public String getSsoid() { return ssoid; }
    public void setSsoid(String v) { ssoid = v; }
    public String getStatus() { return status; }
    public void setStatus(String v) { status = v; }
    public String getUserName() { return userName; }
    public void setUserName(String v) { userName = v; }
}
