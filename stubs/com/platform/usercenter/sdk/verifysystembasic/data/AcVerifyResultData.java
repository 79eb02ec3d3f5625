// Stand-in for the account SDK's identity check (a sign-in service, not rebuilt): its answer.
package com.platform.usercenter.sdk.verifysystembasic.data;

public class AcVerifyResultData {
    private final int code;
    private final String businessId;
    private final String msg;
    private final String ticket;
    private final int requestCode;

    public AcVerifyResultData(int code, String businessId, String msg, String ticket, int requestCode) {
        this.code = code;
        this.businessId = businessId;
        this.msg = msg;
        this.ticket = ticket;
        this.requestCode = requestCode;
    }

    public int getCode() { return code; }
    public String getBusinessId() { return businessId; }
    public String getMsg() { return msg; }
    public String getTicket() { return ticket; }
    public int getRequestCode() { return requestCode; }
}
