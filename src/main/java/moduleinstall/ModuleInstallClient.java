/*
 * Binds to the Play services module-install service through the GmsClient base class. The
 * overrides configure the base class with constants: the service interface descriptor, the start
 * action string, the module-install feature set, a fixed integer and two true flags. When a binder
 * arrives, A turns it into the interface object. It returns null for a null binder and otherwise
 * reuses or creates a ModuleInstallServiceProxy.
 */
package moduleinstall;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.internal.GmsClient;

import connection.ConnectionCallbacks;
import connection.ConnectionFailedListener;
import features.Features;
import settings.ClientSettings;

public final class ModuleInstallClient extends GmsClient {
    public ModuleInstallClient(Context context, Looper looper, ClientSettings clientSettings, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener connectionFailedListener) {
        super(context, looper, 308, clientSettings, connectionCallbacks, connectionFailedListener);
    }

    @Override // com.google.android.gms.common.internal.GmsClient
    @Nullable
    public final IInterface A(IBinder iBinder) {
        ModuleInstallServiceProxy moduleInstallServiceProxy;
        if (iBinder == null) {
            return null;
        }
        // A same-process binder can return its own implementation under this descriptor; reusing
        // it avoids wrapping a local object in a remote proxy, and any other result gets a new
        // proxy.
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.moduleinstall.internal.IModuleInstallService");
        if (queryLocalInterface instanceof ModuleInstallServiceProxy) {
            moduleInstallServiceProxy = (ModuleInstallServiceProxy) queryLocalInterface;
        } else {
            moduleInstallServiceProxy = new ModuleInstallServiceProxy(iBinder);
        }
        return moduleInstallServiceProxy;
    }

    @Override // com.google.android.gms.common.internal.GmsClient
    public final boolean S() {
        return true;
    }

    @Override // com.google.android.gms.common.internal.GmsClient
    public final Feature[] D() {
        return Features.MODULE_INSTALL_FEATURES;
    }

    @Override // com.google.android.gms.common.internal.GmsClient
    @NonNull
    public final String O() {
        // Must stay identical to the descriptor queried in A, since both name the same service
        // interface.
        return "com.google.android.gms.common.moduleinstall.internal.IModuleInstallService";
    }

    @Override // com.google.android.gms.common.internal.GmsClient
    @NonNull
    public final String P() {
        return "com.google.android.gms.chimera.container.moduleinstall.ModuleInstallService.START";
    }

    @Override // com.google.android.gms.common.internal.GmsClient
    public final boolean c0() {
        return true;
    }

    @Override // com.google.android.gms.common.internal.GmsClient
    public final int t() {
        return 17895000;
    }
}
