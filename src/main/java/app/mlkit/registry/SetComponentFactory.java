/*
 * The a method builds a RemoteModelRegistry from what hVar.h yields for the
 * RemoteModelRegistry.Registration class.
 */
package app.mlkit.registry;

import com.google.firebase.components.h;
import com.google.firebase.components.k_2;

import remotemodel.RemoteModelRegistry;

public final class SetComponentFactory implements k_2 {
    @Override
    public final Object a(h hVar) {
        return new RemoteModelRegistry(hVar.h(RemoteModelRegistry.Registration.class));
    }
}
