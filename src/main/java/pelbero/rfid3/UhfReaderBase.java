/*
 * Adds LED handling and a startup sequence to the UART-based UHF reader. init() may ask a separate
 * service to stand down when a system property reads "1" and waits 2 s. initReader2() then
 * initialises the module, opens the UART, lights LEDs for connected antennas, powers on and
 * reports CONNECTED. startInventory() refreshes antenna LEDs on one platform, and free() resets
 * all LEDs before the base class releases the reader. Every LED call goes through one lazily
 * chosen SniffDriver.
 */
package pelbero.rfid3;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.callback.ConnectionState2;
import pelbero.reader.AntennaId;
import app.device.config.DeviceConfig;
import app.led.DefaultSniffDriver;
import app.led.RockchipAltSniffDriver;
import app.led.RockchipSniffDriver;
import app.led.SniffDriver;
import pelbero.tag.ReadResult;
import pelbero.tag.TagRecord;

public abstract class UhfReaderBase extends UhfUartReader {
    private HandlerThread handlerThread = null;
    private Handler handler = null;
    private final int stateIdle = 1;
    private final int stateActive = 1;
    private final int stateOff = 0;
    private final int codeAntOpen = 101;
    private final int codeAntClose = 102;
    private final int codeAntError = 103;

    private int antennaPower = 50;
    private int scanPower = 50;

    protected UhfReaderBase() {
    }

    private void turnOffAntLeds() {
        SniffDriver sniffDriver = getDriver();
        sniffDriver.turnOffLeds();
    }

    private SniffDriver driver = null;
    private int gainLevel = 50;
    private int dutyLevel = 50;

    /**
     * Turns the indicator on, then the antenna and read LEDs off, then switches antenna LEDs 1 to
     * 8 off one by one; free() calls it before the base release.
     */
    private void resetAllLeds() {
        sniffLedOn();
        turnOffAntLeds();
        clearLedState();

        for (int i = 1; i <= 8; i++) {
            setAntLed(i, false);
        }
    }

    /**
     * A null list means the antenna query failed, and then the antenna LEDs stay as they were.
     * Each entry lights or darkens the LED numbered by its antenna's value.
     */
    private void initAntennas() {
        sniffLedOff();

        List<ReadResult> antennaStates = getAntennaStates();
        if (antennaStates != null) {
            for (ReadResult state : antennaStates) {
                setAntLed(state.getResult().getValue(), state.getFlag());
            }
        }
    }

    /**
     * Clears LEDs 1 to 8, then reads the antenna state, where bit n of buf[1] lights antenna n+1.
     * Example: buf[1] = 0x05 lights antennas 1 and 3. A non-zero return leaves all eight off.
     */
    private void syncAntLeds() {
        for (int i = 1; i <= 8; i++) {
            setAntLed(i, false);
        }

        byte[] buf = new byte[2];
        int ret = getDeviceApi().UHFGetANTState(buf);
        if (ret == 0) {
            if ((buf[1] & 0x01) == 0x01) {
                setAntLed(1, true);
            }
            if ((buf[1] & 0x02) == 0x02) {
                setAntLed(2, true);
            }
            if ((buf[1] & 0x04) == 0x04) {
                setAntLed(3, true);
            }
            if ((buf[1] & 0x08) == 0x08) {
                setAntLed(4, true);
            }
            if ((buf[1] & 0x10) == 0x10) {
                setAntLed(5, true);
            }
            if ((buf[1] & 0x20) == 0x20) {
                setAntLed(6, true);
            }
            if ((buf[1] & 0x40) == 0x40) {
                setAntLed(7, true);
            }
            if ((buf[1] & 0x80) == 0x80) {
                setAntLed(8, true);
            }
        }
    }

    private int retryCount2 = 0;
    private long startTime = SystemClock.elapsedRealtime();
    String logTag = "RFIDWithUHFAxBase";

    @Override
    public synchronized boolean initReader() {
        return super.initReader();
    }

    protected void setAntLed(int ant, boolean state) {
        getDriver().setLed(ant, state);
    }

    protected void clearLedState() {
        getDriver().turnOffReadLed();
    }

    @Override
    public synchronized TagRecord readInventoryTag() {
        return super.readInventoryTag();
    }

    protected void sniffLedOn() {
        Log.d(logTag, "--sniffLed--");
        getDriver().turnOnIndicator();
    }

    /**
     * Bits of data[1] map to ANT1 to ANT8 and bits of data[0] to ANT9 to ANT16, lowest bit first.
     * Example: data[0] = 0x01 sets ANT9 to true and the rest of that byte's antennas to false. A
     * non-zero query result returns null.
     */
    public synchronized List getAntennaStates() {
        byte[] data = new byte[16];

        int res = getDeviceApi().UHFGetANTState(data);
        if (res != 0) {
            return null;
        }

        List<ReadResult> list = new ArrayList<>();
        list.add(new ReadResult(AntennaId.ANT1, (data[1] & 0x01) == 0x01));
        list.add(new ReadResult(AntennaId.ANT2, (data[1] & 0x02) == 0x02));
        list.add(new ReadResult(AntennaId.ANT3, (data[1] & 0x04) == 0x04));
        list.add(new ReadResult(AntennaId.ANT4, (data[1] & 0x08) == 0x08));
        list.add(new ReadResult(AntennaId.ANT5, (data[1] & 0x10) == 0x10));
        list.add(new ReadResult(AntennaId.ANT6, (data[1] & 0x20) == 0x20));
        list.add(new ReadResult(AntennaId.ANT7, (data[1] & 0x40) == 0x40));
        list.add(new ReadResult(AntennaId.ANT8, (data[1] & 0x80) == 0x80));
        list.add(new ReadResult(AntennaId.ANT9, (data[0] & 0x01) == 0x01));
        list.add(new ReadResult(AntennaId.ANT10, (data[0] & 0x02) == 0x02));
        list.add(new ReadResult(AntennaId.ANT11, (data[0] & 0x04) == 0x04));
        list.add(new ReadResult(AntennaId.ANT12, (data[0] & 0x08) == 0x08));
        list.add(new ReadResult(AntennaId.ANT13, (data[0] & 0x10) == 0x10));
        list.add(new ReadResult(AntennaId.ANT14, (data[0] & 0x20) == 0x20));
        list.add(new ReadResult(AntennaId.ANT15, (data[0] & 0x40) == 0x40));
        list.add(new ReadResult(AntennaId.ANT16, (data[0] & 0x80) == 0x80));

        return list;
    }

    @Override
    public synchronized boolean free() {
        resetAllLeds();
        return super.free();
    }

    @Override
    public synchronized boolean startInventory() {
        // Only on the "rockchip" platform are the antenna LEDs refreshed before inventory starts.
        if (DeviceConfig.getPlatform().equals("rockchip")) {
            syncAntLeds();
        }
        return super.startInventory();
    }

    /**
     * Chosen once and cached. On "rockchip", the listed model gets RockchipSniffDriver and other
     * models get RockchipAltSniffDriver; every other platform gets DefaultSniffDriver.
     */
    protected SniffDriver getDriver() {
        if (driver == null) {
            String platform = DeviceConfig.getPlatform();
            if (platform.equals("rockchip")) {
                String modelName = DeviceConfig.getModelName();
                if (modelName.equals(DeviceConfig.modelA4C8Rk3568_110)) {
                    driver = new RockchipSniffDriver();
                } else {
                    driver = new RockchipAltSniffDriver();
                }
            } else {
                driver = new DefaultSniffDriver();
            }
        }
        return driver;
    }

    public synchronized boolean initReader2() {
        int ret = getDeviceApi().UHFInit(this.uartConfig.getModel());
        // Any result of 0 or more counts as success; a failed UART open returns false without
        // logging.
        if (ret > -1) {
            ret = getDeviceApi().UHFOpenAndConnect(this.uartConfig.getUartPath());
            Log.i(logTag, "init() Uart = " + this.uartConfig.getUartPath());
            if (ret > -1) {
                initAntennas();
                setPowerOn(true);
                setState(ConnectionState2.CONNECTED);
                return true;
            }

        } else {
            Log.e(logTag, "init() err UHFInit result:" + ret);
        }

        return false;
    }

    protected void sniffLedOff() {
        Log.d(logTag, "--sniffLed--");
        getDriver().turnOffIndicator();
    }

    /**
     * Reads the property through reflection on the hidden SystemProperties class; if any exception
     * is thrown, the default "0" is kept.
     */
    public String readScannerState() {
        String strState = "0";

        try {
            Class SystemProperties = Class.forName("android.os.SystemProperties");
            Method method = SystemProperties.getDeclaredMethod("get", String.class);
            String key = "persist.sys.uhf.service.enable";
            strState = (String) method.invoke(null, key);
            Log.e(logTag, "strState=" + strState);
        } catch (Exception e) {
            Log.e(logTag, "readScannerState>>>>>>>>>>>>>>Exception=" + e.toString());
        }

        return strState;
    }

    @Override
    public synchronized boolean init(Context context) {
        if (context != null) {
            String sppdMSg = readScannerState();
            // Only the value "1" triggers the broadcast and the 2000 ms wait; a null context skips
            // both, but initialisation still runs.
            if ("1".equals(sppdMSg)) {
                Intent intent_final = new Intent();

                intent_final.setAction("com.cw.reader.TcpServiceDisable");

                intent_final.setPackage("cn.cw.uhf.tcpserver");
                context.sendBroadcast(intent_final);

                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // Stores the context even when it is null, then opens the reader.
        this.context = context;
        return initReader2();
    }
}
