// Stand-in for the OEM system SDK's UserHandleWrapper (OEM system library, not served): user ids from the platform's UserHandle and Process.
package com.color.inner.os;

import android.os.Process;
import android.os.UserHandle;

public final class UserHandleWrapper {
    /** The platform's pseudo user ids: the current user, and the owner (system user). */
    public static final int CURRENT = -2;
    public static final int OWNER = 0;
    private static final int PER_USER_RANGE = 100000;

    private UserHandleWrapper() {
    }

    public static UserHandle createUserHandle(int userId) {
        return UserHandle.getUserHandleForUid(userId * PER_USER_RANGE);
    }

    public static int getIdentifier(UserHandle userHandle) {
        return userHandle.hashCode();
    }

    public static int getUserId(int uid) {
        return uid / PER_USER_RANGE;
    }

    public static int myUserId() {
        return getUserId(Process.myUid());
    }
}
