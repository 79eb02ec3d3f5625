// Stand-in for the account SDK (a sign-in service, not rebuilt): the log sink the app hands in.
package com.platform.usercenter.common.util;

public interface IAcLogImpl {
    void d(String tag, String msg);
    void e(String tag, String msg);
    void i(String tag, String msg);
    void w(String tag, String msg);
}
