/*
 * Reads the id, handle, UserInfo and enabled state from a wrapper passed as Object, casting it to
 * the UserInfoWrapper imported here; any other type fails with ClassCastException. The UserInfo is
 * read through a reflected accessor, and its holder class loads on first use.
 */
package compat.system;

import android.content.pm.UserInfo;

import com.color.inner.content.pm.UserInfoWrapper;

import app.field.RefObjectAccessor;
import app.field.ReflectUtil;

public class UserInfoWrapperHelper {
    public static Object getWrappedId(Object userInfoWrapper) {
        return ((UserInfoWrapper) userInfoWrapper).getId();
    }

    public static Object getWrappedUserHandle(Object userInfoWrapper) {
        return ((UserInfoWrapper) userInfoWrapper).getUserHandle();
    }

    public static Object getWrappedUserInfo(Object userInfoWrapper) {
        UserInfoWrapper obj = (UserInfoWrapper) userInfoWrapper;
        return UserInfoWrapperHolder.userInfoRef.get(obj);
    }

    public static Object isWrappedEnabled(Object userInfoWrapper) {
        return ((UserInfoWrapper) userInfoWrapper).isEnabled();
    }

    public static class UserInfoWrapperHolder {

        static {
            ReflectUtil.load(UserInfoWrapperHolder.class, UserInfoWrapper.class);
        }

        public static RefObjectAccessor<UserInfo> userInfoRef;
    }

}
