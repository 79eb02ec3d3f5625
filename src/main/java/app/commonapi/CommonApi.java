/*
 * Static wiring for the Common API: a client key, a CommonClientFactory, a "Common.API" descriptor
 * built from those two, and one shared CommonRequestStarter.
 */
package app.commonapi;

import androidx.annotation.NonNull;

import com.google.android.gms.common.annotation.KeepForSdk;

public final class CommonApi {
    @NonNull
    @KeepForSdk
    public static final com.google.android.gms.common.api.a_2.g<CommonServiceClient> CLIENT_KEY = new com.google.android.gms.common.api.a_2.g<>();
    public static final com.google.android.gms.common.api.a_2.a_3 FACTORY = new CommonClientFactory();

    /**
     * FACTORY and CLIENT_KEY are declared above this field, and static fields initialize in
     * textual order, so both are already set when the descriptor is built; moving this declaration
     * above them would pass nulls.
     */
    @NonNull
    @KeepForSdk
    public static final com.google.android.gms.common.api.a_2<com.google.android.gms.common.api.a_2.d_2.d_3> API =
            new com.google.android.gms.common.api.a_2<>("Common.API", FACTORY, CLIENT_KEY);

    public static final CommonRequestStarter CLIENT_HELPER = new CommonRequestStarter();
}
