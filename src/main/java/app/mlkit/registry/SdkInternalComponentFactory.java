/*
 * The a method ignores hVar and returns a new sdkinternal k_2 on every call.
 */
package app.mlkit.registry;

import com.google.firebase.components.h;
import com.google.firebase.components.k_2;

public final class SdkInternalComponentFactory implements k_2 {
    @Override
    public final Object a(h hVar) {
        return new com.google.mlkit.common.sdkinternal.k_2();
    }
}
