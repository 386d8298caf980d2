/*
 * Drives a UHF RFID reader module through the vendor DeviceAPI: init(Context) powers the module up
 * and opens its UART, free() closes it and powers it down, and most other public methods turn hex
 * strings and ints into char arrays for one DeviceAPI call whose zero status means success.
 * Inventory has two parts: startInventory() starts the module's own inventory and a background
 * InventoryThread, which polls receiveTag() to parse packets from a shared 512-char buffer into
 * TagRecord objects and passes them to the InventoryCallback. These paths share the flags powerOn
 * and inventorying and the connection state, and setState() reports every state change to the
 * StateListener. init(Context) has to succeed before the device calls, and setInventoryCallback()
 * has to come before startInventory() for tags to be delivered.
 */
package rfid.uhf;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.rscja.team.mtk.deviceapi.DeviceAPI;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;

import app.callback.AccessOperations;
import app.callback.ConnectionState2;
import app.callback.Gen2Operations;
import app.callback.InventoryCallback;
import app.callback.RfidReaderApi;
import app.callback.StateListener;
import app.device.config.DeviceConfig;
import rfid.log.Logger;
import pelbero.reader.BaseReader;
import pelbero.reader.DeviceSelector;
import pelbero.reader.TagDataParser;
import pelbero.tag.Gen2Parameters;
import pelbero.tag.TagRecord;
import io.util.HexUtil;
import io.util.MathUtils;
import io.util.RfidTagParser;

/**
 * getInstance() hands out one shared reader, while the protected constructor and getDeviceApi()
 * let a subclass supply its own device access.
 */
public class UhfReader extends BaseReader implements RfidReaderApi, Gen2Operations, AccessOperations {
    private static final String TAG = HexUtil.TAG_PREFIX + "UHF";

    /**
     * Created lazily by getInstance() and never reset, so free() followed by init() reuses the
     * same object with its listeners and settings.
     */
    private static UhfReader instance = null;
    /**
     * Number of 16-bit words taken as the first part of a tag payload in receiveTag(). Six words
     * give a split point of 12 chars, so a 20-char payload yields 12 chars for the tid field and 8
     * for user data.
     */
    private int epcWordCount = 6;
    /**
     * When true, receiveTag() shifts the parsed fields: user data goes to note, tid goes to user
     * data, and tid is cleared.
     */
    private boolean swapTagData = false;   //交换model 与version字段
    /**
     * Gates the verbose Gen2 logging in getGen2Parameters() and setGen2Parameters().
     */
    private boolean debugLog = HexUtil.DEBUG;
    /**
     * One receive buffer shared by receiveTag() and InventoryThread.readRssi(). Both zero it
     * before each read, so chars left by an earlier, longer packet are not parsed as part of the
     * new one.
     */
    private char[] receiveBuffer = new char[512];
    /**
     * Changed only through setState(), which also notifies the StateListener.
     */
    private ConnectionState2 state = ConnectionState2.DISCONNECTED;
    private StateListener stateListener = null;
    /**
     * Selects the power path. True uses DeviceSelector with the stored context, and false uses
     * UHFInit and UHFFree with the configured model. releaseUhf() resets it to false.
     */
    private boolean useHardwarePower = false;
    /**
     * Set by init(Context) and needed only on the DeviceSelector power path.
     */
    Context context = null;     //上下文

    //实时盘存，默认是停止状态
    private boolean inventorying = false;
    private final int onValue = 1;
    private final int offValue = 0;
    /**
     * When true, startInventoryTag2() starts the reading thread even with no tag listener, and the
     * thread takes its readRssi() branch instead of receiveTag(). free() clears it.
     */
    private boolean continuousMode = false;

    /**
     * Get the shared instance of the UhfReader class.
     *
     * @return UhfReader An instance of the UhfReader class
     */
    public static synchronized UhfReader getInstance() {
        // The synchronized method and the inner block both lock on the class, so concurrent first
        // calls still create a single instance.
        if (instance == null) {
            synchronized (UhfReader.class) {
                if (instance == null) {
                    instance = new UhfReader();
                }
            }
        }
        return instance;
    }


    //=========================================== Inner call methods =============================================


    protected UhfReader() {
    }

    /**
     * Most device calls go through this hook, but lockTagFiltered() and killTagFiltered() call
     * DeviceAPI.a() directly, so an override here does not reach them.
     */
    protected DeviceAPI getDeviceApi() {
        return DeviceAPI.a();
    }

    /**
     * Frees resources associated with the UHF device.
     * <p>
     * Always returns true.
     * </p>
     */
    private boolean releaseUhf() {
        // Powers down along the same path that initUhfHardware() used to power up, then clears
        // powerOn and moves to DISCONNECTED. initReader() calls this on both of its failure paths,
        // so a half-initialized module is powered down again.
        if (useHardwarePower) {
            DeviceSelector.getInstance().checkDevice(context, 3);
        } else {
            int result = getDeviceApi().UHFFree(deviceConfig.getModel());
            Log.i(TAG, "free()  UHFFree result:" + result);
        }
        setPowerOn(false);
        setState(ConnectionState2.DISCONNECTED);
        useHardwarePower = false;
        return true;
    }

    /**
     * Initializes the UHF device hardware.
     * <p>
     * Return true if the hardware was successfully initialized, false otherwise.
     * </p>
     */
    private boolean initUhfHardware() {
        // CONNECTING is reported before any hardware call. On the DeviceSelector path a failure
        // moves straight to DISCONNECTED here, while a nonzero UHFInit result leaves CONNECTING in
        // place until initReader() calls releaseUhf().
        setState(ConnectionState2.CONNECTING);
        int result;

        if (useHardwarePower) {
            if (!DeviceSelector.getInstance().checkReader(context, 3)) {
                Log.e(TAG, "uhf PowerOn fail!");
                setState(ConnectionState2.DISCONNECTED);
                return false;
            }

            // Zero stands for success, so both power paths share the final check.
            result = 0;
        } else {
            result = getDeviceApi().UHFInit(deviceConfig.getModel());
        }

        return result == 0;
    }


    //-----------------------inner function ---------------------------

    private void setState(ConnectionState2 state) {
        // The listener is told before the field changes, so getConnectionState() called from inside
        // onStateChanged still returns the previous state.
        if (stateListener != null) {
            stateListener.onStateChanged(state, "UHF UART");
        }
        this.state = state;
    }

    /**
     * Only the local flag changes here; the module itself is told through UHFInventory_EX_cnt or
     * UHFStopGet.
     */
    private void setInventorying(boolean inventorying) {
        this.inventorying = inventorying;
    }

    /**
     * Starts inventorying tags with the specified parameters.
     * <p>
     * Return true if the start was successful, false otherwise.
     * </p>
     */
    private synchronized boolean startInventoryTag2(int antenna, int active, int timeout) {
        // A second start while the flag is set is refused without touching the module, so
        // stopInventory() or free() must clear the flag first. The arguments are narrowed to char,
        // so values above 65535 or below 0 wrap.
        if (isInventoryRunning()) {
            Log.e(TAG, "startInventoryTag() already start!");
            return false;
        }

        // The inventory flag is set only on a zero result, so a failed start can simply be
        // retried.
        int result = getDeviceApi().UHFInventory_EX_cnt((char) antenna, (char) active, (char) timeout);
        if (result == 0) {
            setInventorying(true);
            // The reading thread is started only if a tag listener is set or continuous mode is
            // on, so setInventoryCallback() must be called before starting to get callbacks.
            if (tagListener != null || continuousMode) {
                // An existing thread is reused; stopInventory() leaves it running and only free()
                // stops it.
                if (inventoryThread == null) {
                    inventoryThread = new InventoryThread();
                    inventoryThread.start();
                }
            }
            return true;
        }
        Log.e(TAG, "startInventory() err :" + result);
        return false;
    }

    /**
     * The thread is signalled but not joined, so it may still finish its current pass after this
     * returns. Nulling the field lets the next successful start create a fresh thread.
     */
    private void stopInventoryThread() {
        if (inventoryThread != null) {
            inventoryThread.requestStop();
            inventoryThread = null;
        }
    }

    /**
     * Polling loop that runs until requestStop(). It keeps polling after stopInventory() and slows
     * to 100 ms waits only once no tag has arrived for two seconds.
     */
    class InventoryThread extends Thread {
        boolean stopRequested = false;
        /**
         * Monitor used only for the timed idle wait, so that requestStop() can cut a 100 ms wait
         * short.
         */
        Object lock = new Object();

        /**
         * Reads one packet and returns only its signal strength as text. It returns null when
         * nothing arrived or the value falls outside the accepted range, and it walks the same
         * packet layout as receiveTag().
         */
        private String readRssi() {
            for (int i = 0; i < receiveBuffer.length; i++) {
                receiveBuffer[i] = 0;
            }
            int iPacketLength = getDeviceApi().UHFGetReceived_EX2(receiveBuffer);
            if (iPacketLength > 0) {
                int iStart = 0;
                int newStart = 0;
                String rssi = null;

                // type
                iStart = iStart + receiveBuffer[iStart] + 1;

                // In this layout, char 0 gives the size of a leading field, so the two-char
                // big-endian length sits at index char0 + 1 and the payload starts two chars
                // later. With char 0 = 14, the length is read from 15 and 16 and the payload
                // starts at 17.
                newStart = iStart;

                // length
                newStart = newStart + 2;
                int length = receiveBuffer[iStart] << 8 | receiveBuffer[iStart + 1];

                // pc is not show

                iStart = newStart + length;
                // len_epc equals length here, so the two signal chars sit right after the payload.
                // With a length of 12 starting at 17, they are chars 29 and 30; with an empty
                // payload they are chars 17 and 18.
                int len_epc = iStart - newStart;
                if (len_epc > 0) {
                    iStart = iStart + 2;
                    newStart = newStart + length;
                } else {
                    iStart = iStart + 2;
                }

                char[] rssiDataChar = Arrays.copyOfRange(receiveBuffer, newStart, iStart);

                // Each char is masked to its low byte and the two are joined big-endian into 16
                // bits. The value counts down from 65535 in tenths: chars 0xFF and 0x9C give
                // 65436, so (65535 - 65436) / 10 = 9.9, and the text is "-" followed by 9.9
                // rounded to two places.
                int rssiTemp = ((rssiDataChar[0] & 0xff) << 8 | (rssiDataChar[1] & 0xff)) & 0xffff;
                float rssif = (65535 - (float) (rssiTemp)) / 10;
                // Only values strictly between 0 and 100 are reported. A raw 65535 gives 0 and
                // yields null.
                if (rssif < 100 && rssif > 0) {
                    rssi = "-" + MathUtils.roundFloat(2, rssif);
                }

                return rssi;
            }
            return null;
        }

        /**
         * The flag is written before notifyAll, so a thread woken from its wait sees it at the top
         * of the next pass.
         */
        private void requestStop() {
            stopRequested = true;
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        @Override
        public void run() {
            Logger.debug(TAG, "start InventoryThread!");
            // Each pass checks the stop flag first, so a stop takes effect after at most one read
            // plus one wait or sleep.
            while (true) {
                if (stopRequested) {
                    break;
                }

                if (continuousMode) {
                    String rssi = readRssi();
                    if (rssi != null) {
                        MathUtils.roundFloat(2, Float.parseFloat(rssi));
                        // no search tag handler is available to take the result
                        throw new NullPointerException();
                    } else {
                        SystemClock.sleep(10);
                    }
                } else {
                    // In this mode receiveTag() runs on every pass, even after stopInventory().
                    // Tags keep being delivered until two seconds pass without one; after that,
                    // each pass drops what it read and waits 100 ms.
                    TagRecord record = receiveTag();

                    // 超过指定的时间没有标签，做短暂暂停，降低cpu占用率
                    if (!isInventoryRunning() && SystemClock.elapsedRealtime() - lastTagTime > 2000) {
                        try {
                            synchronized (lock) {
                                lock.wait(100);
                            }
                        } catch (InterruptedException e) {
                            // Continue
                        }
                    } else if (record != null && !TextUtils.isEmpty(record.getEpc())) {
                        // Refreshing the time keeps the thread on its fast 10 ms polling while
                        // tags keep arriving.
                        lastTagTime = SystemClock.elapsedRealtime();
                        if (tagListener != null) {
                            tagListener.onTagRead(record);
                        }
                    } else {
                        SystemClock.sleep(10);
                    }
                }
            }
            Logger.debug(TAG, "end InventoryThread!");
        }
    }

    private int retries = 0;
    /**
     * Starts at construction time, so until the first tag is read the two-second idle rule counts
     * from object creation.
     */
    private long lastTagTime = SystemClock.elapsedRealtime();
    private InventoryThread inventoryThread = null;
    private InventoryCallback tagListener = null;
    int workMode = 1;

    //=========================================== Outer call methods =============================================

    public synchronized boolean initReader() {
        // When already powered, returns true without touching the hardware, so a repeated init()
        // only replaces the stored context.
        if (isPowerOn()) {
            Log.i(TAG, "uhf already initialized");
            return true;
        }

        if (initUhfHardware()) {  //上电
            // The UART path comes from deviceConfig, and any result of 0 or above counts as
            // opened.
            int result = getDeviceApi().UHFOpenAndConnect(deviceConfig.getUartPath());
            Log.i(TAG, "init() Uart = " + deviceConfig.getUartPath());
            if (result > -1) {
                setPowerOn(true);
                setState(ConnectionState2.CONNECTED);
                return true;
            } else {
                // The UART is closed before releaseUhf() powers down, the same order free() uses.
                getDeviceApi().UHFCloseAndDisconnect();
                Log.e(TAG, "init() err UHFOpenAndConnect result:" + result);
            }
        } else {
            Log.e(TAG, "init() err UHFInit result:" + -1);
        }

        // Reached on both failure paths; it reports DISCONNECTED and leaves powerOn false.
        releaseUhf();
        return false;
    }


    public boolean isPowerOn() {
        return powerOn;
    }

    /**
     * Receives a tag from the UHF device.
     * <p>
     * Returns a TagRecord object containing the tag information, or null if none was received.
     * </p>
     */
    public synchronized TagRecord receiveTag() {
        // clear buffer
        for (int i = 0; i < receiveBuffer.length; i++) {
            receiveBuffer[i] = 0;
        }
        // A non-positive length means no packet, returned as null before any record is allocated.
        int iPacketLength = getDeviceApi().UHFGetReceived_EX2(receiveBuffer);
        if (iPacketLength <= 0) {
            return null;
        }
        TagRecord tag = new TagRecord();
        // Wall-clock time of parsing, not of the tag read in the module.
        tag.setTimestamp(System.currentTimeMillis());

        int iStart = 0;
        int newStart = 0;

        // type
        iStart = iStart + receiveBuffer[iStart] + 1;

        // Same layout as readRssi(). With char 0 = 14, chars 1 and 2 become the serial, chars 3 to
        // 14 the epc field, the length is read from 15 and 16, and the payload begins at 17.
        newStart = iStart;

        // length
        newStart = newStart + 2;
        int length = receiveBuffer[iStart] << 8 | receiveBuffer[iStart + 1];

        // pc
        int epcEnd = newStart + length;
        int rssiEnd;
        int pcEnd;
        int len_epc = epcEnd - newStart;
        if (len_epc > 0) {
            // Split point in chars, two per word. With a 20-char payload, chars 12 to 19 become
            // user data and raw bytes. Then chars 0 to 11 become the tid, replace the raw bytes
            // and are parsed into details. A payload shorter than 12 chars sets neither field.
            int epcLen = this.epcWordCount * 2;
            char[] epcDataString = Arrays.copyOfRange(receiveBuffer, newStart, epcEnd);

            //取出TID区域
            if (epcDataString.length > epcLen) {
                char[] tidChars = Arrays.copyOfRange(epcDataString, epcLen, epcDataString.length);
                tag.setUserData(HexUtil.charsToHex(tidChars, tidChars.length));
                tag.setRawBytes(HexUtil.charsToBytes(tidChars, tidChars.length));
            }

            //取出EPC区域，不包含PC
            if (epcDataString.length >= epcLen) {
                char[] epcOnlyChars = Arrays.copyOfRange(epcDataString, 0, epcLen);
                tag.setTid(HexUtil.charsToHex(epcOnlyChars, epcOnlyChars.length));
                tag.setRawBytes(HexUtil.charsToBytes(epcOnlyChars, epcOnlyChars.length));
                //解析EPC数据区
                tag.setDetails(RfidTagParser.parseTag(tag.getTid()));
            }
            // After a payload come two signal chars and then two antenna chars; newStart is moved
            // onto the signal chars.
            rssiEnd = epcEnd + 2;
            pcEnd = epcEnd + 4;
            newStart = epcEnd;
        } else {
            // With an empty payload, tid is an empty string and the signal chars follow the length
            // field directly.
            tag.setTid("");
            rssiEnd = newStart + 2;
            pcEnd = newStart + 4;
        }

        // Out-of-range offsets from a malformed length, or hex that does not parse, are caught
        // here. The packet is logged in hex and null is returned, so the polling thread just moves
        // on.
        try {
            char[] pcChar = Arrays.copyOfRange(receiveBuffer, rssiEnd, pcEnd);
            char[] rssiChar = Arrays.copyOfRange(receiveBuffer, newStart, rssiEnd);
            char[] lenChar = Arrays.copyOfRange(receiveBuffer, 1, 3);
            char[] epcChar = Arrays.copyOfRange(receiveBuffer, 3, iStart);

            // Unlike the signal value, this pair is read low byte first: chars 0x01 and 0x00 give
            // 1, stored as the decimal string "1" in the antenna id.
            String pc = "" + ((pcChar[0] & 0xff) | ((pcChar[1] & 0xff) << 8));
            String rssi = HexUtil.charsToHex(rssiChar, rssiChar.length);
            String len = HexUtil.charsToHex(lenChar, lenChar.length);
            String epcData = HexUtil.charsToHex(epcChar, epcChar.length);

            // Same conversion as readRssi(), but the accepted range is 0 to 200 exclusive, with
            // "N/A" otherwise. A raw 65436 gives 9.9, formatted as "-9.90".
            float rssif = (65535 - Integer.parseInt(rssi, 16)) / 10.0F;
            DecimalFormat df = new DecimalFormat("##0.00");
            String rssiS = "N/A";
            if (rssif < 200 && rssif > 0) {
                rssiS = "-" + df.format(rssif);
            }

            tag.setAntennaId(pc);
            tag.setRssi(rssiS);
            tag.setSerial(len);
            tag.setEpc(epcData);
            tag.setEpcBytes(HexUtil.charsToBytes(epcChar, epcChar.length));

        } catch (Exception e) {
            Log.e("CW_ERR", "exception=" + e.toString() + "  data=" + HexUtil.charsToHex(receiveBuffer, iPacketLength));
            return null;
        }

        // Applied last, after every field is set, so note receives the user data parsed above.
        if (swapTagData) {
            tag.setNote(tag.getUserData());
            tag.setUserData(tag.getTid());
            tag.setTid(null);
        }

        return tag;
    }

    /**
     * Set true only after the UART opens in initReader() and set false in releaseUhf().
     * initReader(), free() and stopInventory() branch on it.
     */
    protected boolean powerOn = false;

    protected void setPowerOn(boolean powerOn) {
        this.powerOn = powerOn;
    }

    @Override
    public ConnectionState2 getConnectionState() {
        return state;
    }

    /**
     * Read at construction. The model selects the UHFInit and UHFFree target, and initReader()
     * opens the UART path.
     */
    protected DeviceConfig deviceConfig = DeviceConfig.getDeviceConfig();

    @Override
    public synchronized boolean setPower(int uhfPower) {
        // The power value is narrowed to char and sent without a range check; only a zero result
        // counts as success.
        int result = getDeviceApi().UHFSetPower((char) uhfPower);
        if (result == 0) {
            return true;
        }

        Log.e(TAG, "setPower() err :" + result);
        return false;
    }

    @Override
    public String readTagFiltered(String accessPwd, int srcMem, int srcOffsetWord, int srcLenWord, String maskData, int destMem, int destOffsetWord, int destLenWord) {
        // accessPwd and maskData must both be non-empty hex, or null is returned. srcLenWord is
        // checked as a bit count: 20 needs 20/8 + 1 = 3 bytes, so at least 6 hex digits after
        // spaces are removed. A zero or negative length reads unfiltered with the mask "00".
        if (!HexUtil.isEmpty(accessPwd) && HexUtil.isHex(accessPwd)) {
            if (!HexUtil.isEmpty(maskData) && HexUtil.isHex(maskData)) {
                int byteCount = 0;
                if (srcLenWord > 0) {
                    if (HexUtil.isEmpty(maskData)) {
                        return null;
                    }
                    byteCount = (srcLenWord / 8 + (srcLenWord % 8 == 0 ? 0 : 1));
                    if (maskData.replace(" ", "").length() / 2 < byteCount) {
                        return null;
                    }
                } else {
                    maskData = "00";
                    srcLenWord = 0;
                }

                char[] rfid = HexUtil.hexToChars(accessPwd);
                char[] buffer = HexUtil.hexToChars(maskData);
                char[] datas = getDeviceApi().UHFReadData_Ex2(rfid, (char) srcMem, srcOffsetWord, srcLenWord, buffer, (char) destMem, destOffsetWord, destLenWord);
                // The reply is a status char, then a count n, then n data chars, which are
                // returned as a hex string. A nonzero status is logged and gives null.
                if (datas[0] == 0) {
                    int len = (int) (datas[1]);

                    char[] data = Arrays.copyOfRange(datas, 2, len + 2);
                    return HexUtil.charsToHex(data, data.length);
                } else {
                    Log.e(TAG, "readData() err :" + (int) datas[0]);
                }
            }
        }
        return null;
    }

    @Override
    public Gen2Parameters getGen2Parameters() {
        if (debugLog) Log.i(TAG, "GetGen2()=========");
        char[] datas = getDeviceApi().GetGen2();

        // A nonzero status yields null. The values below are read from indexes 0 to 13, so the
        // reported length must be at least 14.
        if (datas[0] == 0) {
            if (debugLog) {
                Log.i(TAG, "result data[0]=" + (int) datas[0] + "leng data[1]=" + (int) datas[1] + "target data[2]=" + (int) datas[2]
                        + ",action data[3]=" + (int) datas[3] + ",t data[4]=" + (int) datas[4] + ",q data[5]=" + (int) datas[5]
                        + ",startQ data[6]=" + (int) datas[6] + ",minQ data[7]=" + (int) datas[7] + ",maxQ data[8]=" + (int) datas[8]
                        + ",dr data[9]=" + (int) datas[9] + ",coding data[10]=" + (int) datas[10] + ", p data[11]=" + (int) datas[11]
                        + ",Sel data[12]=" + (int) datas[12] + ",Session data[13]=" + (int) datas[13] + ",g data[14]=" + (int) datas[14]
                        + ",linkFrequency data[15]=" + (int) datas[15]);
            }

            // Gen2 fields follow the status and length chars in a fixed order of 14 values;
            // setGen2Parameters() sends them in the same order.
            char[] data = Arrays.copyOfRange(datas, 2, datas[1] + 2);
            Gen2Parameters g2p = new Gen2Parameters();
            g2p.setSelectTarget(data[0]);
            g2p.setSelectAction(data[1]);
            g2p.setSelectTruncate(data[2]);
            g2p.setQ(data[3]);
            g2p.setStartQ(data[4]);

            g2p.setMinQ(data[5]);
            g2p.setMaxQ(data[6]);
            g2p.setQueryDR(data[7]);
            g2p.setQueryM(data[8]);
            g2p.setQueryTRext(data[9]);
            g2p.setQuerySel(data[10]);
            g2p.setQuerySession(data[11]);
            g2p.setQueryTarget(data[12]);
            g2p.setLinkFrequency(data[13]);

            return g2p;
        } else {
            if (debugLog) Log.i(TAG, "error=" + datas[0]);
        }
        return null;
    }

    @Override
    public synchronized boolean free() {
        // When already powered down, reports success without any device call.
        if (!isPowerOn()) {
            Log.e(TAG, "free() isPowerOn false");
            return true;
        }
        //这个地方只是关闭了串口
        getDeviceApi().UHFCloseAndDisconnect();

        // tag is stop
        setInventorying(false);
        // The inventory flag is cleared, the thread is signalled and continuous mode is turned off
        // before releaseUhf() powers the module down.
        stopInventoryThread();
        continuousMode = false;

        releaseUhf();  //下电
        return true;
    }

    @Override
    public synchronized boolean startInventory() {
        // Fixed antenna, active and timeout arguments go through the shared start path, which also
        // starts the reading thread.
        return startInventoryTag2(0, 0, 6);
    }

    @Override
    public boolean isInventoryRunning() {
        // A local flag, not read from the module: a successful start sets it, and stopInventory()
        // and free() clear it.
        return inventorying;
    }


    @Override
    public synchronized boolean setReadUser(int epcAddress, int epcLength) {
        // The first argument picks the read mode: 0x00 is used by setReadEpc(), 0x01 by
        // setReadTid(), 0x02 here.
        int result = getDeviceApi().UHFSetEPCUserMode((char) 0x02, epcAddress, epcLength, 0);
        // The address and length are passed through unchecked, and only a zero result counts as
        // success.
        if (result == 0) {
            return true;
        }

        Log.e(TAG, "setEPCAndTIDUserMode() err :" + result);
        return false;
    }

    @Override
    public boolean lockTagFiltered(String epc, int lockSelection, int lockType, int accPasAddress, String accPas, String rfidPas) {
        // epc and rfidPas are required. accPasAddress is the bit length of accPas: 12 bits need
        // 12/8 + 1 = 2 bytes, so at least 4 hex digits. Zero or less sends the mask "00".
        if (HexUtil.isEmpty(epc)) {
            return false;
        }
        if (HexUtil.isEmpty(rfidPas)) {
            return false;
        }

        int byteCount = 0;
        if (accPasAddress > 0) {
            if (HexUtil.isEmpty(accPas)) {
                return false;
            }
            byteCount = (accPasAddress / 8 + (accPasAddress % 8 == 0 ? 0 : 1));
            if (accPas.replace(" ", "").length() / 2 < byteCount) {
                return false;
            }
        } else {
            accPas = "00";
        }

        char[] epcLock = HexUtil.hexToChars(epc);
        char[] cAccessPwd = HexUtil.hexToChars(accPas);
        char[] cRfidPwd = HexUtil.hexToChars(rfidPas);

        return (DeviceAPI.a().UHFLockMemEx(epcLock, (char) lockSelection, lockType, accPasAddress, cAccessPwd, cRfidPwd) == 0);
    }

    @Override
    public boolean setInventoryFilter(int target, int truncate, int length, String maskData) {
        // A negative length or truncate is rejected before any device call. length counts bits and
        // needs ceil(length/8) mask bytes, so 9 bits need 2 bytes, or 4 hex digits.
        if (length < 0) {
            return false;
        }
        if (truncate < 0) {
            return false;
        }

        int byteCount = 0;
        if (length > 0) {
            if (HexUtil.isEmpty(maskData)) {
                return false;
            }
            byteCount = (length / 8 + (length % 8 == 0 ? 0 : 1));
            if (maskData.replace(" ", "").length() / 2 < byteCount) {
                return false;
            }
        } else {
            maskData = "00";
        }

        char[] cMaskData = HexUtil.hexToChars(maskData);

        // The first argument is fixed at 0, and target is narrowed to char.
        int result = getDeviceApi().UHFSetFilter_Ex((char) 0, (char) target, truncate, length, cMaskData);
        if (result == 0) {
            return true;
        }

        Log.e(TAG, "setFilter() err :" + result);
        return false;
    }

    @Override
    public boolean setGen2Parameters(Gen2Parameters gen2) {
        int target = gen2.getSelectTarget();
        int action = gen2.getSelectAction();
        int t = gen2.getSelectTruncate();
        int q = gen2.getQ();
        int startQ = gen2.getStartQ();
        int minQ = gen2.getMinQ();
        int maxQ = gen2.getMaxQ();
        int dr = gen2.getQueryDR();
        int coding = gen2.getQueryM();
        int p = gen2.getQueryTRext();
        int sel = gen2.getQuerySel();
        int session = gen2.getQuerySession();
        int g = gen2.getQueryTarget();
        int linkFrequency = gen2.getLinkFrequency();

        if (debugLog) {
            Log.i(TAG, "target=" + target + ",action=" + action + ",t=" + t + ",q=" + q + ",startQ=" + startQ + ",minQ=" + minQ + ",maxQ=" + maxQ + ",dr=" + dr
                    + ",coding=" + coding + ", p=" + p + ",Sel=" + sel + ",Session=" + session + ",g=" + g + ",linkFrequency=" + linkFrequency);
        }

        // Each value is narrowed to char and sent in the same order getGen2Parameters() reads
        // them; only a zero result counts as success.
        return getDeviceApi().SetGen2((char) target, (char) action, (char) t, (char) q, (char) startQ, (char) minQ, (char) maxQ, (char) dr,
                (char) coding, (char) p, (char) sel, (char) session, (char) g, (char) linkFrequency) == 0;
    }

    @Override
    public boolean writeTag(String accessPwd, int destMem, int destOffsetWord, int destLenWord, String newEpc) {
        if (HexUtil.isEmpty(accessPwd)) {
            return false;
        }
        if (HexUtil.isEmpty(newEpc)) {
            return false;
        }
        // Writes with no filter: source length 0 makes writeTagFiltered() substitute the "00" mask.
        return writeTagFiltered(accessPwd, 1, 32, 0, "00", destMem, destOffsetWord, destLenWord, newEpc);
    }

    @Override
    public synchronized boolean stopInventory() {
        if (!isPowerOn()) {
            Log.e(TAG, "stopInventory() isPowerOn false");
            return false;
        }
        // The inventory flag is cleared even when UHFStopGet fails, so isInventoryRunning() then
        // reports false and a new start is allowed.
        int result = getDeviceApi().UHFStopGet();
        setInventorying(false);

        if (result == 0) {
            return true;
        }

        Log.e(TAG, "stopInventory() err :" + result);
        return false;
    }

    @Override
    public synchronized boolean setRegion(int frequency) {
        // Public band codes are mapped to the module's own codes; getRegion() applies the
        // inverse mapping. Values not listed are passed through unchanged.
        switch (frequency) {
            // The case labels are hex, so a caller passing decimal 16 does not match 0x16 (22) and
            // is sent unchanged. For example, setRegion(0x08) sends 4, and getRegion() maps 4 back
            // to 0x08.
            case 0x01:
                frequency = 1;
                break;
            case 0x02:
                frequency = 0;
                break;
            case 0x04:
                frequency = 2;
                break;
            case 0x08:
                frequency = 4;
                break;
            case 0x16:
                frequency = 5;
                break;
            case 0x32:
                frequency = 6;
                break;
            case 0x80:
                frequency = 7;
                break;
            case 0x33:
                frequency = 8;
                break;
            case 0x34:
                frequency = 9;
                break;
        }

        int result = getDeviceApi().UHFSetFrequency_EX((char) frequency);
        if (result == 0) {
            return true;
        }

        Log.e(TAG, "setFrequencyMode() err :" + result);
        return false;
    }

    @Override
    public boolean setReadTid() {
        // Mode 0x01 is sent with zero address and length; only a zero result counts as success.
        int result = getDeviceApi().UHFSetEPCUserMode((char) 0x01, 0, 0, 0);
        if (result == 0) {
            return true;
        }

        Log.e(TAG, "setEPCAndTIDMode() err :" + result);
        return false;
    }

    @Override
    public void setInventoryCallback(InventoryCallback tagListener) {
        // The reading thread reads this field on each pass, so replacing it takes effect on the
        // next tag. Setting it to null stops delivery but leaves the thread running.
        this.tagListener = tagListener;
    }

    @Override
    public boolean killTagFiltered(String accessPwd, int checkType, int checkMemType, int checkLength, String maskData) {
        if (HexUtil.isEmpty(accessPwd)) {
            return false;
        }
        int byteCount = 0;
        if (checkLength > 0) {
            if (HexUtil.isEmpty(maskData)) {
                return false;
            }
            // Same bit-length check as the other filtered calls: 16 bits need exactly 2 bytes, or
            // 4 hex digits. checkLength is narrowed to char when sent.
            byteCount = (checkLength / 8 + (checkLength % 8 == 0 ? 0 : 1));
            if (maskData.replace(" ", "").length() / 2 < byteCount) {
                return false;
            }
        } else {
            maskData = "00";
        }

        char[] bAccessPwd = HexUtil.hexToChars(accessPwd);
        char[] bMaskData = HexUtil.hexToChars(maskData);

        return (DeviceAPI.a().UHFKillTagEx(bAccessPwd, (char) checkType, checkMemType, (char) checkLength, bMaskData) == 0);
    }

    @Override
    public synchronized int getPower() {
        char[] level = getDeviceApi().UHFGetPower();

        // The reply is a status char followed by the level. A null reply or nonzero status is
        // logged and gives -1, which callers must tell apart from a real level.
        if (level != null && level[0] == 0) {
            return level[1];
        }

        Log.e(TAG, "getPower() err :" + (level == null ? "null" : String.valueOf((int) level[0])));
        return -1;
    }

    @Override
    public boolean writeTagFilteredLong(String accessPwd, int srcMem, int srcOffsetWord, int srcLenWord, String maskData, int destMem, int destOffsetWord, int destLenWord, String blockData) {
        int byteCount = 0;
        // accessPwd and blockData must be non-empty hex. The mask follows the same bit-length rule
        // as writeTagFiltered(), and the whole block goes out in one UHFBlockWriteData call with
        // destLenWord passed as an int.
        if (HexUtil.isEmpty(accessPwd) || !HexUtil.isHex(accessPwd))
            return false;
        if (HexUtil.isEmpty(blockData) || !HexUtil.isHex(blockData))
            return false;
        if (srcLenWord > 0) {
            if (HexUtil.isEmpty(maskData)) {
                return false;
            }
            byteCount = (srcLenWord / 8 + (srcLenWord % 8 == 0 ? 0 : 1));
            if (maskData.replace(" ", "").length() / 2 < byteCount) {
                return false;
            }
        } else {
            maskData = "00";
            srcLenWord = 0;
        }

        char[] bAccessPwd = HexUtil.hexToChars(accessPwd);
        char[] bMaskData = HexUtil.hexToChars(maskData);
        char[] cBlockData = HexUtil.hexToChars(blockData);

        int result = getDeviceApi().UHFBlockWriteData(bAccessPwd, (char) srcMem, srcOffsetWord, srcLenWord, bMaskData, (char) destMem, destOffsetWord, destLenWord, cBlockData);
        if (result == 0) {
            return true;
        }
        return false;
    }

    @Override
    public boolean writeTagFiltered(String accessPwd, int srcMem, int srcOffsetWord, int srcLenWord, String maskData, int destMem, int destOffsetWord, int destLenWord, String writeData) {
        int byteCount = 0;
        if (HexUtil.isEmpty(accessPwd) || !HexUtil.isHex(accessPwd))
            return false;
        if (HexUtil.isEmpty(writeData) || !HexUtil.isHex(writeData))
            return false;
        if (srcLenWord > 0) {
            if (HexUtil.isEmpty(maskData)) {
                return false;
            }
            byteCount = (srcLenWord / 8 + (srcLenWord % 8 == 0 ? 0 : 1));
            if (maskData.replace(" ", "").length() / 2 < byteCount) {
                return false;
            }
        } else {
            maskData = "00";
            srcLenWord = 0;
        }

        char[] bAccessPwd = HexUtil.hexToChars(accessPwd);
        char[] bMaskData = HexUtil.hexToChars(maskData);
        char[] cWriteData = HexUtil.hexToChars(writeData);

        // Unlike the block variant, destLenWord is narrowed to char here, so lengths above 65535
        // wrap. A nonzero result returns false without logging.
        int result = getDeviceApi().UHFWriteData_Ex2(bAccessPwd, (char) srcMem, srcOffsetWord, srcLenWord, bMaskData, (char) destMem, destOffsetWord, (char) destLenWord, cWriteData);
        if (result == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void setTagCallback(StateListener stateListener) {
        // The StateListener stored here is the one setState() notifies on each connection change,
        // with the label "UHF UART".
        this.stateListener = stateListener;
    }

    @Override
    public synchronized boolean init(Context context) {
        // The context is stored before initReader() so that the DeviceSelector power path can use
        // it.
        this.context = context;
        return initReader();
    }

    @Override
    public String readTag(String accessPwd, int epcStartAddr, int epcBlockAddr, int epcBlockLength) {
        if (!HexUtil.isEmpty(accessPwd) && HexUtil.isHex(accessPwd)) {
            // An unfiltered read with mask "00" and source length 0. epcStartAddr becomes the
            // destination memory, epcBlockAddr the word offset and epcBlockLength the word count.
            return readTagFiltered(accessPwd, 1, 0, 0, "00", epcStartAddr, epcBlockAddr, epcBlockLength);
        } else {
            return null;
        }
    }

    @Override
    public String buildLockCode(ArrayList bitPair, int lockType) {
        if (bitPair == null || bitPair.size() == 0 || lockType < 0) {
            return null;
        }
        // Only 0x10, 0x20, 0x30 and 0x40 are accepted. Any other value throws, unlike the
        // empty-list and negative cases above, which return null.
        if (lockType == 0x10 || lockType == 0x20 || lockType == 0x30 || lockType == 0x40) {
        } else {
            throw new IllegalArgumentException("lockMode error");
        }
        return TagDataParser.buildFlagString(bitPair, lockType);
    }

    @Override
    public synchronized boolean setReadEpc() {
        // Mode 0x00 is sent with zero address and length; only a zero result counts as success.
        int result = getDeviceApi().UHFSetEPCUserMode((char) 0x00, 0, 0, 0);

        if (result == 0) {
            return true;
        }

        Log.e(TAG, "setEPCUSERMode() err :" + result);
        return false;
    }

    @Override
    public synchronized int getRegion() {
        int frequency = -1;

        char[] band = getDeviceApi().UHFGetFrequency_Ex();

        // A null reply or nonzero status is logged and gives -1.
        if (band == null || band[0] != 0) {
            Log.e(TAG, "getFrequencyMode() err :" + (band == null ? "null" : String.valueOf((int) band[0])));
            return frequency;
        }
        // Inverse of the mapping in setRegion(); unknown module codes are returned as
        // read.
        switch (band[1]) {
            case 0:
                frequency = 0x02;
                break;
            case 1:
                frequency = 0x01;
                break;
            case 2:
                frequency = 0x04;
                break;
            case 4:
                frequency = 0x08;
                break;
            case 5:
                frequency = 0x16;
                break;
            case 6:
                frequency = 0x32;
                break;
            case 7:
                frequency = 0x80;
                break;
            case 8:
                frequency = 0x33;
                break;
            case 9:
                frequency = 0x34;
                break;
            default:
                frequency = band[1];
                break;
        }

        return frequency;
    }

    @Override
    public boolean killTag(String accessPwd) {
        if (HexUtil.isEmpty(accessPwd)) {
            return false;
        }
        // Kills with no filter: check length 0 makes killTagFiltered() use the "00" mask.
        return killTagFiltered(accessPwd, 1, 0, 0, "00");
    }

    @Override
    public synchronized boolean lockTag(String accessPwd, String type) {
        // accessPwd later fills the epc argument of lockTagFiltered(), with lock selection 1 and
        // lock type 0.
        HexUtil.hexToChars(accessPwd);
        HexUtil.hexToChars(type);

        // The second argument is passed as rfidPas; the empty accPas with length 0 is replaced by
        // "00" inside lockTagFiltered().
        boolean flag = lockTagFiltered(accessPwd, 1, 0, 0, "", type);

        // Any failure, including an empty argument rejected inside lockTagFiltered() before a
        // device call, is logged and returns false.
        if (flag) {

            return true;
        }
        Log.e(TAG, "lockMem() err :" + flag);

        return false;
    }

    private abstract class SearchTagHandler extends Handler {
    }
}
