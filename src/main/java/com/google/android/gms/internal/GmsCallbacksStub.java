/*
 * Server-side Binder stub for the IGmsCallbacks interface: it receives incoming transactions,
 * unpacks their arguments and hands them to onCallback. The constructor registers this object
 * under the interface descriptor, which lets asInterface give back the object itself when the
 * caller is in the same process. Otherwise asInterface wraps the binder in a GmsCallbacksProxy.
 */
package com.google.android.gms.internal;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class GmsCallbacksStub extends Binder implements IGmsCallbacks {

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case FIRST_CALL_TRANSACTION:
                data.enforceInterface("com.google.android.gms.common.internal.IGmsCallbacks");
                // The call carries three values in this order: an int, a binder, and then an int
                // flag; a nonzero flag means a Bundle follows, and zero gives null.
                onCallback(data.readInt(), data.readStrongBinder(), data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            case INTERFACE_TRANSACTION:
                reply.writeString("com.google.android.gms.common.internal.IGmsCallbacks");
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    public GmsCallbacksStub() {
        // Without this registration, queryLocalInterface would return null, and even local callers
        // would go through a proxy.
        attachInterface(this, "com.google.android.gms.common.internal.IGmsCallbacks");
    }

    public static IGmsCallbacks asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IGmsCallbacks");
        // A local object of the wrong type is treated like a remote binder and wrapped.
        return (queryLocalInterface == null || !(queryLocalInterface instanceof IGmsCallbacks)) ? new GmsCallbacksProxy(iBinder) : (IGmsCallbacks) queryLocalInterface;
    }
}
