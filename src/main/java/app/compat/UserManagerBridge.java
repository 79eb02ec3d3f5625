/*
 * Forwards user-manager queries and user creation to UserManagerWrapper and returns each result
 * typed as Object.
 */
package app.compat;

import android.content.Context;
import android.os.UserManager;

import com.color.inner.os.UserManagerWrapper;

import java.util.ArrayList;
import java.util.List;

public class UserManagerBridge {
    public static Object canShowMultiUserEntry(Context context) {
        return UserManagerWrapper.canShowMultiUserEntry(context);
    }

    /**
     * Uses the two-argument overload of the wrapper's canShowMultiUserEntry, which takes a user
     * id.
     */
    public static Object canShowMultiUserEntryForUser(Context context, int userId) {
        return UserManagerWrapper.canShowMultiUserEntry(context, userId);
    }

    public static Object createUser(UserManager userManager, String name, int flags) {
        return UserManagerWrapper.createUser(userManager, name, flags);
    }

    public static Object getUserInfo(UserManager userManager, int uid) {
        return UserManagerWrapper.getUserInfo(userManager, uid);
    }

    public static Object getUsers(Context context) {
        // Copies the wrapper's list into a new ArrayList, so later changes to one list do not show
        // in the other; a null list throws NullPointerException here.
        List list = UserManagerWrapper.getUsers(context);
        return new ArrayList<>(list);
    }

    public static Object isUserIdExist(Context context, int userId) {
        return UserManagerWrapper.isUserIDExist(context, userId);
    }
}
