// Stand-in for the OEM system SDK's com.oplus.inner UserInfoWrapper (OEM system library, not served): the same as
// the com.color.inner one, which holds the body.
package com.oplus.inner.content.pm;

public final class UserInfoWrapper extends com.color.inner.content.pm.UserInfoWrapper {
    public UserInfoWrapper(android.content.pm.UserInfo userInfo) {
        super(userInfo);
    }
}
