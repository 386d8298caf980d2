package com.zebra.rfidhost;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the platform's RFID host service (com.zebra.rfidhost/.RFIDHostService, bound with
 * action rfidhost.intent.action.bindMessageService), which other apps of the device provide. It
 * keeps the reader's power state, reports each change to the registered listener as a host event
 * (RFIDHostEvents codes), keeps service settings, reads the battery from the sticky battery
 * broadcast and serves regulatory records from the app's region list asset.
 */
public class RFIDHostService extends Service {
    private final Map<Integer, String> serviceConfig = new HashMap<>();
    private IRFIDHostCallBack listener;
    private int readerState = RFIDHostEvents.READER_UNAVAILABLE;
    private String stateReason = "RFID_OFF";
    private int appState = RFIDHostEvents.APP_FOREGROUND_STATE;
    private int operationStatus;

    private final IRFIDHostInterface.Stub binder = new IRFIDHostInterface.Stub() {
        @Override
        public void performReaderAction(int action) throws RemoteException {
            switch (action) {
                case RFIDHostReaderAction.RFID_OFF:
                    changeState(RFIDHostEvents.READER_UNAVAILABLE, "RFID_OFF");
                    break;
                case RFIDHostReaderAction.RFID_ON:
                    changeState(RFIDHostEvents.READER_AVAILABLE, "RFID_ON");
                    break;
                case RFIDHostReaderAction.RFID_SLEEP:
                    changeState(RFIDHostEvents.READER_SUSPEND, "RFID_SLEEP");
                    break;
                case RFIDHostReaderAction.RFID_WAKEUP:
                    changeState(RFIDHostEvents.READER_RESUME, "RFID_WAKEUP");
                    break;
                default:
                    throw new IllegalArgumentException("Unknown reader action " + action);
            }
        }

        @Override
        public void addDataListener(IRFIDHostCallBack callback) {
            listener = callback;
        }

        @Override
        public void unRegisterDataListener() {
            listener = null;
        }

        /**
         * The record of the region with the given 1-based index in the region list, as JSON; null
         * when there is no such region.
         */
        @Override
        public String fetchRegulatoryRecord(int type) {
            try (InputStream in = getAssets().open("RegionsList_FXP20.json")) {
                byte[] data = new byte[in.available()];
                int read = in.read(data);
                JSONArray regions = new JSONObject(new String(data, 0, read, StandardCharsets.UTF_8)).getJSONArray("RegionList");
                return type >= 1 && type <= regions.length() ? regions.getJSONObject(type - 1).toString() : null;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public String getBandInfo() {
            return serviceConfig.get(0);
        }

        @Override
        public String getBatteryStatus() {
            Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (battery == null) {
                return null;
            }
            int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            boolean charging = battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
            return "Level:" + (scale > 0 ? level * 100 / scale : level) + ",Charging:" + charging;
        }

        @Override
        public String getSerialNo() {
            return Build.SERIAL;
        }

        @Override
        public RFIDHostEventAndReason getRfidState() {
            return new RFIDHostEventAndReason(readerState, stateReason);
        }

        /** No radio draws current on this host. */
        @Override
        public int getAverageCurrentValue() {
            return 0;
        }

        @Override
        public int getAppState() {
            return appState;
        }

        @Override
        public String getServiceConfig(int type) {
            return serviceConfig.get(type);
        }

        @Override
        public boolean setServiceConfig(int type, String config) {
            serviceConfig.put(type, config);
            return true;
        }

        /** Drops the listener when the client process dies. */
        @Override
        public void registerProcessDeath(IBinder clientBinder) throws RemoteException {
            clientBinder.linkToDeath(() -> listener = null, 0);
        }

        @Override
        public void setRFIDOperationStatus(int status) {
            operationStatus = status;
        }

        /** This host has no beeper. */
        @Override
        public void beep(int on, int beeps, int kind) {
        }

        /** This host has no LEDs. */
        @Override
        public void ledBlink(int green, int red, int yellow, int blue) {
        }
    };

    private void changeState(int state, String reason) throws RemoteException {
        readerState = state;
        stateReason = reason;
        if (listener != null) {
            listener.postHostEvent(state, reason);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
