package com.pririvan.webview.disconnect;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * One locally installed offline web package, as listed in AppPkgReqVo and AppBundleListRequest;
 * no caller reads or sets a field of it.
 */
@Keep
public class AppPkgBase implements Serializable {
    public AppPkgBase() {
    }
}
