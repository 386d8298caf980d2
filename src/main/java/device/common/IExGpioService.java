/*
 * Describes a GPIO control service reached over Android Binder, along with the code that moves
 * each call across a process boundary. A client gets an IExGpioService from asInterface. In the
 * same process that is the local Stub object; otherwise it is a Proxy that writes the interface
 * token and arguments into a Parcel, calls transact with a numeric code, then reads back an
 * exception header and one int. On the serving side, onTransact reads the same values in the same
 * order, calls the subclass's implementation and writes the result. Booleans travel as ints, and
 * callbacks travel as binders wrapped by IExGpioInterruptCallback.Stub.asInterface.
 */
package device.common;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IExGpioService extends IInterface {
  int getValue(int gpioPin) throws RemoteException;
  
  boolean isEnabled() throws RemoteException;
  
  boolean registerCallback(IExGpioInterruptCallback callback) throws RemoteException;
  
  int setEdge(int gpioPin, int edge) throws RemoteException;
  
  boolean setEnabled(boolean enabled) throws RemoteException;
  
  int setInputDirection(int gpioPin, int edge) throws RemoteException;
  
  int setOutputDirection(int gpioPin, int initialValue) throws RemoteException;
  
  int setValue(int gpioPin, int value) throws RemoteException;
  
  boolean unregisterCallback(IExGpioInterruptCallback callback) throws RemoteException;
  
  /**
   * Answers every call with false, 0 or a null binder and talks to no service. An object like this
   * can be passed to Stub.setDefaultImpl so that calls the remote side does not handle still get a
   * value.
   */
  public static class Default implements IExGpioService {
    public boolean isEnabled() {
      return false;
    }
    
    public boolean setEnabled(boolean enabled) {
      return false;
    }
    
    public int setInputDirection(int gpioPin, int edge) {
      return 0;
    }
    
    public int setOutputDirection(int gpioPin, int initialValue) {
      return 0;
    }
    
    public int setValue(int gpioPin, int value) {
      return 0;
    }
    
    public int getValue(int gpioPin) {
      return 0;
    }
    
    public int setEdge(int gpioPin, int edge) {
      return 0;
    }
    
    public boolean registerCallback(IExGpioInterruptCallback callback) {
      return false;
    }
    
    public boolean unregisterCallback(IExGpioInterruptCallback callback) {
      return false;
    }
    
    public IBinder asBinder() {
      return null;
    }
  }
  
  /**
   * Subclassed by the process that owns the GPIO service: the subclass supplies the nine methods,
   * and the inherited onTransact dispatches incoming calls to them.
   */
  abstract class Stub extends Binder implements IExGpioService {
    private static final String DESCRIPTOR = "device.common.IExGpioService";
    
    /**
     * These codes are the wire contract. Each Proxy method passes its literal code to transact and
     * onTransact switches on the same numbers, so changing one side without the other sends a call
     * to the wrong method.
     */
    static final int TRANSACTION_getValue = 6;
    
    static final int TRANSACTION_isEnabled = 1;
    
    static final int TRANSACTION_registerCallback = 8;
    
    static final int TRANSACTION_setEdge = 7;
    
    static final int TRANSACTION_setEnabled = 2;
    
    static final int TRANSACTION_setInputDirection = 3;
    
    static final int TRANSACTION_setOutputDirection = 4;
    
    static final int TRANSACTION_setValue = 5;
    
    static final int TRANSACTION_unregisterCallback = 9;
    
    public static IExGpioService getDefaultImpl() {
      return Proxy.sDefaultImpl;
    }
    
    /**
     * Client-side wrapper over a remote binder; it holds no state beyond that binder and the
     * shared static fallback sDefaultImpl.
     */
    private static class Proxy implements IExGpioService {
      public static IExGpioService sDefaultImpl;
      
      private IBinder mRemote;
      
      Proxy(IBinder remote) {
        this.mRemote = remote;
      }
      
      public IBinder asBinder() {
        return this.mRemote;
      }
      
      public String getInterfaceDescriptor() {
        return "device.common.IExGpioService";
      }
      
      public boolean isEnabled() throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          boolean result;
          data.writeInterfaceToken("device.common.IExGpioService");
          IBinder remote = this.mRemote;
          boolean defaultResult = false;
          // Flags 0 makes the call synchronous, so reply is filled before transact returns. A
          // false return means the remote side did not handle code 1, and only then is the default
          // implementation consulted.
          result = remote.transact(1, data, reply, 0);
          if (!result && IExGpioService.Stub.getDefaultImpl() != null)
            return IExGpioService.Stub.getDefaultImpl().isEnabled(); 
          // readException must come first because the stub writes an exception header before the
          // result; if the service reported an exception, it is thrown here instead of the int
          // being read.
          reply.readException();
          int value = reply.readInt();
          result = defaultResult;
          // The service sends booleans as ints, so any nonzero value, not just 1, gives true and 0
          // gives false.
          if (value != 0)
            result = true; 
          return result;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public boolean setEnabled(boolean enable) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          boolean result;
          data.writeInterfaceToken("device.common.IExGpioService");
          // true is sent as 1 and false as 0, and the stub treats any nonzero int as true.
          data.writeInt(enable ? 1 : 0);
          IBinder remote = this.mRemote;
          boolean defaultResult = false;
          result = remote.transact(2, data, reply, 0);
          if (!result && IExGpioService.Stub.getDefaultImpl() != null)
            return IExGpioService.Stub.getDefaultImpl().setEnabled(enable); 
          reply.readException();
          int value = reply.readInt();
          result = defaultResult;
          if (value != 0)
            result = true; 
          return result;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public int setInputDirection(int gpioPin, int edge) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          int result;
          data.writeInterfaceToken("device.common.IExGpioService");
          // The stub reads the pin first and the second int after it, so these two writes must
          // keep this order.
          data.writeInt(gpioPin);
          data.writeInt(edge);
          boolean handled = this.mRemote.transact(3, data, reply, 0);
          if (!handled && IExGpioService.Stub.getDefaultImpl() != null) {
            result = IExGpioService.Stub.getDefaultImpl().setInputDirection(gpioPin, edge);
            return result;
          } 
          reply.readException();
          result = reply.readInt();
          return result;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public int setOutputDirection(int gpioPin, int initialValue) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          int result;
          data.writeInterfaceToken("device.common.IExGpioService");
          data.writeInt(gpioPin);
          data.writeInt(initialValue);
          boolean handled = this.mRemote.transact(4, data, reply, 0);
          if (!handled && IExGpioService.Stub.getDefaultImpl() != null) {
            result = IExGpioService.Stub.getDefaultImpl().setOutputDirection(gpioPin, initialValue);
            return result;
          } 
          reply.readException();
          result = reply.readInt();
          return result;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public int setValue(int gpioPin, int value) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          int result;
          data.writeInterfaceToken("device.common.IExGpioService");
          data.writeInt(gpioPin);
          data.writeInt(value);
          boolean handled = this.mRemote.transact(5, data, reply, 0);
          if (!handled && IExGpioService.Stub.getDefaultImpl() != null) {
            result = IExGpioService.Stub.getDefaultImpl().setValue(gpioPin, value);
            return result;
          } 
          reply.readException();
          result = reply.readInt();
          return result;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public int getValue(int gpioPin) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("device.common.IExGpioService");
          data.writeInt(gpioPin);
          boolean handled = this.mRemote.transact(6, data, reply, 0);
          if (!handled && IExGpioService.Stub.getDefaultImpl() != null)
            return IExGpioService.Stub.getDefaultImpl().getValue(gpioPin); 
          reply.readException();
          // The parameter is reused to hold the reply, so the value returned is the service's int
          // for that pin, not the pin number.
          gpioPin = reply.readInt();
          return gpioPin;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public int setEdge(int gpioPin, int edge) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          int result;
          data.writeInterfaceToken("device.common.IExGpioService");
          data.writeInt(gpioPin);
          data.writeInt(edge);
          boolean handled = this.mRemote.transact(7, data, reply, 0);
          if (!handled && IExGpioService.Stub.getDefaultImpl() != null) {
            result = IExGpioService.Stub.getDefaultImpl().setEdge(gpioPin, edge);
            return result;
          } 
          reply.readException();
          result = reply.readInt();
          return result;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public boolean registerCallback(IExGpioInterruptCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          boolean result;
          data.writeInterfaceToken("device.common.IExGpioService");
          // Only the callback's binder crosses the process. A null callback is sent as a null
          // binder, which the stub's asInterface turns back into null.
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          IBinder remote = this.mRemote;
          boolean defaultResult = false;
          result = remote.transact(8, data, reply, 0);
          if (!result && IExGpioService.Stub.getDefaultImpl() != null)
            return IExGpioService.Stub.getDefaultImpl().registerCallback(callback); 
          reply.readException();
          int value = reply.readInt();
          result = defaultResult;
          if (value != 0)
            result = true; 
          return result;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
      
      public boolean unregisterCallback(IExGpioInterruptCallback callback) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          boolean result;
          data.writeInterfaceToken("device.common.IExGpioService");
          // The stub wraps the received binder with asInterface, which builds a new Proxy for a
          // remote binder on each call. So the wrapper passed to unregisterCallback is a different
          // object from the one passed to registerCallback, even for the same callback, and their
          // asBinder() results are what links them.
          data.writeStrongBinder(callback != null ? callback.asBinder() : null);
          IBinder remote = this.mRemote;
          boolean defaultResult = false;
          result = remote.transact(9, data, reply, 0);
          if (!result && IExGpioService.Stub.getDefaultImpl() != null)
            return IExGpioService.Stub.getDefaultImpl().unregisterCallback(callback); 
          reply.readException();
          int value = reply.readInt();
          result = defaultResult;
          if (value != 0)
            result = true; 
          return result;
        } finally {
          reply.recycle();
          data.recycle();
        } 
      }
    }
    
    public Stub() {
      attachInterface(this, "device.common.IExGpioService");
    }
    
    /**
     * Returns null for a null binder. When the binder lives in this process, queryLocalInterface
     * yields the Stub itself and calls skip marshalling; otherwise every call goes through a new
     * Proxy.
     */
    public static IExGpioService asInterface(IBinder binder) {
      if (binder == null)
        return null; 
      IInterface iInterface = binder.queryLocalInterface("device.common.IExGpioService");
      if (iInterface != null && iInterface instanceof IExGpioService)
        return (IExGpioService)iInterface; 
      return new Proxy(binder);
    }
    
    /**
     * The fallback can be set only once per process: a null argument leaves it unset and returns
     * false, and any call after one that stored an object throws IllegalStateException.
     */
    public static boolean setDefaultImpl(IExGpioService impl) {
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
      // enable starts true and becomes false only when the int sent is 0, which mirrors the
      // proxy's nonzero-is-true reading.
      boolean enable = true;
      // 1598968902 is the interface descriptor query
      if (code != 1598968902)
        switch (code) {
          default:
            // Codes other than 1 to 9 and the descriptor query go to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
          case 9:
            data.enforceInterface("device.common.IExGpioService");
            // code is reused to hold the int result, 1 for true and 0 for false. enforceInterface
            // first checks that the caller wrote this interface's token.
            code = unregisterCallback(IExGpioInterruptCallback.Stub.asInterface(data.readStrongBinder())) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(code);
            return true;
          case 8:
            data.enforceInterface("device.common.IExGpioService");
            code = registerCallback(IExGpioInterruptCallback.Stub.asInterface(data.readStrongBinder())) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(code);
            return true;
          case 7:
            data.enforceInterface("device.common.IExGpioService");
            // Java evaluates arguments left to right, so the first readInt is the pin and the
            // second is the edge, matching the proxy's write order.
            code = setEdge(data.readInt(), data.readInt());
            reply.writeNoException();
            reply.writeInt(code);
            return true;
          case 6:
            data.enforceInterface("device.common.IExGpioService");
            code = getValue(data.readInt());
            reply.writeNoException();
            reply.writeInt(code);
            return true;
          case 5:
            data.enforceInterface("device.common.IExGpioService");
            code = setValue(data.readInt(), data.readInt());
            reply.writeNoException();
            reply.writeInt(code);
            return true;
          case 4:
            data.enforceInterface("device.common.IExGpioService");
            code = setOutputDirection(data.readInt(), data.readInt());
            reply.writeNoException();
            reply.writeInt(code);
            return true;
          case 3:
            data.enforceInterface("device.common.IExGpioService");
            code = setInputDirection(data.readInt(), data.readInt());
            reply.writeNoException();
            reply.writeInt(code);
            return true;
          case 2:
            data.enforceInterface("device.common.IExGpioService");
            if (data.readInt() == 0)
              enable = false; 
            code = setEnabled(enable) ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(code);
            return true;
          case 1:
            data.enforceInterface("device.common.IExGpioService");
            code = isEnabled() ? 1 : 0;
            reply.writeNoException();
            reply.writeInt(code);
            return true;
        }  
      // Reached only for the descriptor query code; the reply carries the descriptor string and no
      // exception header.
      reply.writeString("device.common.IExGpioService");
      return true;
    }
  }
}
