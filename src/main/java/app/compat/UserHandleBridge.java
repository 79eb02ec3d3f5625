/*
 * Returns user-handle values as Object, mostly by forwarding to UserHandleWrapper; three methods
 * return fixed integers and do not call the wrapper.
 */
package app.compat;

import android.os.UserHandle;

import com.color.inner.os.UserHandleWrapper;

public class UserHandleBridge {
    public static Object createUserHandle(int userId) {
        return UserHandleWrapper.createUserHandle(userId);
    }

    public static Object getCurrent() {
        return UserHandleWrapper.CURRENT;
    }

    public static Object getIdentifier(UserHandle userHandle) {
        return UserHandleWrapper.getIdentifier(userHandle);
    }

    public static Object getOwner() {
        return UserHandleWrapper.OWNER;
    }

    /**
     * Returns boxed -1, the same value as getAllUserId, so callers cannot tell the two apart by
     * value.
     */
    public static Object getInvalidUserId() {
        return -1;
    }

    public static Object getUserId(int i) {
        return UserHandleWrapper.getUserId(i);
    }

    public static Object getAllUserId() {
        return -1;
    }

    /**
     * Fixed at 0 and not read from the wrapper.
     */
    public static Object getSystemUserId() {
        return 0;
    }

    public static Object myUserId() {
        return UserHandleWrapper.myUserId();
    }
}
