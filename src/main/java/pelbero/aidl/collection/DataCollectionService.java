/*
 * Defines the client side of a Binder interface to a data collection service. asInterface turns an
 * IBinder into a DataCollectionService, and the private proxy packs each method call into a Parcel
 * transaction on the remote binder. Listeners are sent as their own binders, so the receiving side
 * gets an object it can transact on. Transaction codes are 1 for sendCommand, 2 for
 * unregisterListener and 3 for registerListener, and the receiving side must use the same
 * numbering.
 */
package pelbero.aidl.collection;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;


public interface DataCollectionService extends IInterface {
    public void registerListener(DataCollectionListener listener) throws RemoteException;
    public String sendCommand(String message) throws RemoteException;
    public void unregisterListener(DataCollectionListener listener) throws RemoteException;
    public abstract static class DataCollectionServiceStub extends Binder implements DataCollectionService {
        /**
         * Returns null for a null binder. If the binder lives in this process and implements the
         * interface, the local object comes back itself. Otherwise the result is a new proxy that
         * sends every call across the binder.
         */
        public static DataCollectionService asInterface(IBinder obj) {
            if (obj == null)
                return null;
            IInterface iface = obj.queryLocalInterface("com.intermec.datacollectionservice.IDataCollectionService");
            if (iface != null && iface instanceof DataCollectionService)
                return (DataCollectionService)iface;
            return new DataCollectionServiceProxy(obj);
        }

        // Aidl interface proxy to interact  DataCollectionService
        private static class DataCollectionServiceProxy implements DataCollectionService {
            private IBinder mRemote;
            DataCollectionServiceProxy(IBinder remote) {
                mRemote = remote;
            }
            public IBinder asBinder() {
                return mRemote;
            }
            @Override
            public void registerListener(DataCollectionListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.intermec.datacollectionservice.IDataCollectionService");
                    // A null listener is written as a null binder instead of throwing a
                    // NullPointerException; unregisterListener does the same.
                    _data.writeStrongBinder(((null != listener) ? (listener.asBinder()) : null));
                    // Flags 0 makes a blocking two-way call, and readException then rethrows any
                    // exception the service wrote into the reply.
                    mRemote.transact(3, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels come from a shared pool and go back to it in finally, even when
                    // transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * @param message 发送到cmd的消息
             * @return the reply string read from the service
             * @throws RemoteException
             */
            @Override
            public String sendCommand(String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken("com.intermec.datacollectionservice.IDataCollectionService");
                    _data.writeString(message);
                    mRemote.transact(1, _data, _reply, 0);
                    _reply.readException();
                    // The result string is read only after readException, because the reply holds
                    // the exception status first and the result after it.
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
            @Override
            public void unregisterListener(DataCollectionListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken("com.intermec.datacollectionservice.IDataCollectionService");
                    _data.writeStrongBinder(((null != listener) ? (listener.asBinder()) : null));
                    mRemote.transact(2, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }

}
