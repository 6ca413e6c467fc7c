/*
 * Binder interface for delivering a list of tag strings across processes. Stub is the receiving
 * side: a subclass implements onTagsReceived, and onTransact unpacks each incoming call and
 * invokes it. Proxy is the sending side: it packs the list into a Parcel and makes a blocking
 * transact call. Both sides must agree on the descriptor string and the transaction code.
 */
package com.velderel.uhf.tech;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface Uhf6BCallback extends IInterface {
    
	void onTagsReceived(List<String> tags) throws RemoteException;
	
	abstract class Stub extends Binder implements Uhf6BCallback {
		
        private static final String DESCRIPTOR = "com.velderel.uhf.tech.IUhf6BCallback";
       
        static final int TRANSACTION_onTagsReceived = IBinder.FIRST_CALL_TRANSACTION;
       
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * A null binder gives null; a binder living in this process yields the local object
         * itself, and any other binder is wrapped in a Proxy.
         */
        public static Uhf6BCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof Uhf6BCallback) {
                return (Uhf6BCallback) iin;
            }
            return new Proxy(obj);
        }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
    
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onTagsReceived: {
                    // Throws SecurityException when the interface token the sender wrote does not
                    // match DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    List<String> _arg0;
                    _arg0 = data.createStringArrayList();
                    this.onTagsReceived(_arg0);
                    reply.writeNoException();
                    return true;
                }
            }
            // Codes not listed here go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }
        
        public IBinder asBinder() {
            return this;
        }
    
    
        private static class Proxy implements Uhf6BCallback {
            
            private IBinder remote;
            Proxy(IBinder remote) {
                this.remote = remote;
            }

            public IBinder asBinder() {
                return remote;
            }
            
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }
            
            @Override
            public void onTagsReceived(List<String> tags) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeStringList(tags);
                    // Flags 0 make the call wait for the reply; readException rethrows any
                    // exception the receiver reported, and the finally block recycles both parcels
                    // even then.
                    remote.transact(Stub.TRANSACTION_onTagsReceived, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
        
    }

}
