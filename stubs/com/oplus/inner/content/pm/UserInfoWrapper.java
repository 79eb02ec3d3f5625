// Stand-in for the OEM system SDK's UserInfoWrapper (OEM system library, not served): wraps a platform UserInfo (field userInfoRef, read by the compat classes' reflection).
package com.oplus.inner.content.pm;

import android.content.pm.UserInfo;
import android.os.UserHandle;

public class UserInfoWrapper {
    private final UserInfo userInfoRef;

    public UserInfoWrapper(UserInfo userInfo) {
        this.userInfoRef = userInfo;
    }

    public int getId() {
        return userInfoRef.id;
    }

    public UserHandle getUserHandle() {
        return userInfoRef.getUserHandle();
    }

    public boolean isEnabled() {
        return userInfoRef.isEnabled();
    }
}
