/*
 * Binds to the remap service in another package and forwards get, set, clear and shortcut requests
 * to it through the IRemapAPI binder proxy. The constructor starts the bind, and the connection
 * callback stores the proxy under mLock before telling the listener that it is ready. Until that
 * callback runs, and again after a disconnect or dispose, the proxy is null and every request only
 * logs and returns. The remote calls, the connection callbacks and dispose's unbind all run under
 * mLock, so the proxy cannot be replaced partway through a call.
 */
package com.mellerix.bhtsdk.keyremap;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.mellerix.keyremap.IRemapAPI;

public class KeyRemapInvoker
{
    public static final int CLEAR_KEY_MODE =	2;
    private static final int SET_KEY_MODE =		0;
    private static final int GET_KEY_MODE =		1;

    private KeyRemapLibrary.KeyRemapListener mKeyRemapListener;
    private Context mContext;
    /**
     * Set to null when the bind fails or after dispose, and dispose checks it to avoid unbinding
     * twice.
     */
    private ServiceConnection mConnection = new RemapServiceConnection();
    /**
     * Null before connection, after disconnection and after dispose, and each request method
     * checks it inside the lock.
     */
    private IRemapAPI mIRemapAPI = null;
    /**
     * Guards mIRemapAPI, mConnection and mContext across the binder callbacks and the caller's
     * threads.
     */
    private final Object mLock = new Object();

    private class RemapServiceConnection implements ServiceConnection
    {
        public void onServiceConnected(ComponentName className, IBinder service)
        {
            synchronized (mLock)
            {
                // asInterface wraps the raw binder in the interface proxy that the request methods
                // call.
                mIRemapAPI = IRemapAPI.Stub.asInterface(service);
            }
            // Runs after the proxy is stored, so a listener that calls back into getRemap or
            // setRemap finds it set.
            onConnected();
            Log.d("KeyRemapInvoker","onServiceConnected()");
        }

        public void onServiceDisconnected(ComponentName className)
        {
            synchronized (mLock)
            {
                // Requests after this point only log until the service connects again.
                mIRemapAPI = null;
            }
            Log.d("KeyRemapInvoker","onServiceDisconnected()");
        }
    }

    public KeyRemapInvoker(Context context, KeyRemapLibrary.KeyRemapListener listener)
    {
        mContext = context;
        mKeyRemapListener = listener;

        // An action named after the interface plus an explicit component targets exactly that
        // service class in that package.
        Intent bindIntent = new Intent(IRemapAPI.class.getName());
        bindIntent.setComponent(new ComponentName("com.mellerix.keyremap", "com.mellerix.keyremap.RemapService"));
        // BIND_AUTO_CREATE starts the service if it is not running, and the proxy arrives later
        // through RemapServiceConnection.
        boolean bindResult = mContext.bindService(bindIntent, mConnection, Context.BIND_AUTO_CREATE);
        if( bindResult == false)
        {
            mContext.unbindService(mConnection);
            mConnection = null;
        }
    }

    /**
     * Signals the listener that requests will now reach the service.
     */
    private void onConnected()
    {
        synchronized (mLock)
        {
            if( mKeyRemapListener != null )
            {
                mKeyRemapListener.onKeyRemapCreated();
            }
        }
    }

    /**
     * Repeat calls do nothing because mContext is already null, and clearing the listener stops a
     * late connection callback from notifying anyone.
     */
    public void dispose()
    {
        synchronized (mLock)
        {
            if (mContext != null)
            {
                if (mConnection != null)
                {
                    mContext.unbindService(mConnection);
                    mConnection = null;
                    mIRemapAPI = null;
                }
                mContext = null;
            }
        }
        mKeyRemapListener = null;
    }

    /**
     * Returns null when not connected or on RemoteException. Otherwise, status "Key" returns the
     * mapped key name, or "NONE" if it is empty, and status "Shortcut" with a shortcut string
     * containing "TITLE=My%20App;" returns "Shortcut - My App". Any other status is returned
     * unchanged.
     */
    public String getRemap(int keycode)
    {
        String Mapping = null;
        synchronized (mLock) {
            if (mIRemapAPI != null) {
                try {
                    Mapping = mIRemapAPI.getStatus(keycode);
                    if (Mapping.equals("Key")) {
                        Mapping = mIRemapAPI.getKey(keycode);
                        if (Mapping.equals("")) Mapping = "NONE";
                    } else if (Mapping.equals("Shortcut")) {
                        String Shortcut = mIRemapAPI.getShortcut(keycode);
                        int titleidx = Shortcut.indexOf("TITLE=");
                        if (titleidx != -1) {
                            // Adding 6 skips the six characters of "TITLE=" so only the value
                            // remains.
                            String title_str = Shortcut.substring(titleidx + 6);
                            int lineend = title_str.indexOf(";");
                            // Without a terminating ';', or with an empty title, the result stays
                            // just "Shortcut".
                            if (lineend != -1) {
                                title_str = title_str.substring(0, lineend);
                                // Only "%20" is turned back into a space, and other escapes stay
                                // as they are.
                                title_str = title_str.replace("%20", " ");
                                if (title_str.equals("") == false) {
                                    Mapping = Mapping + " - " + title_str;
                                }
                            }
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d("KeyRemapInvoker", "GetRemap() : mIRemapAPI = null");
            }
        }
        return Mapping;
    }

    /**
     * Forwards without validation, because KeyRemapLibrary checks keycode and keyname beforehand.
     */
    public void setRemap(int keycode, String keyname)
    {
        synchronized (mLock) {
            if (mIRemapAPI != null) {
                try {
                    mIRemapAPI.setKey(keycode, keyname);

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d("KeyRemapInvoker", "SetRemap() : mIRemapAPI = null");
            }
        }
    }
    /**
     * Removes whatever remap the service holds for this key.
     */
    public void clearRemap(int keycode)
    {
        synchronized (mLock) {
            if (mIRemapAPI != null) {
                try {
                    mIRemapAPI.clear(keycode);

                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d("KeyRemapInvoker", "ClearRemap() : mIRemapAPI = null");
            }
        }
    }
    /**
     * Passes the title through unchanged to the service.
     */
    public void setRemapShortcut(int keycode, String title)
    {
        synchronized (mLock) {
            if (mIRemapAPI != null) {
                try {
                    mIRemapAPI.setShortcut(keycode, title);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } else {
                Log.d("KeyRemapInvoker", "setRemapShortcut() : mIRemapAPI = null");
            }
        }
    }

}
