/*
 * The a method ignores hVar and returns whatever the static sdkinternal a_2.a() call gives.
 */
package app.mlkit.registry;

import com.google.firebase.components.h;
import com.google.firebase.components.k_2;

public final class SingletonComponentFactory implements k_2 {
    @Override
    public final Object a(h hVar) {
        return com.google.mlkit.common.sdkinternal.a_2.a();
    }
}
