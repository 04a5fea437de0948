/*
 * Turns each onCallback call into one binder transaction on the wrapped remote object, which waits
 * for the reply. The interface token, the int, the binder and the bundle go into a parcel in that
 * order, and the reply is checked for an exception raised on the other side.
 */
package com.google.android.gms.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Sends onCallback to a binder that is not in this process, in the order GmsCallbacksStub reads it.
 */
class GmsCallbacksProxy implements IGmsCallbacks {
    private final IBinder remote;

    GmsCallbacksProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public IBinder asBinder() {
        return remote;
    }

    @Override
    public void onCallback(int i, IBinder iBinder, Bundle bundle) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("com.google.android.gms.common.internal.IGmsCallbacks");
            parcel.writeInt(i);
            parcel.writeStrongBinder(iBinder);
            // A leading 0 or 1 flag lets a null bundle arrive as null.
            if (bundle != null) {
                parcel.writeInt(1);
                bundle.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, parcel, reply, 0);
            reply.readException();
        } finally {
            // Both parcels are recycled even when transact throws.
            reply.recycle();
            parcel.recycle();
        }
    }
}
