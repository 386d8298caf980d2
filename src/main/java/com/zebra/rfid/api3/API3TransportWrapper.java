/*
 * Holds one process-wide active reader transport and forwards most calls to it through static
 * methods. AssignMethods picks the active transport by name, creating each kind once by reflection
 * in initTransport and caching it in its own static field, so later selections reuse the same
 * instance. All state is static and shared, so the last AssignMethods call decides which transport
 * every later call reaches. Methods without a null check throw NullPointerException if called
 * before a transport is assigned; the checked ones, such as beep and DeInit, do nothing instead.
 */
package com.zebra.rfid.api3;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.BlockingQueue;

import org.json.JSONObject;

class API3TransportWrapper {
    private static final String TAG = "RFIDAPI3TPwrap";

    private static Context mContext = null;
    /**
     * One cached instance per transport kind; API3Transport points at whichever of them
     * AssignMethods chose last, and is null until then.
     */
    private static TransportAbstract API3Transport = null,API3TransportBT=null,API3TransportSerial=null, API3TransportLLRP=null;
    private static TransportAbstract API3TransportUsbSerial=null;
    private static TransportAbstract API3TransportNGEUSB=null;

    private static TransportAbstract API3TransportNGE=null;
    private static TransportAbstract API3TransportZIOTC=null;

    public API3TransportWrapper() {}

    /**
     * No null check: a transport must already be chosen through AssignMethods.
     */
    public static void SecureConnection(boolean secure) {
        API3Transport.SecureConnection(secure);
    }

    /**
     * Null-checked, so calling this before any transport is chosen does nothing instead of
     * throwing.
     */
    protected static void SetLedBlinkEnable(boolean enable) {
        if (API3Transport!=null)
            API3Transport.SetLedBlinkEnable(enable);
    }

    protected static String ReadData() {
        return null;
    }

    protected static boolean WriteData(String data) throws IOException {
        API3Transport.WriteData(data);
        return false;
    }

    @SuppressLint("LongLogTag")
    public static void SetQueue(BlockingQueue<String> serverQueue) {
        API3Transport.SetQueue(serverQueue);
    }

    /**
     * Each recognised name has its own cache field: the first selection builds the instance with
     * initTransport and later ones reuse it, so state held inside a transport survives switching
     * away and back. An unrecognised name leaves the active transport unchanged.
     */
    protected static void AssignMethods (String transport){

        // Selection happens only when the java.vendor property names the Android runtime; on any
        // other runtime this method changes nothing.
        if ((System.getProperty("java.vendor").compareTo("The Android Project") == 0)) {
            if (transport.equals("BLUETOOTH")) {
                // The chained assignment stores the new instance both in the cache and as the
                // active transport; if initTransport returned null, both stay null and the next
                // call tries creation again.
                if (API3TransportBT == null)
                    API3Transport = API3TransportBT = initTransport(transport);
                else
                    API3Transport = API3TransportBT;


            } else if (transport.equals("SERVICE_USB")) {
                if (API3TransportUsbSerial == null)
                    API3Transport =  API3TransportUsbSerial = initTransport(transport);
                else
                    API3Transport = API3TransportUsbSerial;



            } else if (transport.equals("SERVICE_SERIAL")) {
                if (API3TransportSerial == null)
                    API3Transport =API3TransportSerial=  initTransport(transport);
                else
                    API3Transport = API3TransportSerial;


            } else if(transport.equals("FX")) {
                if(API3TransportLLRP == null)
                    API3Transport=API3TransportLLRP = initTransport(transport);
                else
                    API3Transport=API3TransportLLRP;


            } else if(transport.equals("RE_SERIAL")) {
                if(API3TransportNGE == null)
                    API3Transport=API3TransportNGE = initTransport(transport);
                else
                    API3Transport=API3TransportNGE;

            } else if(transport.equals("RE_USB")) {
                if(API3TransportNGEUSB == null)
                    API3Transport=API3TransportNGEUSB = initTransport(transport);
                else
                    API3Transport=API3TransportNGEUSB;

            } else if(transport.equals("ZIOTC")) {
                if (API3TransportZIOTC==null) {
                    API3Transport=API3TransportZIOTC= initTransport(transport);
                }else
                    API3Transport=API3TransportZIOTC;
            }
        }

    }


    /**
     * Maps a transport name to its concrete class and builds it through its no-argument
     * constructor by reflection. A SecurityException yields null; the other reflection failures
     * are rethrown as RuntimeException.
     */
    private static TransportAbstract initTransport(String transport){
        Class<? extends TransportAbstract> clTransport = null;
        try {
            // Reading the static LOGGER forces the transport class to be initialized
            if (transport.equals("BLUETOOTH")) {
                clTransport = TransportBT.class;
                IRFIDLogger LOGGER = TransportBT.LOGGER;
                if (clTransport == null) {
                    return null;
                }
            } else if(transport.equals("SERVICE_USB")){
                clTransport = TransportUsbSerial.class;
                IRFIDLogger LOGGER = TransportUsbSerial.LOGGER;
                if(clTransport ==null){
                    return null;
                }
            }else if(transport.equals("ZIOTC")){
                clTransport = TransportZIOTC.class;
                IRFIDLogger LOGGER = TransportZIOTC.LOGGER;
                if(clTransport ==null){
                    return null;
                }
            }else if(transport.equals("SERVICE_SERIAL")) {
                clTransport = TransportSerial.class;
                IRFIDLogger LOGGER = TransportSerial.LOGGER;
                if (clTransport == null) {
                    return null;
                }
            } else if(transport.equals("FX")) {
                clTransport = TransportFX.class;
                IRFIDLogger LOGGER = TransportFX.LOGGER;
                if (clTransport == null) {
                    return null;
                }
            } else if(transport.equals("RE_SERIAL")) {
                // This branch and RE_USB read no LOGGER field, so these classes are first
                // initialized when newInstance runs.
                clTransport = TransportNGE.class;
                {
                    if (clTransport == null) {
                        return null;
                    }
                }
            }
            else if(transport.equals("RE_USB")) {
                clTransport = TransportUSBNGE.class;
                {
                    if (clTransport == null) {
                        return null;
                    }
                }
            }

            // getDeclaredConstructor also finds a non-public constructor; if it cannot be reached,
            // newInstance throws the IllegalAccessException handled below.
            Constructor<? extends TransportAbstract> defaultConstructor = clTransport.getDeclaredConstructor();

            return  defaultConstructor.newInstance();
        } catch (SecurityException e) {
            return null;
        } catch (java.lang.reflect.InvocationTargetException e) {
            // Passes on the exception thrown inside the transport constructor as the cause, rather
            // than the reflection wrapper.
            throw new RuntimeException("Error while instantiating Transport class ", e.getCause());
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("No default constructor found for Transport class ", e);
        } catch (java.lang.InstantiationException e) {
            throw new RuntimeException("Error while instantiating Transport class ", e);
        } catch (java.lang.IllegalAccessException e) {
            throw new RuntimeException("Illegal access while instantiating Transport class ", e);
        }
    }
    /**
     * Returns the transport's list reference as it is, with no null check on the active transport.
     */
    public static ArrayList<String> GetAvailableReader() {
        return API3Transport.GetAvailableReaders();
    }

    /**
     * The result comes straight from the active transport; this wrapper keeps no connection state
     * of its own.
     */
    protected static boolean Connect(String address) {
        return API3Transport.Connect(address);
    }

    protected static void Disconnect() {
        API3Transport.Disconnect();
    }

    /**
     * Null-checked, so teardown before any selection does nothing instead of throwing.
     */
    public static void DeInit() {
        if(API3Transport!=null)
            API3Transport.DeInit();
    }

    public static boolean wakeUp() {
        return API3Transport.wakeUp();
    }

    public static boolean ReConnect() {
        return API3Transport.ReConnect();
    }

    public static boolean writeData(byte[] data) {
        return  API3Transport.writeData(data);
    }

    public static HashMap<Integer, String> queueEvents() {
        return  API3Transport.queueEvents();
    }

    public static String fetchRegulatoryRecord(int vid) {
        return  API3Transport.fetchRegulatoryRecord(vid);
    }

    /**
     * Arguments pass through unchanged; their units and ranges are set by the active transport.
     */
    public static void beep(int Freq, int width, int repeats) {
        if(API3Transport!=null)
            API3Transport.beep(Freq,width,repeats);
    }

    public static void LedBlink(int Red, int Green, int Blue, int noneffective) {
        if(API3Transport!=null)
            API3Transport.LedBlink(Red,Green,Blue,noneffective);
    }

    public static void LedBlink() {
        if(API3Transport!=null)
            API3Transport.LedBlink();
    }

    public static String getSerialNo(String serialNo) {
        return API3Transport.getSerialNo(serialNo);
    }

    public static boolean doFirmwareUpdate(String s, Boolean resetDefaults) {
        return API3Transport.doFirmwareUpdate(s,resetDefaults);
    }

    public static String getFrequencyBand() {
        return  API3Transport.getFrequencyBand();
    }

    public static boolean isConnected() {
        return API3Transport.isConnected();
    }

    public static boolean openPort() {
        return  API3Transport.openPort();

    }

    public static boolean ProgramBaudRate(int brate) {
        return API3Transport.ProgramBaudRate(brate);
    }

    public static String getBatteryStatus() {
        return API3Transport.getBatteryStatus();
    }

    public static int getAverageCurrentValue() {
        return API3Transport.getAverageCurrentValue();
    }

    /**
     * Unlike Connect(String), this overload returns no result, so success has to be checked
     * separately, for example with isConnected.
     */
    public static void Connect(String readerName, int brate, String port) {
        API3Transport.Connect(readerName,brate,port);
    }

    public static void setRfidPowerEnable(int whichPIN) {
        API3Transport.setRfidPowerEnable(whichPIN);
    }

    public static int getRfidPowerEnable() {
        return  API3Transport.getRfidPowerEnable();
    }

    public static void switchMode() {
        API3Transport.switchMode();
    }

    /**
     * Public JSON form of WriteData: unlike the String form it declares no IOException and returns
     * nothing.
     */
    public static void WriteData(JSONObject request) {
        API3Transport.WriteData(request);
    }

    /**
     * Null-checked like beep and LedBlink.
     */
    public static void performReaderAction(int inaction) {
        if(API3Transport!=null)
            API3Transport.performReaderAction(inaction);
    }

    /**
     * Returns the transport's integer result unchanged; no extra timeout handling is added here.
     */
    public static int ReadData(byte[] byte_buff, int time) {
        return API3Transport.ReadData(byte_buff,time);
    }

    public static boolean setServiceConfig(String inxmlrequest, String resultxml) {
       return API3Transport.setServiceConfig(inxmlrequest,resultxml);
    }

    public static String getServiceConfig(String xmlRequest) {
       return API3Transport.getServiceConfig(xmlRequest);
    }
}
