/*
 * Sends Binder transactions to the wrapped binder under a fixed interface descriptor. d() builds a
 * request parcel headed by that descriptor, and callers fill it and pass it to h (two-way, reply
 * discarded), f (two-way, reply returned) or t0 (one-way). Each of these three recycles the
 * request parcel, so callers must not reuse it afterwards.
 */
package com.google.android.gms.internal.base;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zaa implements IInterface {

    public final IBinder a;
    public final String b;

    public zaa(IBinder binder, String descriptor) {
        a = binder;
        b = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return a;
    }

    public final Parcel d() {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken(b);
        return data;
    }

    public final void h(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();

        try {
            a.transact(code, data, reply, 0);
            // readException rethrows any exception the remote side wrote into the reply, so remote
            // failures surface here.
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    /**
     * The caller owns the returned reply and must recycle it; on a RuntimeException the reply is
     * recycled before being rethrown.
     */
    public final Parcel f(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();

        try {
            a.transact(code, data, reply, 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    public final void t0(int code, Parcel data) {
        try {
            // Flag 1 is a one-way call, so no reply parcel is passed and nothing is read back; any
            // throwable, including RemoteException, is rethrown unchecked.
            a.transact(code, data, (Parcel) null, 1);
        } catch (Throwable t) {
            throw rethrow(t);
        } finally {
            data.recycle();
        }

    }

    // Rethrows any throwable unchecked, so checked exceptions pass through undeclared.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
