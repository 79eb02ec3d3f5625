// Stand-in for the system restore service's AIDL callback com.oplus.exsystemservice.removableapp.aidl.IRemovableAppClient (a system app's
// binder API, not served): the callback and its binder stub/proxy, as the AIDL compiler writes them.
package com.oplus.exsystemservice.removableapp.aidl;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IRemovableAppClient extends IInterface {
    String DESCRIPTOR = "com.oplus.exsystemservice.removableapp.aidl.IRemovableAppClient";

    /** The restore's result for a package. */
    void onRestoreFinished(int resultCode, String packageName, Intent data) throws RemoteException;

    abstract class Stub extends Binder implements IRemovableAppClient {
        static final int TRANSACTION_onRestoreFinished = IBinder.FIRST_CALL_TRANSACTION;
        /** This callback's binder descriptor: the safecenter stand-in passes its own. */
        private final String descriptor;

        public Stub() {
            this(DESCRIPTOR);
        }

        protected Stub(String descriptor) {
            this.descriptor = descriptor;
            attachInterface(this, descriptor);
        }

        public static IRemovableAppClient asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IRemovableAppClient) {
                return (IRemovableAppClient) local;
            }
            return new Proxy(obj, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onRestoreFinished) {
                data.enforceInterface(descriptor);
                int resultCode = data.readInt();
                String packageName = data.readString();
                Intent intent = data.readInt() != 0 ? Intent.CREATOR.createFromParcel(data) : null;
                onRestoreFinished(resultCode, packageName, intent);
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        protected static class Proxy implements IRemovableAppClient {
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
            public void onRestoreFinished(int resultCode, String packageName, Intent intent) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(descriptor);
                    data.writeInt(resultCode);
                    data.writeString(packageName);
                    if (intent != null) {
                        data.writeInt(1);
                        intent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    remote.transact(TRANSACTION_onRestoreFinished, data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }
}
