/*
 * The a method builds a new CustomModelManager from what hVar.a yields for the sdkinternal j
 * class, returned as Object.
 */
package app.mlkit.registry;

import com.google.firebase.components.h;
import com.google.firebase.components.k_2;
import com.google.mlkit.common.sdkinternal.j;

import custommodel.CustomModelManager;

public final class JobComponentFactory implements k_2 {
    @Override
    public final Object a(h hVar) {
        return new CustomModelManager(hVar.a(j.class));
    }
}
