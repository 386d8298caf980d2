/*
 * Describes a one-method callback that a service uses to report a changed int value, along with
 * the Binder glue that carries it between processes. A Proxy writes the interface token and the
 * value into a Parcel and sends them one-way. The receiving Stub checks the token, reads the int
 * and calls the subclass's onChanged.
 */
package device.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IExGpioInterruptCallback extends IInterface {
  void onChanged(int value) throws RemoteException;
  
  public static class Default implements IExGpioInterruptCallback {
    public void onChanged(int value) {}
    
    public IBinder asBinder() {
      return null;
    }
  }
  
  abstract class Stub extends Binder implements IExGpioInterruptCallback {
    private static final String DESCRIPTOR = "device.common.IExGpioInterruptCallback";
    
    static final int TRANSACTION_onChanged = 1;

    public static IExGpioInterruptCallback getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
    
    private static class Proxy implements IExGpioInterruptCallback {
      public static IExGpioInterruptCallback sDefaultImpl;
      
      private IBinder mRemote;
      
      Proxy(IBinder remote) {
        this.mRemote = remote;
      }
      
      public IBinder asBinder() {
        return this.mRemote;
      }
      
      public String getInterfaceDescriptor() {
        return "device.common.IExGpioInterruptCallback";
      }
      
      public void onChanged(int value) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
          parcel.writeInterfaceToken("device.common.IExGpioInterruptCallback");
          parcel.writeInt(value);
          // Flag 1 is Binder's one-way flag and no reply Parcel is given, so the caller does not
          // wait and nothing comes back. If transact returns false, the call falls back to the
          // default implementation when one is set.
          boolean handled = this.mRemote.transact(1, parcel, (Parcel)null, 1);
          if (!handled && Stub.getDefaultImpl() != null) {
            Stub.getDefaultImpl().onChanged(value);
            return;
          } 
          return;
        } finally {
          parcel.recycle();
        } 
      }
    }
    
    public Stub() {
      attachInterface(this, "device.common.IExGpioInterruptCallback");
    }
    
    public static IExGpioInterruptCallback asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      // In the callback's own process this finds the Stub itself; otherwise a new Proxy wraps the
      // binder on each call.
      IInterface iInterface = binder.queryLocalInterface("device.common.IExGpioInterruptCallback");
      if (iInterface != null && iInterface instanceof IExGpioInterruptCallback)
        return (IExGpioInterruptCallback)iInterface; 
      return new Proxy(binder);
    }
    
    /**
     * The fallback is stored only once: a null argument returns false and stores nothing, and any
     * call after a successful one throws.
     */
    public static boolean setDefaultImpl(IExGpioInterruptCallback impl) {
      if (Proxy.sDefaultImpl == null) {
        if (impl != null) {
          Proxy.sDefaultImpl = impl;
          return true;
        } 
        return false;
      } 
      throw new IllegalStateException("setDefaultImpl() called twice");
    }
    
    public IBinder asBinder() {
      return this;
    }
    
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
      if (code != 1) {
        // 1598968902 is the interface descriptor query
        if (code != 1598968902)
          return super.onTransact(code, data, reply, flags); 
        reply.writeString("device.common.IExGpioInterruptCallback");
        return true;
      } 
      // Fails if the token written by the proxy does not match this descriptor, and it runs before
      // the int is read.
      data.enforceInterface("device.common.IExGpioInterruptCallback");
      onChanged(data.readInt());
      return true;
    }
  }
}
