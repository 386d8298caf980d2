/*
 * Acts as a singleton front end for a UHF RFID reader reached over Bluetooth LE, adding connection
 * tracking and tag commands on top of DeviceFactory. Connection changes reach StatusForwarder,
 * which posts them to a main-looper Handler built in init(). That handler clears cached versions,
 * picks a reader implementation and updates status before the caller's listener hears of it.
 * Inventory runs through the reader held in uhf, which sends through the inner DeviceAdapter.
 * Single tag and setting commands build a frame with dataHandle, wait for a reply with
 * sendAndReceive and parse it. Methods that send to the device first require status CONNECTED, so
 * init() and connect() must come first.
 */
package pelbero.rfid3;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import java.util.ArrayList;

import app.callback.BleApi;
import app.callback.ConnectionState2;
import app.callback.DeviceAdapterApi;
import app.callback.InventoryCallback;
import app.callback.StateListener;
import uhf.datahandle.DataHandleBase.CmdInfo;
import rfid.log.Logger;
import pelbero.rfid2.BleUhfReader51;
import pelbero.rfid2.BleUhfReader52;
import pelbero.tag.Gen2Parameters;
import io.util.HexUtil;

/**
 * 封装的设备层api
 */
public class BleDeviceApi extends DeviceFactory implements BleApi {
    private final String tag = "DeviceAPI_BLE";
    private static BleDeviceApi instance;
    /**
     * Transport given to whichever reader uhf points at; it is created once in the constructor and
     * reused on every reader swap.
     */
    DeviceAdapter adapter = null;
    private InventoryCallback inventoryCb = null;
    StateListener statusCb = null;
    /**
     * Set only by the main-looper handler, after the reader is told of a change and before the
     * caller's listener; the command methods gate on it.
     */
    private ConnectionState2 status = ConnectionState2.DISCONNECTED;
    private BleUhfReader52 bleUhf = new BleUhfReader52();
    private BleUhfReader51 bleUhfAlt = new BleUhfReader51();
    /**
     * Cached chip name from getHardwareVersion; null means not yet detected. It is reset on each
     * CONNECTED event so a new device is detected again.
     */
    private String hardwareVer = null;
    /**
     * Parsed version parts, for example [2, 10]; null until loadMainboardVersion succeeds, and
     * null again after each CONNECTED event.
     */
    private int[] mainboardVer = null; //主板版本号
    private Handler handler = null;
    /**
     * -1 leaves the choice to the mainboard version, while 1 and 0 force isEpcTidUserMode to true
     * and false; only setForceMode changes it.
     */
    private int forceMode = -1; //强制模式
    /**
     * Active reader: it starts as the BleUhfReader52 instance and initAdapter may switch it.
     */
    private BleApi uhf = bleUhf;

    /**
     * Lets the readers send, wait for replies and drain cmdQueue through this object.
     */
    class DeviceAdapter implements DeviceAdapterApi {
        @Override
        public CmdInfo sendAndWait(byte[] msg, int timeout) {
            return sendAndReceive(msg, timeout);
        }

        @Override
        public boolean sendData(byte[] msg) {
            return BleDeviceApi.this.sendData(msg);
        }

        @Override
        public CmdInfo pollData() {
            return cmdQueue.poll();
        }

        @Override
        public boolean isEpcTidUserMode() {
            if (forceMode == 1) {
                return true;
            } else if (forceMode == 0) {
                return false;
            }

            // With forceMode -1: no version loaded yet gives true; [2, 6] gives true, [2, 10]
            // gives false and [3, 9] gives true, because only major version 2 is checked.
            if (mainboardVer == null) {
                return true;
            }

            // mainboard versions 2.7 to 2.13 report false
            if (mainboardVer[0] == 2) {

                return !(mainboardVer[1] >= 7 && mainboardVer[1] <= 13);
            }
            return true;
        }

        @Override
        public String getAddress() {
            return getDeviceInfo();
        }
    }

    /**
     * Attaches the adapter to the default reader right away, so uhf has a transport before any
     * detection runs.
     */
    public BleDeviceApi() {
        bleUhf.setTransport(adapter = new DeviceAdapter());
    }

    /**
     * Passed to the base connect; it packs the state value into msg.arg1 and the extra object into
     * msg.obj for the handler.
     */
    class StatusForwarder implements StateListener {
        @Override
        public void onStateChanged(final ConnectionState2 status, final Object o) {
            Logger.debug(tag, "getStatus status=" + status);
            // Moves status changes onto the main looper. init() must run first, or handler is null
            // here.
            Message msg = handler.obtainMessage(1, o);
            msg.arg1 = status.getValue();
            handler.sendMessage(msg);
        }
    }

    /**
     * 单例获取当前类
     */
    public static synchronized BleDeviceApi getInstance() {
        if (instance == null) {
            synchronized (BleDeviceApi.class) {
                if (instance == null) {
                    instance = new BleDeviceApi();
                }
            }
        }

        return instance;
    }

    @Override
    public boolean init(Context context) {
        if (context == null) {
            return false;
        }

        // A fresh handler on the main looper is created each time init() is called.
        handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Object obj = msg.obj;
                ConnectionState2 newStatus = ConnectionState2.fromValue(msg.arg1);
                // On CONNECTED it clears queued replies and cached versions, waits 1000 ms, then
                // tries to detect the chip and mainboard version; startInventory retries whatever
                // fails here.
                if (newStatus == ConnectionState2.CONNECTED) {
                    //清空之前的所有数据
                    cmdQueue.clear();
                    mainboardVer = null;
                    hardwareVer = null;

                    SystemClock.sleep(1000);
                    initAdapter();
                    loadMainboardVersion();
                }

                // The reader is told first, then status changes, then the caller's listener runs;
                // while this runs, status still holds the previous state.
                if (uhf instanceof StateListener) {
                    ((StateListener) uhf).onStateChanged(newStatus, obj);
                }

                status = newStatus;
                if (statusCb != null) {
                    statusCb.onStateChanged(newStatus, obj);
                }
            }
        };
        return super.init(context);
    }

    @Override
    public void connect(String address, StateListener stateCallback) {
        // Starts only from DISCONNECTED; in any other state it logs and returns without replacing
        // the listener.
        if (getConnectionState() != ConnectionState2.DISCONNECTED) {
            Logger.error(tag, "connect  ConnectStatus()!=ConnectionStatus.DISCONNECTED");
            return;
        }

        this.statusCb = stateCallback;
        super.connect(address, new StatusForwarder());
    }

    @Override
    public void reconnect(String address) {
        if (getConnectionState() != ConnectionState2.DISCONNECTED) {
            Logger.error(tag, "connect  ConnectStatus()!=ConnectionStatus.DISCONNECTED");
            return;
        }

        // Keeps the listener set by the last connect or setTagCallback.
        super.connect(address, new StatusForwarder());
    }

    @Override
    public void setTagCallback(StateListener callback) {
        this.statusCb = callback;
    }

    /**
     * Returns true at once when hardwareVer is cached. A null version returns false and leaves the
     * cache empty, so the next call asks again. The single string checked selects BleUhfReader52,
     * and any other name selects BleUhfReader51.
     */
    private synchronized boolean initAdapter() {
        if (hardwareVer != null) {
            Logger.info(tag, "已经适配  =" + hardwareVer);
            return Boolean.TRUE;
        }

        Logger.info(tag, "adapterBle begin");
        hardwareVer = getHardwareVersion();
        Logger.info(tag, "adapterBle HardwareVersion=" + hardwareVer);
        if (hardwareVer == null) {
            Logger.info(tag, "adapterBle end");
            return Boolean.FALSE;
        }

        if ("nRF52832".equals(hardwareVer)) {
            useBle52();
        } else {
            useBle51();
        }

        Logger.info(tag, "adapterBle end");
        return Boolean.TRUE;
    }

    @Override
    public void setInventoryCallback(InventoryCallback callback) {
        Logger.info(tag, "setInventoryCallback inventoryCallback=" + callback + "   uhfBle=" + uhf);

        // Kept so that startInventory can hand it to whichever reader is active at that moment,
        // since initAdapter may have swapped uhf.
        this.inventoryCb = callback;
        uhf.setInventoryCallback(callback);
    }

    @Override
    public boolean startInventory() {
        if (status != ConnectionState2.CONNECTED) {
            return false;
        }

        if (isInventoryRunning()) {
            Logger.error(tag, "正在盘点中!");
            return false;
        }

        // Makes up to 3 tries to detect the chip and, once detected, up to 3 tries to read the
        // mainboard version, checking status before each so a disconnect ends the loop. Example:
        // detection fails twice and succeeds on the third pass, the version loads on its first
        // try, and inventory starts.
        for (int i = 0; i < 3; i++) {
            if (status != ConnectionState2.CONNECTED) {
                return false;
            }

            if (initAdapter()) {
                for (int j = 0; j < 3; j++) {
                    if (status != ConnectionState2.CONNECTED) {
                        return false;
                    }

                    if (loadMainboardVersion()) {
                        uhf.setInventoryCallback(inventoryCb);
                        return uhf.startInventory();
                    }
                }

                Logger.error(tag, "获取主板版本失败!");
                return false;
            }
        }

        Logger.error(tag, "获取蓝牙版本失败!");
        return false;
    }

    @Override
    public boolean isInventoryRunning() {
        return uhf.isInventoryRunning();
    }

    @Override
    public synchronized boolean stopInventory() {
        // Not connected counts as already stopped, so it returns true without contacting the
        // reader.
        if (status != ConnectionState2.CONNECTED) {
            return true;
        }

        return uhf.stopInventory();
    }

    @Override
    public boolean setReadEpc() {
        if (status != ConnectionState2.CONNECTED) {
            return false;
        }
        // Same pattern as the other single-shot commands: build a frame, wait up to timeout for a
        // reply and parse it; a null reply gives false.
        CmdInfo cmdInfo = sendAndReceive(dataHandle.buildResetCommand(), timeout);
        return (cmdInfo != null)
                ? dataHandle.parseSetEpcAndTidUserMode(cmdInfo.data)
                : false;
    }

    @Override
    public boolean lockTag(String accessEpc, String wData) {
        if (status != ConnectionState2.CONNECTED) {
            return false;
        }
        // Fills the filter arguments with 0, 0, 0 and "00" and delegates; lockTag, writeTag,
        // readTag and killTag all follow this pattern.
        return lockTagFiltered(accessEpc, 0, 0, 0, "00", wData);
    }

    @Override
    public boolean writeTag(String accessEpc, int memBank, int offset, int length, String wData) {
        if (status != ConnectionState2.CONNECTED) {
            return false;
        }
        return writeTagFiltered(accessEpc, 0, 0, 0, "00", memBank, offset, length, wData);
    }

    @Override
    public String buildLockCode(ArrayList accessEpc, int memBank) {
        if (status != ConnectionState2.CONNECTED) {
            return null;
        }
        // Formatted locally with no round trip to the device, yet it still returns null when not
        // connected.
        return dataHandle.formatTagList(accessEpc, memBank);
    }

    @Override
    public String readTag(String accessEpc, int memBank, int offset, int length) {
        if (status != ConnectionState2.CONNECTED) {
            return null;
        }
        return readTagFiltered(accessEpc, 0, 0, 0, "00", memBank, offset, length);
    }

    @Override
    public boolean killTag(String killPwd) {
        if (status != ConnectionState2.CONNECTED) {
            return false;
        }
        return killTagFiltered(killPwd, 0, 0, 0, "00");
    }

    @Override
    public boolean lockTagFiltered(String killPwd, int perPwdMmType, int antiMmOffset, int antiMmLen, String antiPwd, String wData) {
        if (status != ConnectionState2.CONNECTED) {
            return false;
        }
        CmdInfo cmdInfo = sendAndReceive(dataHandle.buildLockCommand(
                killPwd, perPwdMmType, antiMmOffset, antiMmLen, antiPwd, wData), timeout);
        return (cmdInfo != null)
                ? dataHandle.parseLockData(cmdInfo.data)
                : false;
    }

    @Override
    public boolean writeTagFiltered(String killPwd, int perPwdMmType, int antiMmOffset, int antiMmLen,
                            String antiPwd, int memBank, int offset, int length, String wData) {
        if (status != ConnectionState2.CONNECTED) {
            return false;
        }
        CmdInfo cmdInfo = sendAndReceive(dataHandle.buildBlockWriteCommand(killPwd, perPwdMmType, antiMmOffset, antiMmLen, antiPwd, memBank, offset, length, wData), timeout);
        return (cmdInfo != null)
                ? dataHandle.parseBlockWriteData(cmdInfo.data)
                : false;
    }

    @Override
    public boolean writeTagFilteredLong(String killPwd, int perPwdMmType, int antiMmOffset, int antiMmLen,
                           String antiPwd, int memBank, int lockType, int length, String wData) {
        if (status != ConnectionState2.CONNECTED) {
            return false;
        }
        // Each char cast keeps only the low 16 bits, so -1 becomes 65535 and 65536 becomes 0.
        CmdInfo cmdInfo = sendAndReceive(dataHandle.buildWriteDataCommand(killPwd, (char) perPwdMmType, antiMmOffset, antiMmLen,
                antiPwd, (char) memBank, lockType, (char) length, wData), timeout);
        return (cmdInfo != null)
                ? dataHandle.parseWriteData(cmdInfo.data)
                : false;
    }

    @Override
    public boolean killTagFiltered(String killPwd, int perPwdMmType, int antiMmOffset, int antiMmLen, String antiPwd) {
        if (status != ConnectionState2.CONNECTED) {
            return false;
        }
        CmdInfo cmdInfo = sendAndReceive(dataHandle.buildSelectCommand(killPwd, perPwdMmType, antiMmOffset, antiMmLen, antiPwd), timeout);
        return (cmdInfo != null)
                ? dataHandle.parseKillData(cmdInfo.data)
                : false;
    }

    @Override
    public String readTagFiltered(String killPwd, int perPwdMmType, int antiMmOffset, int antiMmLen,
                          String antiPwd, int memBank, int offset, int length) {
        if (status != ConnectionState2.CONNECTED) {
            return null;
        }
        CmdInfo cmdInfo = sendAndReceive(dataHandle.buildReadDataCommand(killPwd, perPwdMmType, antiMmOffset, antiMmLen, antiPwd, memBank, offset, length), timeout);
        return (cmdInfo != null)
                ? dataHandle.parseReadData(cmdInfo.data)
                : null;
    }

    /**
     * Returns true at once when a version is cached; a null, empty or unparsable reply returns
     * false and caches nothing.
     */
    private synchronized boolean loadMainboardVersion() {
        if (mainboardVer != null) {
            return true;
        }

        Logger.info(tag, "getMainboardVersion begin");

        String version = getMainboardVersion();
        Logger.info(tag, "getMainboardVersion version=" + version);

        if (version == null || version.length() <= 0) {
            Logger.info(tag, "getMainboardVersion end");
            return false;
        }

        // Removes every "v" and splits on dots. Example: "V2.10" becomes [2, 10]. A part that is
        // not a number counts as failure, so a later call will try again.
        version = version.toLowerCase().replace("v", "");
        // A failing case: "v" alone becomes an empty string, the split gives one empty part, and
        // parseInt throws, so the method returns false.
        String[] arr = version.split("\\.");
        if (arr.length > 0) {
            int[] parsed = new int[arr.length];
            try {
                for (int i = 0; i < arr.length; i++) {
                    parsed[i] = Integer.parseInt(arr[i]);
                }
            } catch (NumberFormatException e) {
                Logger.info(tag, "getMainboardVersion end");
                return false;
            }
            // Assigned only after every part parses, so a partial parse never leaves a half-filled
            // array in the cache.
            mainboardVer = parsed;
            Logger.info(tag, "getMainboardVersion end");
            return true;
        }

        Logger.info(tag, "getMainboardVersion end");
        return false;
    }

    private void useBle51() {
        Logger.debug(tag, "RFIDWithUHFBLEN51");

        // The instanceof guard makes repeated calls do nothing; the BleUhfReader51 instance gets
        // the adapter the first time it becomes active.
        if (!(uhf instanceof BleUhfReader51)) {
            Logger.debug(tag, "RFIDWithUHFBLEN51++++");
            uhf = bleUhfAlt;
            bleUhfAlt.setTransport(adapter);
        }
    }

    private void useBle52() {
        Logger.info(tag, "RFIDWithUHFBLEN52");

        // Attaches the adapter again before switching back; calling this while that reader is
        // already active does nothing.
        if (!(uhf instanceof BleUhfReader52)) {
            Logger.info(tag, "RFIDWithUHFBLEN52++++");
            bleUhf.setTransport(adapter);
            uhf = bleUhf;
        }
    }

    @Override
    public boolean setReadUser(int startFreq, int endFreq) {
        if (status != ConnectionState2.CONNECTED) {
            return false;
        }
        CmdInfo cmdInfo = sendAndReceive(dataHandle.buildSetFrequencyModeCommand(startFreq, endFreq), timeout);
        return (cmdInfo != null)
                ? dataHandle.parseSetFrequencyModeData(cmdInfo.data)
                : false;
    }

    @Override
    public boolean setGen2Parameters(Gen2Parameters config) {
        if (status != ConnectionState2.CONNECTED) {
            return false;
        }
        // The 14 values go out in the same order in which getGen2Parameters reads them back, each
        // narrowed to a char.
        int selectTarget = config.getSelectTarget();
        int selectAction = config.getSelectAction();
        int selectTruncate = config.getSelectTruncate();
        int q = config.getQ();
        int startQ = config.getStartQ();
        int minQ = config.getMinQ();
        int maxQ = config.getMaxQ();

        int queryDR = config.getQueryDR();
        int queryM = config.getQueryM();
        int queryTRext = config.getQueryTRext();
        int querySel = config.getQuerySel();
        int querySession = config.getQuerySession();
        int queryTarget = config.getQueryTarget();
        int linkFrequency = config.getLinkFrequency();

        CmdInfo cmdInfo = sendAndReceive(dataHandle.buildSetProtocolParamCommand(
                (char) selectTarget, (char) selectAction, (char) selectTruncate,
                (char) q, (char) startQ, (char) minQ, (char) maxQ, (char) queryDR,
                (char) queryM, (char) queryTRext, (char) querySel, (char) querySession,
                (char) queryTarget, (char) linkFrequency), timeout);
        return (cmdInfo != null)
                ? dataHandle.parseSetEpcAndTidUserModeData(cmdInfo.data)
                : false;
    }

    @Override
    public boolean setRegion(int id) {
        if (status != ConnectionState2.CONNECTED) {
            return false;
        }

        CmdInfo cmdInfo = sendAndReceive(dataHandle.buildSetParamCommand(id), timeout);
        return (cmdInfo != null)
                ? dataHandle.parseBeepData(cmdInfo.data)
                : false;
    }

    @Override
    public Gen2Parameters getGen2Parameters() {
        if (status != ConnectionState2.CONNECTED) {
            return null;
        }

        CmdInfo cmdInfo = sendAndReceive(dataHandle.buildGetFrequencyModeCommand(), timeout);
        if (cmdInfo != null) {
            byte[] data = dataHandle.parseDiscardedData(cmdInfo.data);
            // The parsed data must hold at least 14 values, indexes 0 to 13; a shorter reply
            // gives null.
            if (data != null && data.length >= 14) {
                char[] values = HexUtil.bytesToChars(data, data.length);

                Gen2Parameters config = new Gen2Parameters();
                config.setSelectTarget(values[0]);
                config.setSelectAction(values[1]);
                config.setSelectTruncate(values[2]);

                config.setQ(values[3]);
                config.setStartQ(values[4]);
                config.setMinQ(values[5]);
                config.setMaxQ(values[6]);

                config.setQueryDR(values[7]);
                config.setQueryM(values[8]);
                config.setQueryTRext(values[9]);
                config.setQuerySel(values[10]);
                config.setQuerySession(values[11]);
                config.setQueryTarget(values[12]);
                config.setLinkFrequency(values[13]);

                return config;
            }
        }
        return null;
    }

    @Override
    public boolean setPower(int session) {
        if (status != ConnectionState2.CONNECTED) {
            return false;
        }

        CmdInfo cmdInfo = sendAndReceive(dataHandle.buildSetWorkTimeCommand(session), timeout);
        return (cmdInfo != null)
                ? dataHandle.parseSetPowerData(cmdInfo.data)
                : false;
    }

    @Override
    public boolean setInventoryFilter(int memBank, int lockType, int length, String accessPsw) {
        if (status != ConnectionState2.CONNECTED) {
            return false;
        }

        CmdInfo cmdInfo = sendAndReceive(dataHandle.buildSetFilterCommand((char) memBank, lockType, length, accessPsw), timeout);
        return (cmdInfo != null)
                ? dataHandle.parseSetFilterData(cmdInfo.data)
                : false;
    }

    @Override
    public int getPower() {
        if (status != ConnectionState2.CONNECTED) {
            // -1 means not connected or no reply; any other value is whatever parseTemperature
            // returns for the reply.
            return -1;
        }

        CmdInfo cmdInfo = sendAndReceive(dataHandle.buildGetPowerCommand(), timeout);
        return (cmdInfo != null)
                ? dataHandle.parseTemperature(cmdInfo.data)
                : -1;
    }

    @Override
    public boolean setReadTid() {
        if (status != ConnectionState2.CONNECTED) {
            return false;
        }

        CmdInfo cmdInfo = sendAndReceive(dataHandle.buildBeepCommand(), timeout);
        return (cmdInfo != null)
                ? dataHandle.parseSetEpcAndTidUserModeOther(cmdInfo.data)
                : false;
    }

    @Override
    public int getRegion() {
        if (status != ConnectionState2.CONNECTED) {
            // -1 means not connected or no reply; otherwise the result comes from
            // parseGetFrequencyModeData.
            return -1;
        }

        CmdInfo cmdInfo = sendAndReceive(dataHandle.buildGetBaudRateCommand(), timeout);
        return (cmdInfo != null)
                ? dataHandle.parseGetFrequencyModeData(cmdInfo.data)
                : -1;
    }

    public void setForceMode(boolean symbol) {
        // Once this is called, isEpcTidUserMode stops looking at the mainboard version, because
        // nothing here sets forceMode back to -1.
        forceMode = symbol ? 1 : 0;
    }
}
