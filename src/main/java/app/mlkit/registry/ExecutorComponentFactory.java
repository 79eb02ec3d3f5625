/*
 * The a method wraps what hVar.i yields for the sdkinternal k_2 class in a new sdkinternal e_2
 * instance.
 */
package app.mlkit.registry;

import com.google.firebase.components.h;
import com.google.firebase.components.k_2;

public final class ExecutorComponentFactory implements k_2 {
    @Override
    public final Object a(h hVar) {
        return new com.google.mlkit.common.sdkinternal.e_2(hVar.i(com.google.mlkit.common.sdkinternal.k_2.class));
    }
}
