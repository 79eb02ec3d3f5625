// Stand-in for the system restore service's AIDL callback com.oplus.safecenter.removableapp.aidl.IRemovableAppClient (a system app's
// binder API, not served): the same callback as the exsystemservice stand-in, whose binder code it shares under this descriptor.
package com.oplus.safecenter.removableapp.aidl;

import android.os.IBinder;
import android.os.IInterface;

public interface IRemovableAppClient extends com.oplus.exsystemservice.removableapp.aidl.IRemovableAppClient {
    String DESCRIPTOR = "com.oplus.safecenter.removableapp.aidl.IRemovableAppClient";

    abstract class Stub extends com.oplus.exsystemservice.removableapp.aidl.IRemovableAppClient.Stub implements IRemovableAppClient {
        public Stub() {
            super(IRemovableAppClient.DESCRIPTOR);
        }

        public static IRemovableAppClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(IRemovableAppClient.DESCRIPTOR);
            return local instanceof IRemovableAppClient ? (IRemovableAppClient) local : new Proxy(obj);
        }

        private static class Proxy extends com.oplus.exsystemservice.removableapp.aidl.IRemovableAppClient.Stub.Proxy
                implements IRemovableAppClient {
            Proxy(IBinder remote) {
                super(remote, IRemovableAppClient.DESCRIPTOR);
            }
        }
    }
}
