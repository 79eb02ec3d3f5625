/*
 * Rebuilds a zan from a SafeParcel-format parcel. After reading the object header for the end
 * offset, it walks field headers, keeping field 1 as an int, field 2 as a typed list of zal and
 * field 3 as a String. Unknown ids are skipped, and missing fields stay 0 or null.
 */
package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.response.zal;
import com.google.android.gms.common.server.response.zan;

import java.util.ArrayList;

/**
 * 解析器
 */
public final class ZanParcelCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel1) {
        int i = SafeParcelReader.validateObjectHeader(parcel1);
        String s = null;
        ArrayList arrayList = null;
        int j = 0;
        while (parcel1.dataPosition() < i) {
            int k = SafeParcelReader.readHeader(parcel1);
            switch (SafeParcelReader.getFieldId(k)) {
                case 1: // '\001'
                    j = SafeParcelReader.readInt(parcel1, k);
                    break;

                case 2: // '\002'
                    arrayList = SafeParcelReader.createTypedList(parcel1, k, zal.CREATOR);
                    break;

                case 3: // '\003'
                    s = SafeParcelReader.createString(parcel1, k);
                    break;

                default:
                    SafeParcelReader.skipUnknownField(parcel1, k);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel1, i);
        // The constructor takes the list before the string, matching field ids 2 and 3, unlike
        // zal, where the string comes first.
        return new zan(j, arrayList, s);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zan[i];
    }
}
