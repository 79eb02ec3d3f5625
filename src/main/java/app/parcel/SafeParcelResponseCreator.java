/*
 * Rebuilds a SafeParcelResponse from a parcel in the SafeParcel format. It reads the object header
 * to find the end offset, then walks field headers up to that offset, keeping field 1 as an int,
 * field 2 as a nested Parcel and field 3 as a zan built by its CREATOR. Unknown field ids are
 * skipped, and fields missing from the parcel stay 0 or null.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.response.SafeParcelResponse;
import com.google.android.gms.common.server.response.zan;

/**
 * 解析器
 */
public final class SafeParcelResponseCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel1) {
        int i = SafeParcelReader.validateObjectHeader(parcel1);
        Parcel parcel = null;
        int j = 0;
        zan zan1 = null;
        while (parcel1.dataPosition() < i) {
            int k = SafeParcelReader.readHeader(parcel1);
            switch (SafeParcelReader.getFieldId(k)) {
                case 1: // '\001'
                    j = SafeParcelReader.readInt(parcel1, k);
                    break;

                case 2: // '\002'
                    parcel = SafeParcelReader.createParcel(parcel1, k);
                    break;

                case 3: // '\003'
                    zan1 = SafeParcelReader.createParcelable(parcel1, k, zan.CREATOR);
                    break;

                default:
                    SafeParcelReader.skipUnknownField(parcel1, k);
                    break;
            }
        }
        // Fails if the read position is not exactly at the end offset given by the header.
        SafeParcelReader.ensureAtEnd(parcel1, i);
        return new SafeParcelResponse(j, parcel, zan1);
    }

    @Override
    public final Object[] newArray(int i) {
        // Typed array so callers get SafeParcelResponse elements.
        return new SafeParcelResponse[i];
    }
}
