/*
 * The a method builds a new ModelManager around what hVar.a returns for the sdkinternal j class,
 * typed as Object.
 */
package app.mlkit.registry;

import com.google.firebase.components.h;
import com.google.firebase.components.k_2;
import com.google.mlkit.common.sdkinternal.j;

import modelstore.ModelManager;

public final class ModelManagerComponentFactory implements k_2 {
    @Override
    public final Object a(h hVar) {
        return new ModelManager(hVar.a(j.class));
    }
}
