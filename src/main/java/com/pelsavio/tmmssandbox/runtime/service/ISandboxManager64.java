/*
 * Declares a Binder interface with two calls, copyPackage and kill, plus the Stub and Proxy pair
 * that carries them between processes. Callers obtain an ISandboxManager64 through
 * Stub.asInterface, which returns the local Stub when the binder lives in the same process and
 * otherwise wraps it in a Proxy. The Proxy writes arguments into a Parcel, and Stub.onTransact
 * reads them back in the same order before calling the implementation. Both sides share the field
 * order and transaction codes, and these must match.
 */
package com.pelsavio.tmmssandbox.runtime.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ISandboxManager64 extends IInterface {
	public void kill(int pid) throws RemoteException;
	public int copyPackage(String srcPath, String dstFilename, boolean clearOld, boolean setExecutable) throws RemoteException;

	public static abstract class Stub extends Binder implements ISandboxManager64 {
		private static final String DESCRIPTOR = "com.pelsavio.tmmssandbox.runtime.service.ISandboxManager64";
		/**
		 * Codes are offsets from FIRST_CALL_TRANSACTION. If one side changes a code and the other
		 * does not, calls reach the wrong method.
		 */
		static final int TRANSACTION_copyPackage = (IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_kill = (IBinder.FIRST_CALL_TRANSACTION + 1);

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ISandboxManager64 asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// queryLocalInterface returns non-null only for a binder created in this process, so
			// callers in the same process skip Parcel marshalling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof ISandboxManager64) {
				return (ISandboxManager64) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			case INTERFACE_TRANSACTION: {
				// Replying with the descriptor lets a remote caller check which interface the
				// binder implements.
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_copyPackage: {
				data.enforceInterface(DESCRIPTOR);
				String _arg0 = data.readString();
				String _arg1 = data.readString();
				// Booleans travel as ints: the Proxy writes 1 or 0, and any nonzero value reads
				// back as true.
				boolean _arg2 = (0 != data.readInt());
				boolean _arg3 = (0 != data.readInt());
				int _result = copyPackage(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				reply.writeInt(_result);
				break;
			}
			case TRANSACTION_kill: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0 = data.readInt();
				kill(_arg0);
				reply.writeNoException();
				break;
			}
			default: {
				return super.onTransact(code, data, reply, flags);
			}
			}
			return true;
		}

		private static class Proxy implements ISandboxManager64 {
			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			@Override
			public int copyPackage(String srcPath, String dstFilename, boolean clearOld, boolean setExecutable) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(srcPath);
					_data.writeString(dstFilename);
					_data.writeInt(clearOld ? 1 : 0);
					_data.writeInt(setExecutable ? 1 : 0);
					mRemote.transact(TRANSACTION_copyPackage, _data, _reply, 0);
					// readException rethrows an exception that the remote side reported, before
					// the result is read.
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			@Override
			public void kill(int pid) throws RemoteException {
				Parcel _data = Parcel.obtain();
				Parcel _reply = Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(pid);
					mRemote.transact(TRANSACTION_kill, _data, _reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}
	}
}
