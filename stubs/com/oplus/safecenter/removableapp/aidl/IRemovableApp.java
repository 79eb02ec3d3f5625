// Stand-in for the system restore service's AIDL interface com.oplus.safecenter.removableapp.aidl.IRemovableApp (a system app's
// binder API, not served): the same call as the exsystemservice stand-in, whose binder code it shares under this descriptor.
package com.oplus.safecenter.removableapp.aidl;

import android.os.IBinder;
import android.os.IInterface;

public interface IRemovableApp extends com.oplus.exsystemservice.removableapp.aidl.IRemovableApp {
    String DESCRIPTOR = "com.oplus.safecenter.removableapp.aidl.IRemovableApp";

    abstract class Stub extends com.oplus.exsystemservice.removableapp.aidl.IRemovableApp.Stub implements IRemovableApp {
        public Stub() {
            super(IRemovableApp.DESCRIPTOR);
        }

        public static IRemovableApp asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(IRemovableApp.DESCRIPTOR);
            return local instanceof IRemovableApp ? (IRemovableApp) local : new Proxy(obj);
        }

        @Override
        protected IRemovableAppClient asClient(IBinder binder) {
            return IRemovableAppClient.Stub.asInterface(binder);
        }

        private static class Proxy extends com.oplus.exsystemservice.removableapp.aidl.IRemovableApp.Stub.Proxy implements IRemovableApp {
            Proxy(IBinder remote) {
                super(remote, IRemovableApp.DESCRIPTOR);
            }
        }
    }
}
