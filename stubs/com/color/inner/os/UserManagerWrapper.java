// Stand-in for the OEM system SDK's UserManagerWrapper (OEM system library, not served): only the calling user is known here; creating users is refused.
package com.color.inner.os;

import android.content.Context;
import android.os.UserManager;

import java.util.ArrayList;
import java.util.List;

public final class UserManagerWrapper {
    private UserManagerWrapper() {
    }

    public static boolean canShowMultiUserEntry(Context context) {
        return false;
    }

    public static boolean canShowMultiUserEntry(Context context, int userId) {
        return false;
    }

    public static Object createUser(UserManager userManager, String name, int flags) {
        throw new UnsupportedOperationException("createUser is not available");
    }

    /** No user records are readable without the system's rights. */
    public static Object getUserInfo(UserManager userManager, int userId) {
        return null;
    }

    public static List<Object> getUsers(Context context) {
        return new ArrayList<>();
    }

    public static boolean isUserIDExist(Context context, int userId) {
        return userId == UserHandleWrapper.myUserId();
    }
}
