/*
 * Wraps a user's UserInfo and reads its id, handle and enabled state behind version checks. The
 * object can be built from a UserInfo directly or from a wrapper object. In the wrapper case the
 * UserInfo is pulled out through one of two inner APIs, and a failure there is only logged,
 * leaving userInfo null. The static helpers forward wrapper objects to UserInfoWrapperHelper.
 */
package compat.system;

import android.content.pm.UserInfo;
import android.os.Build;
import android.os.UserHandle;
import android.util.Log;

import androidx.annotation.RequiresApi;

import com.oplus.compat.utils.util.UnSupportedApiVersionException;
import com.oplus.compatsdk.annotation.OplusCompatibleMethod;
import com.oplus.inner.content.pm.UserInfoWrapper;

import app.field.RefObjectAccessor;
import app.field.ReflectUtil;

import version.AndroidVersion;

public class UserInfoCompat {
    public static final String TAG = "UserInfoNative";
    /**
     * Stays null when the wrapper constructor fails; the getters below handle that case
     * differently.
     */
    public UserInfo userInfo;
    /**
     * Set only by the wrapper constructor, to the object it was given.
     */
    public Object rawUser;

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UserInfoCompat(UserInfo info) {
        userInfo = info;
    }

    @OplusCompatibleMethod
    public static Object getWrappedUserId(Object _this) {
        return UserInfoWrapperHelper.getWrappedId(_this);
    }

    @OplusCompatibleMethod
    public static Object getWrappedUserHandle(Object _this) {
        return UserInfoWrapperHelper.getWrappedUserHandle(_this);
    }

    @OplusCompatibleMethod
    public static Object getWrappedUserInfo(Object _this) {
        return UserInfoWrapperHelper.getWrappedUserInfo(_this);
    }

    @OplusCompatibleMethod
    public static Object isWrappedEnabled(Object _this) {
        return UserInfoWrapperHelper.isWrappedEnabled(_this);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public int getUserId() throws UnSupportedApiVersionException {
        if (!AndroidVersion.isAtLeastL()) {
            throw new UnSupportedApiVersionException();
        }
        if (null != userInfo) {
            return userInfo.id;
        }
        // -1 signals that no UserInfo is held.
        return -1;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UserHandle getUserHandle() throws UnSupportedApiVersionException {
        if (!AndroidVersion.isAtLeastL()) {
            throw new UnSupportedApiVersionException();
        }
        if (null != userInfo) {
            return userInfo.getUserHandle();
        }
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public boolean isUserEnabled() throws UnSupportedApiVersionException {
        if (!AndroidVersion.isAtLeastQ()) {
            throw new UnSupportedApiVersionException();
        }
        // Has no null guard, unlike the id and handle getters, so userInfo must already be set.
        return userInfo.isEnabled();
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    public UserInfoCompat(Object info) {
        try {
            if (AndroidVersion.useNewInnerApi()) {
                rawUser = info;
                // On the newer inner API the UserInfo is read reflectively through UserInfoHolder,
                // whose static block runs on this first access.
                userInfo = (UserInfo) UserInfoHolder.getUserInfoRef().get(rawUser);
            } else if (AndroidVersion.isAtLeastQ()) {
                rawUser = info;
                userInfo = (UserInfo) getWrappedUserInfo(info);
            } else {
                throw new UnSupportedApiVersionException();
            }
        } catch (Throwable throwable) {
            Log.e(TAG, throwable.toString());
        }
    }

    // Reflection handle into UserInfoWrapper, filled in when the class loads.
    public static class UserInfoHolder {
        static {
            ReflectUtil.load(UserInfoHolder.class, UserInfoWrapper.class);
        }

        public static RefObjectAccessor<UserInfo> userInfoRef;

        public static RefObjectAccessor getUserInfoRef() {
            return userInfoRef;
        }
    }
}
