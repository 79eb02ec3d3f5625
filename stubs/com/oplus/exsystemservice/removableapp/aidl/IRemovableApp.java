// Stand-in for the system restore service's AIDL interface com.oplus.exsystemservice.removableapp.aidl.IRemovableApp (a system app's
// binder API, not served): the interface and its binder stub/proxy, as the AIDL compiler writes them.
package com.oplus.exsystemservice.removableapp.aidl;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemovableApp extends IInterface {
    String DESCRIPTOR = "com.oplus.exsystemservice.removableapp.aidl.IRemovableApp";

    /** Asks the system to restore (re-install) a removed pre-installed app; the client hears the result. */
    void restoreRemovableApp(String packageName, IRemovableAppClient client, Bundle extras) throws RemoteException;

    abstract class Stub extends Binder implements IRemovableApp {
        static final int TRANSACTION_restoreRemovableApp = IBinder.FIRST_CALL_TRANSACTION;
        /** This service's binder descriptor: the safecenter stand-in passes its own. */
        private final String descriptor;

        public Stub() {
            this(DESCRIPTOR);
        }

        protected Stub(String descriptor) {
            this.descriptor = descriptor;
            attachInterface(this, descriptor);
        }

        public static IRemovableApp asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemovableApp) {
                return (IRemovableApp) local;
            }
            return new Proxy(obj, DESCRIPTOR);
        }

        /** The caller's callback binder as this service's client type. */
        protected IRemovableAppClient asClient(IBinder binder) {
            return IRemovableAppClient.Stub.asInterface(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_restoreRemovableApp) {
                data.enforceInterface(descriptor);
                String packageName = data.readString();
                IRemovableAppClient client = asClient(data.readStrongBinder());
                Bundle extras = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                restoreRemovableApp(packageName, client, extras);
                if (reply != null) {
                    reply.writeNoException();
                }
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        protected static class Proxy implements IRemovableApp {
            private final IBinder remote;
            private final String descriptor;

            protected Proxy(IBinder remote, String descriptor) {
                this.remote = remote;
                this.descriptor = descriptor;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void restoreRemovableApp(String packageName, IRemovableAppClient client, Bundle extras) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeString(packageName);
                    data.writeStrongBinder(client != null ? client.asBinder() : null);
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_restoreRemovableApp, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
