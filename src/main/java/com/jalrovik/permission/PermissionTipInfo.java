package com.jalrovik.permission;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * Passed to PermissionActivity through intent extras. Keep stops shrinking from removing it, so
 * CREATOR survives unparcelling.
 */
@Keep
public class PermissionTipInfo implements Parcelable {

    /**
     * Either text may be null; TextView then shows it as empty.
     */
    private String permissionTitle;
    private String permissionDesc;

    public PermissionTipInfo() {
    }

    /**
     * Reads in the same order writeToParcel writes, title then description. Changing one side
     * requires changing the other.
     */
    public PermissionTipInfo(Parcel in) {
        this.permissionTitle = in.readString();
        this.permissionDesc = in.readString();
    }


    public static final Creator<PermissionTipInfo> CREATOR = new Creator<PermissionTipInfo>() {
        @Override
        public PermissionTipInfo createFromParcel(Parcel in) {
            return new PermissionTipInfo(in);
        }

        @Override
        public PermissionTipInfo[] newArray(int size) {
            return new PermissionTipInfo[size];
        }
    };

    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation.
     *
     * @return a bitmask indicating the set of special object types marshaled by the
     * Parcelable.
     */
    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    public String getPermissionDesc() {
        return permissionDesc;
    }

    public String getPermissionTitle() {
        return permissionTitle;
    }

    public void setPermissionDesc(String permissionDesc) {
        this.permissionDesc = permissionDesc;
    }

    public void setPermissionTitle(String permissionTitle) {
        this.permissionTitle = permissionTitle;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  The Parcel in which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(permissionTitle);
        dest.writeString(permissionDesc);
    }
}
