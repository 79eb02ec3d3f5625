/*
 * Rebuilds a FavaDiagnosticsEntity from a Parcel in the safe-parcel layout. A header gives the end
 * position, and tagged fields are then read until that position. The three collected values go to
 * the entity's constructor, while newArray only allocates the typed array the Parcelable machinery
 * asks for.
 */
package app.diagnostics;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.server.FavaDiagnosticsEntity;

public final class FavaDiagnosticsEntityCreator implements Parcelable.Creator<FavaDiagnosticsEntity> {

    @Override
    public final FavaDiagnosticsEntity createFromParcel(Parcel parcel) {
        int endPosition = SafeParcelReader.validateObjectHeader(parcel);
        int length = 0;
        int protocolType = 0;
        String uri = null;
        while (parcel.dataPosition() < endPosition) {
            int token = SafeParcelReader.readHeader(parcel);
            // Field id 1 is the length, 2 the uri and 3 the protocol type. Any other id is
            // skipped, and a field that never appears keeps its default of 0 or null.
            switch (SafeParcelReader.getFieldId(token)) {
                case 1:
                    length = SafeParcelReader.readInt(parcel, token);
                    break;
                case 2:
                    uri = SafeParcelReader.createString(parcel, token);
                    break;
                case 3:
                    protocolType = SafeParcelReader.readInt(parcel, token);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, token);
                    break;
            }
        }
        // Confirms the loop stopped exactly at the header's end position before the entity is
        // built.
        SafeParcelReader.ensureAtEnd(parcel, endPosition);
        return new FavaDiagnosticsEntity(length, uri, protocolType);
    }

    @Override
    public final FavaDiagnosticsEntity[] newArray(int size) {
        return new FavaDiagnosticsEntity[size];
    }
}
