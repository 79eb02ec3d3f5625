/*
 * The a method passes what hVar.a yields for the sdkinternal a_2 class into a new nested b_2.a_2
 * instance.
 */
package app.mlkit.registry;

import com.google.firebase.components.h;
import com.google.firebase.components.k_2;

public final class ProviderComponentFactory implements k_2 {
    @Override
    public final Object a(h hVar) {
        return new com.google.mlkit.common.sdkinternal.b_2.a_2(hVar.a(com.google.mlkit.common.sdkinternal.a_2.class));
    }
}
