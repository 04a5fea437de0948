/*
 * Robolectric tests of the binder callback pair. A proxy wrapped around a recording stub shows
 * each call arriving with its arguments. asInterface is checked on the stub itself, on a foreign
 * binder and on null, and the stub is checked to answer the descriptor query.
 */
package com.google.android.gms.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GmsCallbacksStubTest {

    /**
     * Keeps each received call as an array of its three arguments, in arrival order.
     */
    static class RecordingStub extends GmsCallbacksStub {
        final List<Object[]> calls = new ArrayList<Object[]>();

        @Override
        public void onCallback(int i, IBinder iBinder, Bundle bundle) {
            calls.add(new Object[] {i, iBinder, bundle});
        }
    }

    @Test
    public void proxyCallReachesStubThroughTransaction() throws Exception {
        RecordingStub stub = new RecordingStub();
        assertSame(stub, GmsCallbacksStub.asInterface(stub));

        // The proxy wraps the stub itself, so its transact reaches the stub's dispatch in this
        // process and both the writing and the reading of the parcel are exercised.
        IGmsCallbacks proxy = new GmsCallbacksProxy(stub);
        Binder token = new Binder();
        Bundle bundle = new Bundle();
        bundle.putString("key", "value");
        proxy.onCallback(7, token, bundle);
        // The second call checks that a null bundle comes back as null rather than as an empty
        // bundle.
        proxy.onCallback(8, token, null);

        assertEquals(2, stub.calls.size());
        assertEquals(7, stub.calls.get(0)[0]);
        assertSame(token, stub.calls.get(0)[1]);
        assertEquals("value", ((Bundle) stub.calls.get(0)[2]).getString("key"));
        assertEquals(8, stub.calls.get(1)[0]);
        assertNull(stub.calls.get(1)[2]);
    }

    @Test
    public void otherBinderGetsProxyAndDescriptorQueryAnswers() throws Exception {
        assertTrue(GmsCallbacksStub.asInterface(new Binder()) instanceof GmsCallbacksProxy);
        assertNull(GmsCallbacksStub.asInterface(null));

        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        new RecordingStub().transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0);
        // Writing left the reply's position at its end, so it is rewound to 0 before readString
        // can see the descriptor.
        reply.setDataPosition(0);
        assertEquals("com.google.android.gms.common.internal.IGmsCallbacks", reply.readString());
    }
}
