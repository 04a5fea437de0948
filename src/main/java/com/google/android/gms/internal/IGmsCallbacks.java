package com.google.android.gms.internal;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The callback interface that GmsCallbacksStub receives and GmsCallbacksProxy sends.
 */
public interface IGmsCallbacks extends IInterface {
    /**
     * The bundle arrives as null when the sender passed none.
     */
    void onCallback(int i, IBinder iBinder, Bundle bundle) throws RemoteException;
}
