/*
 * The a method returns a new RemoteModelRegistry.Registration that pairs CustomModel.class with
 * whatever hVar.i yields for CustomModelManager.class.
 */
package app.mlkit.registry;

import com.google.firebase.components.h;
import com.google.firebase.components.k_2;

import custommodel.CustomModelManager;

import remotemodel.CustomModel;
import remotemodel.RemoteModelRegistry;

public final class ConfigComponentFactory implements k_2 {
    @Override
    public final Object a(h hVar) {
        return new RemoteModelRegistry.Registration(CustomModel.class, hVar.i(CustomModelManager.class));
    }
}
