/*
 * Binder interface with a single call that sends a Bundle across processes and gets a Bundle back.
 * Stub is the receiving side: onTransact checks the interface token, reads the optional Bundle,
 * calls onCallback and writes the result. Proxy is the sending side that asInterface builds for a
 * remote binder; it writes the same layout and reads the reply. Both sides encode a nullable
 * Bundle as an int flag, 1 for present and 0 for null, followed by the Bundle. The two layouts
 * must therefore change together.
 */
package com.pelsavio.tmmssandbox.pm;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * AIDL interface to handle callback from sandboxed application
 */
public interface IApplicationCallback extends IInterface {

    /**
     * Handle callback from sandboxed application
     *
     * @param input     input data
     * @return          output data
     * @throws RemoteException
     */
    Bundle onCallback(Bundle input) throws RemoteException;

    public static abstract class Stub extends Binder implements IApplicationCallback {
        /**
         * Code that Proxy sends and Stub dispatches on; both sides must use the same value.
         */
        final static int TRANSACTION_onCallback = 1;

        private static final java.lang.String DESCRIPTOR = "com.pelsavio.tmmssandbox.pm.IApplicationCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder and the local object when the binder lives in this
         * process. Otherwise it returns a Proxy that marshals each call.
         */
        public static IApplicationCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iface = obj.queryLocalInterface(DESCRIPTOR);
            if (iface != null && (iface instanceof IApplicationCallback)) {
                return (IApplicationCallback) iface;
            }
            return new IApplicationCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true for the codes it handles; unknown codes go to Binder's default handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    Bundle inputData = null;
                    // A flag of 0 means the caller passed null, so onCallback receives null.
                    if (data.readInt() != 0) {
                        inputData = Bundle.CREATOR.createFromParcel(data);
                    }
                    Bundle outputData = onCallback(inputData);
                    // The no-exception status is written before the result because Proxy reads it
                    // first through readException.
                    reply.writeNoException();
                    if (outputData != null) {
                        reply.writeInt(1);
                        outputData.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client side, holding the remote binder and sending each call through transact.
         */
        private static class Proxy implements IApplicationCallback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public Bundle onCallback(Bundle input) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                Bundle output;
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (input != null) {
                        data.writeInt(1);
                        input.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes this a blocking call that waits for the reply.
                    mRemote.transact(Stub.TRANSACTION_onCallback, data, reply, 0);
                    reply.readException();
                    if (0 != reply.readInt()) {
                        output = Bundle.CREATOR.createFromParcel(reply);
                    } else {
                        output = null;
                    }
                    return output;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
