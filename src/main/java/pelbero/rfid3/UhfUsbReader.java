package pelbero.rfid3;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import io.util.HexUtil;
import pelbero.usb.RxUsbTransport;
import usb.port.UsbPort;
import rfid.log.Logger;
import pelbero.reader.BaseReader;
import pelbero.tag.Gen2Parameters;
import pelbero.tag.TagRecord;
import app.callback.ConnectionState2;
import app.callback.InventoryCallback;
import app.callback.ReadFilter;
import app.callback.StateListener;
import app.callback.UhfDeviceApi;
import uhf.datahandle.DataHandleBase;
import uhf.datahandle.DataHandleBase.CmdInfo;

public class UhfUsbReader extends BaseReader implements UhfDeviceApi {
    private String logTag = "DeviceAPI_UHFUSB";
    private final boolean ready = false;
    private RxUsbTransport transport = null;
    private UhfProtocolParser commandBuilder = null;
    List tagList = null;
    private int openResult = -1;
    private static UhfUsbReader instance;
    private InventoryThread inventoryThread;
    private boolean inventoryRunning = false;
    private ConnectionState2 state = ConnectionState2.DISCONNECTED;
    private StateListener stateListener = null;
    private Context context = null;
    private InventoryCallback tagCallback = null;


    private UhfUsbReader() {
        inventoryThread = null;
        commandBuilder = new UhfProtocolParser();
        this.transport = new RxUsbTransport(new UsbPort());
        this.transport.setStateListener(new ReaderStateListener());
    }

    //单例模式
    public synchronized static UhfUsbReader getInstance() {
        // getInstance is already synchronized, so the inner lock and second null check add
        // nothing; one instance is created per process.
        if (instance == null) {
            synchronized (UhfUsbReader.class) {
                if (instance == null) {
                    instance = new UhfUsbReader();
                }
            }
        }
        return instance;
    }

    private void logMessage(String message) {
    }

    class ReaderStateListener implements StateListener {
        @Override
        public void onStateChanged(ConnectionState2 newState, Object device) {
            // A disconnect stops polling before listeners hear of it, so no reads run against a
            // closed transport after the notification.
            if(newState==ConnectionState2.DISCONNECTED)
            {
                inventoryRunning=false;
                stopInventoryThread();
            }
            notifyStateChanged(newState, (UsbDevice) device);
        }
    }

    /**
     * The listener runs before state is updated, so getConnectionState() inside the callback still returns
     * the previous state.
     */
    private void notifyStateChanged(ConnectionState2 newState, UsbDevice device) {
        if (stateListener != null)
            stateListener.onStateChanged(newState, device);
        //更新对象状态
        state = newState;
    }


    /***
     * 返回数据的线程类
     */
    class InventoryThread extends Thread {
        /**
         * Not volatile and set from another thread, so the loop only sees it after a synchronized
         * wait on lock. Every idle path passes through one.
         */
        boolean stopRequested = false;
        /**
         * Guards wait/notify between requestStop or wakeUp and the loop's timed waits. Every wait
         * is bounded, so a missed notify delays the loop by at most 200 ms.
         */
        Object lock = new Object();
        /**
         * Starts at creation time, so a fresh thread keeps polling for up to 2000 ms even before
         * inventory is running.
         */
        long lastTagTime = SystemClock.elapsedRealtime();

        public void wakeUp() {
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        /**
         * Wakes the thread so it checks the flag now, not after its current timed wait.
         */
        public void requestStop() {
            stopRequested = true;
            wakeUp();
        }

        @Override
        public void run() {
            Logger.debug(logTag, "start InventoryThread!");
            while (!stopRequested) {
                // wait for start inventory
                if (!isInventoryRunning()) {
                    // After inventory stops, the loop keeps reading until 2000 ms have passed
                    // since the last tag or running tick. This picks up tags still buffered in the
                    // reader, then it idles in 100 ms waits.
                    if ((SystemClock.elapsedRealtime() - lastTagTime) > 2000) {
                        synchronized (lock) {
                            try {
                                lock.wait(100);
                            } catch (InterruptedException e) {
                                // do nothing
                            }
                        }
                        continue;
                    }
                }

                // Uses sendAndReceive with false, unlike the command methods, which all pass true.
                List list = readTags();

                if (list != null && !list.isEmpty()) {
                    lastTagTime = SystemClock.elapsedRealtime();
                    if (tagCallback != null) {
                        for (Object tag : list)
                            tagCallback.onTagRead((TagRecord) tag);
                    }
                } else {
                    try {
                        synchronized (lock) {
                            if (isInventoryRunning()) {
                                // While running, an empty read still refreshes lastTagTime, so the
                                // 2000 ms grace period counts from the moment inventory stops.
                                lastTagTime = SystemClock.elapsedRealtime();
                                lock.wait(10);
                            } else {
                                // wait longer while idle to save CPU
                                lock.wait(200);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            Logger.debug(logTag, "end InventoryThread!");
        }
    }

    //开启线程
    private synchronized void startInventoryThread() {
        Logger.debug(logTag, "startInventoryThread  inventoryCallback=" + tagCallback);
        // Without a callback no thread is started, so tags are not delivered. setInventoryCallback must
        // be called before startInventory.
        if (tagCallback != null) {
            // An existing thread is only woken, never replaced. Because stopInventoryThread clears
            // the field, a stopped thread is never reused here.
            if (inventoryThread != null) {
                inventoryThread.wakeUp();
            }
            if (inventoryThread == null) {
                inventoryThread = new InventoryThread();
                inventoryThread.start();
            }
        }
    }

    //停止线程
    private synchronized void stopInventoryThread() {
        if (inventoryThread != null) {
            inventoryThread.requestStop();
            // Does not join. The old thread may still finish a readTags call after this returns,
            // and a new thread can start alongside it.
            inventoryThread = null;
        }
    }

    @Override
    public int getRegion() {
        byte[] data = commandBuilder.buildGetBaudRateCommand();
        DataHandleBase.CmdInfo resultData = transport.sendAndReceive(data, true);
        if (resultData != null) {
            int result = commandBuilder.parseGetFrequencyModeData(resultData.data);
            return result;
        } else
            return -1;
    }

    @Override
    public boolean lockTag(String currentEpc, String newEpc) {
        // The arguments are placed so that currentEpc fills the password parameter and newEpc
        // fills the current-EPC parameter.
        return lockTagFiltered(currentEpc, 0x01, 0x00, 0x00, "00", newEpc);
    }

    @Override
    public boolean killTag(String password) {
        // password is passed both as the password and as the kills argument.
        return killTagFiltered(password, 0x01, 0x00, 0x00, password);
    }

    @Override
    public boolean setReadEpc() {
        byte[] data = commandBuilder.buildResetCommand();
        DataHandleBase.CmdInfo resultData = transport.sendAndReceive(data, true);
        boolean result = false;
        if (resultData != null) {
            result = commandBuilder.parseSetEpcAndTidUserMode(resultData.data);
        }
        return result;
    }

    @Override
    public String buildLockCode(ArrayList epcList, int epcLen) {
        // Rejects a null or empty list and any EPC length other than 16, 32, 48 or 64.
        if (epcList == null || epcList.size() == 0) {
            throw new IllegalArgumentException();
        }
        if (epcLen != 16 && epcLen != 32 && epcLen != 48 && epcLen != 64) {
            throw new IllegalArgumentException();
        }
        return commandBuilder.formatTagList(epcList, epcLen);
    }

    public boolean open(UsbDevice usbDevice, Context context) {
        // Opening is allowed only from DISCONNECTED, so a second open during CONNECTING or
        // CONNECTED returns false.
        if (this.getConnectionState() != ConnectionState2.DISCONNECTED) {
            return false;
        }
        if (context == null) {
            return false;
        }
        if (usbDevice == null) {
            return false;
        }
        // Only this one vendor/product pair is accepted, the same pair init searches for.
        if (usbDevice.getVendorId() != 0x2047 || usbDevice.getProductId() != 0x0301) {
            Logger.debug(logTag, "init vid=" + usbDevice.getVendorId() + "  pid=" + usbDevice.getProductId());
            return false;
        }
        this.context = context;
        // CONNECTING is published before the transport opens. Any nonzero open result rolls back
        // to DISCONNECTED, so a failed open leaves the reader reopenable.
        notifyStateChanged(ConnectionState2.CONNECTING, usbDevice);
        transport.start3(context);
        this.openResult = transport.open(usbDevice);
        if (this.openResult == 0) {
            notifyStateChanged(ConnectionState2.CONNECTED, usbDevice);
            return true;
        } else {
            notifyStateChanged(ConnectionState2.DISCONNECTED, usbDevice);
            return false;
        }
    }

    public List readTags() {
        byte[] bytes = commandBuilder.buildInventoryCommand();
        CmdInfo cmdInfo = transport.sendAndReceive(bytes, false);
        if (cmdInfo != null) {
            List enumerateData = commandBuilder.parseReadTagDataEpcTidUser(cmdInfo);
            // A list whose first record has an empty label counts as no tags, so the thread treats
            // it as an empty read.
            if (enumerateData != null && enumerateData.size() > 0 && !TextUtils.isEmpty(((TagRecord) enumerateData.get(0)).getEpc()))
                return enumerateData;
            else
                return null;
        } else
            return null;
    }

    @Override
    public ConnectionState2 getConnectionState() {
        return this.state;
    }


    @Override
    public boolean setPower(int power) {
        byte[] data = commandBuilder.buildSetWorkTimeCommand(power);
        CmdInfo resultData = transport.sendAndReceive(data, true);

        boolean result = false;
        if (resultData != null) {
            result = commandBuilder.parseSetPowerData(resultData.data);
        }

        return result;
    }

    @Override
    public String readTagFiltered(String password, int bank,
                              int address, int length,String kill, int selBank, int pointer, int maskLen) {
        byte[] data = commandBuilder
                .buildReadDataCommand(password, bank, address, length, kill, selBank, pointer, maskLen);
        CmdInfo resultData = transport.sendAndReceive(data, true);
        if (resultData != null)
            return commandBuilder.parseReadData(resultData.data);
        else
            return null;
    }


    @Override
    public void setTriggerListener(ReadFilter dataListener) {
        if (this.transport != null)
            this.transport.setFilter(dataListener);
    }

    @Override
    public Gen2Parameters getGen2Parameters() {
        byte[] data = commandBuilder.buildGetFrequencyModeCommand();

        CmdInfo resultData = transport.sendAndReceive(data, true);
        if (resultData != null) {
            byte[] result = commandBuilder.parseDiscardedData(resultData.data);

            // Needs at least 14 chars; a shorter reply gives null. Index order here must match
            // setGen2Parameters' argument order.
            if (result != null && result.length >= 14) {
                char[] info = HexUtil.bytesToChars(result, result.length);
                Gen2Parameters gen2 = new Gen2Parameters();
                gen2.setSelectTarget(info[0]);
                gen2.setSelectAction(info[1]);
                gen2.setSelectTruncate(info[2]);
                gen2.setQ(info[3]);
                gen2.setStartQ(info[4]);
                gen2.setMinQ(info[5]);
                gen2.setMaxQ(info[6]);
                gen2.setQueryDR(info[7]);
                gen2.setQueryM(info[8]);
                gen2.setQuerySel(info[9]);
                gen2.setQuerySession(info[10]);
                gen2.setQueryTRext(info[11]);
                gen2.setQueryTarget(info[12]);
                gen2.setLinkFrequency(info[13]);
                return gen2;
            }
        }
            return null;
    }


    @Override
    public boolean free() {
        // Only publishes DISCONNECTED and stops polling. Always returns true.
        UsbDevice usbDevice = this.transport.findDevice();
        //断开连接
        notifyStateChanged(ConnectionState2.DISCONNECTED, usbDevice);
        inventoryRunning = false;
        //关闭断点读取线程
        stopInventoryThread();

        return true;
    }

    @Override
    public boolean startInventory() {
        logMessage("开始盘点startInventoryTag");
        // Repeated starts are no-ops that report success and send no command.
        if (inventoryRunning) {
            return true;
        }

        tagList = null;
        CmdInfo resultData = null;
        byte[] data = commandBuilder.buildSingleInventoryCommand();
        // The reply is ignored. inventoryRunning is set and true returned even when the reader
        // does not answer.
        resultData = transport.sendAndReceive(data, true);
        inventoryRunning = true;
        this.startInventoryThread();
        return true;
    }

    @Override
    public boolean isInventoryRunning() {
        return this.inventoryRunning;
    }

    @Override
    public boolean setReadUser(int interval, int secs) {
        byte[] data = commandBuilder.buildSetFrequencyModeCommand(interval, secs);
        CmdInfo resultData = transport.sendAndReceive(data, true);
        if (resultData != null)
            return commandBuilder.parseAck(resultData.data);
        return false;
    }

    @Override
    public boolean lockTagFiltered(String password, int epcLen, int selType, int offset, String epc, String currentEpc) {
        byte[] data = commandBuilder.buildLockCommand(password, epcLen, selType, offset, epc, currentEpc);
        CmdInfo resultData = transport.sendAndReceive(data, true);

        if (resultData != null)
            return commandBuilder.parseLockData(resultData.data);
        else
            return false;
    }

    @Override
    public boolean setInventoryFilter(int bank, int address, int dLength, String kills) {

        byte[] data = commandBuilder.buildSetFilterCommand((char) bank, address, dLength, kills);
        CmdInfo resultData = transport.sendAndReceive(data, true);
        if (resultData != null) {
            return commandBuilder.parseSetFilterData(resultData.data);
        } else
            return false;
    }

    @Override
    public boolean setGen2Parameters(Gen2Parameters param) {
        int tgtSelect = param.getSelectTarget();
        int aSelect = param.getSelectAction();
        int truncate = param.getSelectTruncate();
        int q = param.getQ();

        int startQ = param.getStartQ();
        int mQ = param.getMinQ();
        int defQ = param.getMaxQ();
        int queryDR = param.getQueryDR();
        int queryM = param.getQueryM();
        int querySel = param.getQuerySel();

        int session = param.getQuerySession();
        int querytr = param.getQueryTRext();
        int queryTarget = param.getQueryTarget();

        int acess = param.getLinkFrequency();

        // Each field is cast to char, so only the low 16 bits of each int are sent.
        byte[] data = commandBuilder.buildSetProtocolParamCommand((char) tgtSelect,
                (char) aSelect, (char) truncate, (char) q, (char) startQ,
                (char) mQ, (char) defQ, (char) queryDR, (char) queryM,
                (char) querySel, (char) session, (char) querytr, (char) queryTarget, (char) acess);
        CmdInfo resultData = transport.sendAndReceive(data, true);
        if (resultData != null)
            return commandBuilder.parseSetEpcAndTidUserModeData(resultData.data);
        else
            return false;
    }

    @Override
    public boolean writeTag(String accessPwd, int lockRegion,
                           int lockType, int code, String password) {
        // Fixed password-side arguments bank 0x1, address 0, word count 0 and "00". The lock
        // settings go in the select and mask slots.
        return writeTagFilteredLong(accessPwd, 0x1, 0, 0, "00", lockRegion, lockType, code, password);
    }

    @Override
    public boolean stopInventory() {
        byte[] inventoryParams = commandBuilder.buildNoopCommand();
        CmdInfo resultData = transport.sendAndReceive(inventoryParams, true);
        // Cleared before the reply is checked, so polling winds down even if the stop command
        // fails. The thread keeps reading for up to 2000 ms afterwards.
        inventoryRunning = false;
        if (resultData != null)
            return commandBuilder.parseStopInventoryData(resultData.data);
        return false;
    }

    @Override
    public boolean setRegion(int style) {
        byte[] buffer = commandBuilder.buildSetParamCommand(style);
        CmdInfo resultData = transport.sendAndReceive(buffer, true);
        if (resultData != null)
            return commandBuilder.parseBeepData(resultData.data);
        else
            return false;
    }

    @Override
    public boolean setReadTid() {
        byte[] buffer = commandBuilder.buildBeepCommand();
        CmdInfo resultData = transport.sendAndReceive(buffer, true);
        if (resultData != null)
            return commandBuilder.parseSetFrequencyModeData(resultData.data);

        return false;
    }


    @Override
    public boolean setPowered(boolean enabled) {

        byte[] buffer = commandBuilder.buildEmptyPayload(enabled);
        CmdInfo resultData = transport.sendAndReceive(buffer, true);
        if (resultData != null) {
            boolean result = commandBuilder.parseSetEpcAndTidUserModeOther(resultData.data);
            return result;
        } else
            return false;
    }

    @Override
    public void setInventoryCallback(InventoryCallback callback) {
        this.tagCallback = callback;
    }

    @Override
    public boolean killTagFiltered(String password, int bank, int offset, int length, String kills) {
        byte[] buffer = commandBuilder.buildSelectCommand(password, bank, offset, length, kills);
        CmdInfo resultData = transport.sendAndReceive(buffer, true);
        if (resultData != null) {
            return commandBuilder.parseKillData(resultData.data);
        } else
            return false;
    }



    @Override
    public int getPower() {
        byte[] data = commandBuilder.buildGetPowerCommand();
        CmdInfo resultData = transport.sendAndReceive(data, true);
        if (resultData != null) {
            return commandBuilder.parseTemperature(resultData.data);
        } else
            return -1;
    }

    @Override
    public boolean writeTagFiltered(String password, int bank, int address, int length,
                                   String kills, int selBank, int pointer, int maskLen, String maskValue) {
        byte[] buffer = commandBuilder.buildWriteDataCommand(password, (char) bank, address, length, kills, (char) selBank, pointer, (char) maskLen, maskValue);
        CmdInfo resultData = transport.sendAndReceive(buffer, true);
        if (resultData != null)
            return commandBuilder.parseWriteData(resultData.data);
        else
            return false;
    }

    @Override
    public boolean writeTagFilteredLong(String password, int bank, int address, int wordCnt,
                              String kills, int selBank, int pointer, int maskLen, String maskValue) {
        byte[] data = commandBuilder.buildBlockWriteCommand(password, bank, address, wordCnt, kills, selBank, pointer, maskLen, maskValue);
        CmdInfo resultData = transport.sendAndReceive(data, true);
        if (resultData != null)
            return commandBuilder.parseBlockWriteData(resultData.data);
        else
            return false;
    }



    @Override
    public void setTagCallback(StateListener listener) {
        this.stateListener = listener;
    }

    @Override
    public boolean init(Context contex) {
        if (this.getConnectionState() != ConnectionState2.DISCONNECTED) {
            return false;
        }
        if (contex == null) {
            return false;
        }
        //hid的pid和生产厂家的vid
        //进行usb连接
        List<UsbDevice> usbDevices = this.transport.listUsbDevices(contex);
        if (usbDevices == null || usbDevices.size() == 0)
            return false;
        // Opens the first matching device only. If that open fails, later matches are not tried.
        for (int i = 0; i < usbDevices.size(); i++) {
            UsbDevice usbDevice = usbDevices.get(i);
            Logger.debug(logTag, "vid=" + usbDevice.getVendorId() + "  pid=" + usbDevice.getProductId());
            if (usbDevice.getVendorId() != 0x2047 || usbDevice.getProductId() != 0x0301) {
                continue;
            }
            return this.open(usbDevice, contex);
        }
        return false;
    }


    @Override
    public String readTag(String password, int bank, int address, int length) {
        // The caller's bank, address and length go into the select-bank, pointer and mask-length
        // slots. The read itself is fixed at bank 0x01, address 0, length 0.
        return readTagFiltered(password, 0x01, 0x00, 0x00, "", bank, address, length);
    }
}
