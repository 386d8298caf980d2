/*
 * Provides one process-wide logger, created lazily by either getLogger overload with no
 * synchronization. The logger names passed in are ignored. The reader reference is static and is
 * replaced by getLogger(name, reader) and by setRFIDReader. Messages go to android Log.d, and
 * which ones are written depends on the debug flag set through EnableDebugLogs. The per-key ON/OFF
 * settings live in logmap.
 */
package com.zebra.rfid.api3;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.MemoryHandler;

public class IRFIDLogger {
    static IRFIDReader mConnectedReader;
    private boolean mRealTimeLoggerState = false;
    private static IRFIDLogger mLogger;
    /**
     * Replaces the static reader on every call, even when the logger already exists.
     */
    public static IRFIDLogger getLogger(String loggerName, IRFIDReader luidName){
        mConnectedReader = luidName;
        if (mLogger == null)
            mLogger = new IRFIDLogger();
        return mLogger;
    }

    public static IRFIDLogger getLogger(String loggerName){
        if (mLogger == null)
            mLogger = new IRFIDLogger();
        return mLogger;
    }
    private static IRFIDLogger rfidLogger;
    public boolean mDebugLoggerState = false;
    public boolean mBufferedLogState = false;
    public void  addHandler(MemoryHandler bufferedMemLogger){};
    public void setLevel(Level logLevel){}
    private boolean loggerstatus;
    private Map<String, String> logmap = new HashMap<>();
    public void setRfidReaderLog (String s, boolean logstatus){

    }
    /**
     * Has the same effect as assigning logstatus to EnableDebugLog directly.
     */
    public void EnableDebugLogs (boolean logstatus){
       if (logstatus ==true){
           EnableDebugLog =true;
       }else {
           EnableDebugLog =false;
       }
    }
    public void getRfidReaderLogs(String luidName, boolean status){

    }

    private boolean EnableDebugLog =false;
    public void setRFIDReader(){}
    public void setRFIDReader(IRFIDReader reader) {
        mConnectedReader = reader;
    }
    /**
     * Stores "ON" or "OFF" for the key, overwriting any earlier value, and returns true on every
     * path.
     */
    public boolean setLogConfig(String configKey, boolean enable) {
        if(logmap != null ) {
            if (enable) {
                logmap.put(configKey, "ON");
            } else {
                logmap.put(configKey, "OFF");
            }
        }else{
            return true;
        }
        return true;
    }
    /**
     * A WARNING is written under IRFIDError whatever the debug flag is. INFO is written only while
     * debug logging is enabled, and all other levels and null messages are dropped.
     */
    public void log(Level l, String msg)
    {
        if (msg!=null) {
            if (EnableDebugLog == true) {
                if (l == Level.INFO) {
                    Log.d("IRFIDinfo", msg);
                }

            }
            if (l == Level.WARNING) {
                Log.d("IRFIDError", msg);
            }
        }
    }

    /**
     * Ignores the level and the exception, and writes msg only while debug logging is on.
     */
    public void log(Level l, String msg,Exception e)
    {
       if(EnableDebugLog == true ) {
          Log.d ("123RFID",  msg);
       }
    }
    public void log(Level l, String classMethodName, String exceptionName)
    {
        if(EnableDebugLog == true ) {
            Log.d ("123RFID",  classMethodName);
        }
    }
    /**
     * A key that was never set reports "OFF", the same as a key that was explicitly disabled.
     */
    public String getLogConfig(String configKey) {
        if(logmap != null && logmap.containsKey(configKey)) {
            return logmap.get(configKey);
        }
        return "OFF";
    }
}
