/*
 * Lets a remote process call back into this one over Binder. The stub registers itself under its
 * interface descriptor and turns transaction code 1, carrying one string, into a call to
 * onCollected, which a subclass implements.
 */
package pelbero.aidl.collection;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface DataCollectionListener extends IInterface {
    void onCollected(String data);
    public abstract static class DataListenerStub extends Binder implements DataCollectionListener {
        public DataListenerStub() {
            // Attaching the descriptor lets queryLocalInterface return this object directly to
            // callers in the same process.
            attachInterface(this, "com.intermec.datacollectionservice.IDataCollectionListener");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString("com.intermec.datacollectionservice.IDataCollectionListener");
                    return true;

                case 1:
                    // enforceInterface checks the token the caller wrote with writeInterfaceToken,
                    // so a parcel meant for another interface is rejected.
                    data.enforceInterface("com.intermec.datacollectionservice.IDataCollectionListener");
                    String arg0 = data.readString();
                    this.onCollected(arg0);
                    reply.writeNoException();
                    return true;
            }
            return super.onTransact(code, data, reply, flags);
        }


    }
}
