package pelbero.rfid3;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.rscja.team.qcom.deviceapi.DeviceAPI;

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

public class UhfUartReader extends BaseReader implements RfidReaderApi, Gen2Operations, AccessOperations {
    private static final String TAG = HexUtil.TAG_PREFIX + "UHF";
    private static UhfUartReader instance = null;
    private final int onValue = 1;
    private final int offValue = 0;
    protected int epcLength = 6;
    private boolean rawMode = false;
    private boolean debug = HexUtil.DEBUG;
    private byte[] receiveBuffer = new byte[512];
    private ConnectionState2 state = ConnectionState2.DISCONNECTED;
    private StateListener stateListener = null;
    private boolean powerManaged = false;
    protected boolean powerOn;
    protected DeviceConfig uartConfig;
    protected Context context = null;
    int mode = 1;
    private boolean inventoryRunning = false;
    private InventoryThread inventoryThread = null;
    private int retryCount = 0;
    private InventoryCallback tagListener = null;
    private boolean continuousMode = false;
    private long lastReceiveTime = SystemClock.elapsedRealtime();
    // Receives RSSI results; never assigned in this class
    private UhfHandler rssiHandler;

    protected UhfUartReader() {
        super();
        this.powerOn = false;
        this.retryCount = 0;
        Log.d(TAG, "RFIDWithUHFUART_qcom()");
        this.uartConfig = DeviceConfig.getDeviceConfig();
    }

    public static synchronized UhfUartReader getInstance() {
        if (instance == null) {
            synchronized (UhfUartReader.class) {
                if (instance == null) {
                    instance = new UhfUartReader();
                }
            }
        }
        return instance;
    }


    protected DeviceAPI getDeviceApi() {
        return DeviceAPI.a();
    }


    private boolean releaseUhf() {
        int result;

        if (this.powerManaged) {
            DeviceSelector.getInstance().checkDevice(this.context, 3);
        } else {
            result = getDeviceApi().UHFFree(this.uartConfig.getModel());
            Log.i(TAG, "free()  UHFFree result:" + result);
        }
        setPowerOn(false);
        setState(ConnectionState2.DISCONNECTED);
        this.powerManaged = false;
        return true;
    }

    private boolean initHardware() {
        setState(ConnectionState2.CONNECTING);
        if (this.powerManaged) {
            if (!DeviceSelector.getInstance().checkReader(this.context, 3)) {
                Log.e(TAG, "uhf PowerOn fail!");
                setState(ConnectionState2.DISCONNECTED);
                return false;
            }
            return true;
        }
        if (getDeviceApi().UHFInit(this.uartConfig.getModel()) == 0) {
            return true;
        }
        return false;
    }

    protected void setState(ConnectionState2 newState) {
        if (this.stateListener != null) {
            this.stateListener.onStateChanged(newState, "UHF UART");
        }
        this.state = newState;
    }

    private void setInventoryRunning(boolean running) {
        this.inventoryRunning = running;
    }

    private synchronized boolean startInventoryTag3(int flagAnti, int initQ, int cnt) {
        if (isInventoryRunning()) {
            Log.e(TAG, "startInventoryTag() already start!");
            return false;
        }
        int result = getDeviceApi().UHFInventory_EX_cnt((char) flagAnti, (char) initQ, (char) cnt);
        if (result == 0) {
            setInventoryRunning(true);
            if ((tagListener != null || continuousMode) && inventoryThread == null) {
                inventoryThread = new InventoryThread();
                inventoryThread.start();
            }
            return true;
        }
        Log.e(TAG, "startInventory() err :" + result);
        return false;
    }

    private void stopInventoryThread() {
        InventoryThread thread = this.inventoryThread;
        if (thread != null) {
            thread.requestStop();
            this.inventoryThread = null;
        }
    }


    @Override
    public synchronized int getRegion() {
        char[] returnData = getDeviceApi().UHFGetFrequency_Ex();
        if (returnData != null && returnData[0] == 0) {
            int freMode;
            char freMode2 = returnData[1];
            Log.e(TAG, "getFrequencyMode() freMode :" + (int) freMode2);
            switch (freMode2) {
                case '\u0000':
                    freMode = 2;
                    break;
                case '\u0001':
                    freMode = 1;
                    break;
                case '\u0002':
                    freMode = 4;
                    break;
                case '\u0004':
                    freMode = 8;
                    break;
                case '\u0005':
                    freMode = 22;
                    break;
                case '\u0006':
                    freMode = 50;
                    break;
                case '\u0007':
                    freMode = 128;
                    break;
                case '\b':
                    freMode = 51;
                    break;
                case '\t':
                    freMode = 52;
                    break;
                default:
                    freMode = freMode2;
                    break;
            }
            return freMode;
        }
        Log.e(TAG, "getFrequencyMode() err :" + (returnData == null ? -1 : (int) returnData[0]));
        return -1;
    }

    @Override
    public synchronized boolean lockTag(String epc, String password) {
        HexUtil.hexToChars(epc);
        HexUtil.hexToChars(password);
        boolean result = lockTagFiltered(epc, 1, 0, 0, "", password);
        if (result) {
            return true;
        }
        Log.e(TAG, "lockMem() err :" + result);
        return false;
    }


    @Override
    public synchronized boolean killTag(String password) {
        if (HexUtil.isEmpty(password)) {
            return false;
        }

        return killTagFiltered(password, 1, 0, 0, "00");

    }

    @Override
    public synchronized boolean setReadEpc() {

        int result = getDeviceApi().UHFSetEPCUserMode('\u0000', 0, 0, 0);
        if (result == 0) {
            return true;
        }
        Log.e(TAG, "setEPCUSERMode() err :" + result);
        return false;
    }

    public synchronized boolean initReader() {
        if (isPowerOn()) {
            Log.i(TAG, "uhf already initialized");
            return true;
        }
        if (initHardware()) {
            int powerBootUartHandle = getDeviceApi().UHFOpenAndConnect(this.uartConfig.getUartPath());
            Log.i(TAG, "init() Uart = " + this.uartConfig.getUartPath());
            if (powerBootUartHandle > -1) {
                setPowerOn(true);
                setState(ConnectionState2.CONNECTED);
                return true;
            }
            Log.e(TAG, "init() err UHFOpenAndConnect result:" + powerBootUartHandle);
            String currentModel = this.uartConfig.getModel();
            if (currentModel.equals(DeviceConfig.modelC4000_6577) || currentModel.equals(DeviceConfig.modelC4000_6582) || currentModel.equals(DeviceConfig.modelC4050_6582) || currentModel.equals(DeviceConfig.modelC4050_8909)) {
                getDeviceApi().UHFCloseAndDisconnect();
                if (getDeviceApi().UHFOpenAndConnect(this.uartConfig.getUartPath()) > -1) {
                    setPowerOn(true);
                    setState(ConnectionState2.CONNECTED);
                    return true;
                }
            }
            getDeviceApi().UHFCloseAndDisconnect();
        } else {
            Log.e(TAG, "init() err UHFInit result:" + -1);
        }
        releaseUhf();
        return false;
    }

    public boolean isPowerOn() {
        return this.powerOn;
    }
    
    public synchronized TagRecord readInventoryTag() {
        int index;
        for (index = 0; index < this.receiveBuffer.length; index++) {
            this.receiveBuffer[index] = 0;
        }
        int received = this.getDeviceApi().UHFGetReceived_EX2(this.receiveBuffer);
        if (received <= 0) {
            return null;
        }
        if (Logger.isDebugEnabled())
            Logger.debug(TAG, "data=" + HexUtil.toHexString(receiveBuffer, received));

        TagRecord tr = new TagRecord();
        tr.setTimestamp(System.currentTimeMillis());

        // Frame: [len][PC 2 bytes][EPC][data length 2 bytes][data][RSSI 2 bytes][antenna 2 bytes]
        int len2 = this.receiveBuffer[0];
        if (len2 < 2 || len2 + 2 >= this.receiveBuffer.length) {
            return null;
        }
        int epcEnd = len2 + 1;
        int dataStart = len2 + 3;
        int dataEnd = ((this.receiveBuffer[epcEnd] & 0xFF) << 8 | (this.receiveBuffer[len2 + 2] & 0xFF)) + dataStart;
        int rssiStart;
        int lenRSSI;
        int len;

        if (dataEnd - dataStart > 0) {
            if (dataEnd + 4 > this.receiveBuffer.length) {
                return null;
            }
            int EPCLength = this.epcLength * 2;
            byte[] data = Arrays.copyOfRange(this.receiveBuffer, dataStart, dataEnd);
            if (data.length > EPCLength) {
                byte[] extraData = Arrays.copyOfRange(data, EPCLength, data.length);
                tr.setUserData(HexUtil.toHexString(extraData, extraData.length));
                tr.setPayload(extraData);
            }
            if (data.length >= EPCLength) {
                byte[] bytEPC = Arrays.copyOfRange(data, 0, EPCLength);
                tr.setTid(HexUtil.toHexString(bytEPC, bytEPC.length));
                tr.setDetails(RfidTagParser.parseTag(tr.getTid()));
                tr.setRawBytes(bytEPC);
            }
            lenRSSI = dataEnd + 2;
            len = dataEnd + 4;
            rssiStart = dataEnd;
        } else {
            if (len2 + 7 > this.receiveBuffer.length) {
                return null;
            }
            tr.setTid("");
            lenRSSI = len2 + 5;
            len = len2 + 7;
            rssiStart = dataStart;
        }
        byte[] byteAnt = Arrays.copyOfRange(this.receiveBuffer, lenRSSI, len);
        byte[] byteRSSI = Arrays.copyOfRange(this.receiveBuffer, rssiStart, lenRSSI);
        byte[] bytePC = Arrays.copyOfRange(this.receiveBuffer, 1, 3);
        byte[] byteEPC = Arrays.copyOfRange(this.receiveBuffer, 3, epcEnd);
        String ANT = "" + (((byteAnt[1] & 255) << 8) | (byteAnt[0] & 255));
        String RSSI = HexUtil.toHexString(byteRSSI, byteRSSI.length);
        String PC = HexUtil.toHexString(bytePC, bytePC.length);
        String EPC = HexUtil.toHexString(byteEPC, byteEPC.length);
        float _rssiDbm = (65535 - Integer.parseInt(RSSI, 16)) / 10.0F;
        String rssiDbm = _rssiDbm < 200 && _rssiDbm > 0 ? "-" + new DecimalFormat("##0.00").format(_rssiDbm) : "N/A";
        tr.setAntennaId(ANT);
        tr.setRssi(rssiDbm);
        tr.setSerial(PC);
        tr.setEpc(EPC);
        tr.setEpcBytes(byteEPC);

        if (rawMode) {
            tr.setNote(tr.getUserData());
            tr.setUserData(tr.getTid());
            tr.setTid(null);
        }
        return tr;
    }


    protected void setPowerOn(boolean z) {
        Log.d(TAG, "----------setPowerOn on=" + z);
        this.powerOn = z;
    }


    @Override
    public ConnectionState2 getConnectionState() {
        return this.state;
    }


    @Override
    public synchronized boolean setPower(int power) {
        int result = getDeviceApi().UHFSetPower((char) power);
        if (result == 0) {
            return true;
        }
        Log.e(TAG, "setPower() err :" + result);
        return false;
    }


    @Override
    public String readTagFiltered(String epcData, int selMemFlag, int pointer, int pwdLen, String accessPassword, int mem,
                            int wordPtr, int Num) {
        if (HexUtil.isEmpty(epcData) || !HexUtil.isHex(epcData)) {
            return null;
        }
        if (HexUtil.isEmpty(accessPassword) || !HexUtil.isHex(accessPassword)) {
            return null;
        }
        int selLen = 0;
        String selData = "00";
        if (pwdLen > 0) {
            if (HexUtil.isEmpty(accessPassword)) {
                return null;
            }
            selLen = pwdLen / 8 + (pwdLen % 8 == 0 ? 0 : 1);
            selData = accessPassword;
            if (selData.replace(" ", "").length() / 2 < selLen) {
                return null;
            }
        } else {
            pwdLen = 0;
        }
        char[] pData = HexUtil.hexToChars(epcData);
        char[] selectData = HexUtil.hexToChars(selData);
        char[] receiveBuff = getDeviceApi().UHFReadData_Ex2(pData, (char) selMemFlag, pointer, pwdLen, selectData, (char) mem, wordPtr, Num);
        char[] returnData = receiveBuff;
        if (receiveBuff[0] != 0) {
            Log.e(TAG, "readTag() err :" + (int) returnData[0]);
            return null;
        }
        char[] resultData = Arrays.copyOfRange(returnData, 2, 2 + returnData[1]);
        return HexUtil.charsToHex(resultData, resultData.length);
    }

    @Override
    public Gen2Parameters getGen2Parameters() {
        if (this.debug) {
            Log.i(TAG, "GetGen2()=========");
        }
        char[] info = getDeviceApi().GetGen2();
        char[] data = info;
        if (info[0] != 0) {
            if (this.debug) {
                Log.i(TAG, "error=" + data[0]);
            }
            return null;
        }
        if (this.debug) {
                String result = String.valueOf((int) data[0]);
                String length = String.valueOf((int) data[1]);
                String target = String.valueOf((int) data[2]);
                String action = String.valueOf((int) data[3]);
                String t = String.valueOf((int) data[4]);
                String q = String.valueOf((int) data[5]);
                String startQ = String.valueOf((int) data[6]);
                String minQ = String.valueOf((int) data[7]);
                String maxQ = String.valueOf((int) data[8]);
                String dr = String.valueOf((int) data[9]);
                String coding = String.valueOf((int) data[10]);
                String rt = String.valueOf((int) data[11]);
                String sel = String.valueOf((int) data[12]);
                String session = String.valueOf((int) data[13]);
                String g = String.valueOf((int) data[14]);
                String linkFrequency = String.valueOf((int) data[15]);
                Log.i(TAG, "result data[0]=" + result + "leng data[1]=" + length + "target data[2]=" + target + ",action data[3]=" + action + ",t data[4]=" + t + ",q data[5]=" + q + ",startQ data[6]=" + startQ + ",minQ data[7]=" + minQ + ",maxQ data[8]=" + maxQ + ",dr data[9]=" + dr + ",coding data[10]=" + coding + ", p data[11]=" + rt + ",Sel data[12]=" + sel + ",Session data[13]=" + session + ",g data[14]=" + g + ",linkFrequency data[15]=" + linkFrequency);
        }
        char[] data2 = Arrays.copyOfRange(data, 2, data[1] + 2);
        Gen2Parameters param = new Gen2Parameters();
        param.setSelectTarget(data2[0]);
        param.setSelectAction(data2[1]);
        param.setSelectTruncate(data2[2]);
        param.setQ(data2[3]);
        param.setStartQ(data2[4]);
        param.setMinQ(data2[5]);
        param.setMaxQ(data2[6]);
        param.setQueryDR(data2[7]);
        param.setQueryM(data2[8]);
        param.setQueryTRext(data2[9]);
        param.setQuerySel(data2[10]);
        param.setQuerySession(data2[11]);
        param.setQueryTarget(data2[12]);
        param.setLinkFrequency(data2[13]);
        return param;
    }

    @Override
    public synchronized boolean free() {
        if (!isPowerOn()) {
            Log.e(TAG, "free() isPowerOn false");
            return true;
        }
        getDeviceApi().UHFCloseAndDisconnect();
        setInventoryRunning(false);
        stopInventoryThread();
        continuousMode = false;
        releaseUhf();
        return true;
    }

    @Override
    public synchronized boolean startInventory() {
        return startInventoryTag3(0, 0, 6);
    }


    @Override
    public boolean isInventoryRunning() {
        return inventoryRunning;
    }


    @Override
    public synchronized boolean setReadUser(int epcWordCnt, int tidWordCnt) {
        int result = getDeviceApi().UHFSetEPCUserMode('\u0002', epcWordCnt, tidWordCnt, 0);
        if (result == 0) {
            return true;
        }
        Log.e(TAG, "setEPCAndTIDUserMode() err :" + result);
        return false;
    }


    @Override
    public boolean lockTagFiltered(String epcData, int selMemFlag, int pointer, int pwdLen, String accessPassword, String lockData) {
        if (HexUtil.isEmpty(epcData)) {
            return false;
        }
        int selLen = 0;
        String selData = "00";
        if (HexUtil.isEmpty(lockData)) {
            return false;
        }
        if (pwdLen > 0) {
            if (HexUtil.isEmpty(accessPassword)) {
                return false;
            }
            selLen = pwdLen / 8 + (pwdLen % 8 == 0 ? 0 : 1);
            selData = accessPassword;
            if (selData.replace(" ", "").length() / 2 < selLen) {
                return false;
            }
        }
        char[] pData = HexUtil.hexToChars(epcData);
        char[] selectData = HexUtil.hexToChars(selData);
        char[] lData = HexUtil.hexToChars(lockData);
        return DeviceAPI.a().UHFLockMemEx(pData, (char) selMemFlag, pointer, pwdLen, selectData, lData) == 0;
    }


    @Override
    public boolean setInventoryFilter(int memoryBank, int startAddress, int length, String content) {
        int selLen;
        if (length < 0 || startAddress < 0) {
            return false;
        }
        if (length > 0) {
            if (HexUtil.isEmpty(content)) {
                return false;
            }
            selLen = length / 8 + (length % 8 == 0 ? 0 : 1);
            if (content.replace(" ", "").length() / 2 < selLen) {
                return false;
            }
        } else {
            content = "00";
        }
        char[] filterData = HexUtil.hexToChars(content);
        int returnValue = getDeviceApi().UHFSetFilter_Ex('\u0000', (char) memoryBank, startAddress, length, filterData);
        if (returnValue == 0) {
            return true;
        }
        Log.e(TAG, "setFilter() err :" + returnValue);
        return false;
    }

    @Override
    public boolean setGen2Parameters(Gen2Parameters param) {
        int target = param.getSelectTarget();
        int action = param.getSelectAction();
        int t = param.getSelectTruncate();
        int q = param.getQ();
        int startQ = param.getStartQ();
        int minQ = param.getMinQ();
        int maxQ = param.getMaxQ();
        int dr = param.getQueryDR();
        int Coding = param.getQueryM();
        int p = param.getQueryTRext();
        int sel = param.getQuerySel();
        int Session = param.getQuerySession();
        int g = param.getQueryTarget();
        int linkFrequency = param.getLinkFrequency();
        if (this.debug) {
            String targetStr = String.valueOf(target);
            String actionStr = String.valueOf(action);
            String tStr = String.valueOf(t);
            String qStr = String.valueOf(q);
            String startQStr = String.valueOf(startQ);
            String minQStr = String.valueOf(minQ);
            String maxQStr = String.valueOf(maxQ);
            String drStr = String.valueOf(dr);
            String codingStr = String.valueOf(Coding);
            String pStr = String.valueOf(p);
            String selStr = String.valueOf(sel);
            String SessionStr = String.valueOf(Session);
            String gStr = String.valueOf(g);
            String linkFrequencyStr = String.valueOf(linkFrequency);
            Log.i(TAG, "target=" + targetStr + ",action=" + actionStr + ",t=" + tStr + ",q=" + qStr + ",startQ=" + startQStr + ",minQ=" + minQStr + ",maxQ=" + maxQStr + ",dr=" + drStr + ",coding=" + codingStr + ", p=" + pStr + ",Sel=" + selStr + ",Session=" + SessionStr + ",g=" + gStr + ",linkFrequency=" + linkFrequencyStr);
        }
        return getDeviceApi().SetGen2((char) target, (char) action, (char) t, (char) q, (char) startQ, (char) minQ, (char) maxQ, (char) dr, (char) Coding, (char) p, (char) sel, (char) Session, (char) g, (char) linkFrequency) == 0;
    }

    @Override
    public boolean writeTag(String epcData, int memoryType, int startAddress, int lengthWord, String writeData) {
        if (HexUtil.isEmpty(epcData) || HexUtil.isEmpty(writeData)) {
            return false;
        }

        return writeTagFiltered(epcData, 1, 32, 0, "00", memoryType, startAddress, lengthWord, writeData);

    }


    @Override
    public synchronized boolean stopInventory() {
        if (!isPowerOn()) {
            Log.e(TAG, "stopInventory() isPowerOn false");
            return true;
        }
        int result = getDeviceApi().UHFStopGet();
        setInventoryRunning(false);
        if (result == 0) {
            return true;
        }
        Log.e(TAG, "stopInventory() err :" + result);
        return true;
    }


    @Override
    public synchronized boolean setRegion(int frequencyMode) {
        int freMode;
        if (frequencyMode == 1) {
            freMode = 1;
        } else if (frequencyMode != 2) {
            if (frequencyMode != 4) {
                if (frequencyMode != 8) {
                    if (frequencyMode == 22) {
                        freMode = 5;
                    } else if (frequencyMode == 128) {
                        freMode = 7;
                    } else if (frequencyMode != 50) {
                        if (frequencyMode != 51) {
                            freMode = frequencyMode != 52 ? frequencyMode : 9;
                        } else {
                            freMode = 8;
                        }
                    } else {
                        freMode = 6;
                    }
                } else {
                    freMode = 4;
                }
            } else {
                freMode = 2;
            }
        } else {
            freMode = 0;
        }
        int returnCode = getDeviceApi().UHFSetFrequency_EX((char) freMode);
        if (returnCode == 0) {
            return true;
        }
        Log.e(TAG, "setFrequencyMode() err :" + returnCode);
        return false;
    }

    @Override
    public boolean setReadTid() {

        int result = getDeviceApi().UHFSetEPCUserMode('\u0001', 0, 0, 0);
        if (result == 0) {
            return true;
        }
        Log.e(TAG, "setEPCAndTIDMode() err :" + result);
        return false;
    }


    @Override
    public void setInventoryCallback(InventoryCallback listener) {
        this.tagListener = listener;
    }


    @Override
    public boolean killTagFiltered(String epcData, int selMemFlag, int pointer, int selLen, String selData) {
        if (HexUtil.isEmpty(epcData)) {
            return false;
        }

        String selData2 = "00";

        if (selLen > 0) {
            if (HexUtil.isEmpty(selData)) {
                return false;
            }
            int len = selLen / 8 + (selLen % 8 == 0 ? 0 : 1);
            selData2 = selData;

            if (selData2.replace(" ", "").length() / 2 < len) {
                return false;

            }
        }
        char[] pData = HexUtil.hexToChars(epcData);
        char[] selectData = HexUtil.hexToChars(selData2);
        return DeviceAPI.a().UHFKillTagEx(pData, (char) selMemFlag, pointer, (char) selLen, selectData) == 0;
    }


    @Override
    public synchronized int getPower() {
        char[] returnData = getDeviceApi().UHFGetPower();
        if (returnData != null && returnData[0] == 0) {
            int power = returnData[1];
            return power;
        }
        Log.e(TAG, "getPower() err :" + (returnData == null ? -1 : (int) returnData[0]));
        return -1;
    }


    @Override
    public boolean writeTagFilteredLong(String epcData, int N, int pointer, int len, String password, int Nf, int startAdr, int word2bc, String writedata) {
        if (HexUtil.isEmpty(epcData) || !HexUtil.isHex(epcData)) {
            return false;
        }
        if (HexUtil.isEmpty(writedata) || !HexUtil.isHex(writedata)) {
            return false;
        }
        int selLen = 0;
        String selData = "00";
        if (len > 0) {
            if (HexUtil.isEmpty(password)) {
                return false;
            }
            selLen = len / 8 + (len % 8 == 0 ? 0 : 1);
            selData = password;
            if (selData.replace(" ", "").length() / 2 < selLen) {
                return false;
            }
        } else {
            len = 0;
        }
        char[] pData = HexUtil.hexToChars(epcData);
        char[] selectData = HexUtil.hexToChars(selData);
        char[] wData = HexUtil.hexToChars(writedata);
        return getDeviceApi().UHFBlockWriteData(pData, (char) N, pointer, len, selectData, (char) Nf, startAdr, word2bc, wData) == 0;
    }


    @Override
    public boolean writeTagFiltered(String epcData, int selMemFlag, int pointer, int pwdLen, String accessPassword, int memoryType, int startAddress, int lengthWord, String writeData) {
        if (HexUtil.isEmpty(epcData) || !HexUtil.isHex(epcData)) {
            return false;
        }
        if (HexUtil.isEmpty(writeData) || !HexUtil.isHex(writeData)) {
            return false;
        }
        int selLen = 0;
        String selData = "00";
        if (pwdLen > 0) {
            if (HexUtil.isEmpty(accessPassword)) {
                return false;
            }
            selLen = pwdLen / 8 + (pwdLen % 8 == 0 ? 0 : 1);
            selData = accessPassword;
            if (selData.replace(" ", "").length() / 2 < selLen) {
                return false;
            }
        } else {
            pwdLen = 0;
        }
        char[] pData = HexUtil.hexToChars(epcData);
        char[] selectData = HexUtil.hexToChars(selData);
        char[] wData = HexUtil.hexToChars(writeData);
        return getDeviceApi().UHFWriteData_Ex2(pData, (char) selMemFlag, pointer, pwdLen, selectData, (char) memoryType, startAddress, (char) lengthWord, wData) == 0;
    }

    @Override
    public void setTagCallback(StateListener listener) {
        this.stateListener = listener;
    }


    @Override
    public String buildLockCode(ArrayList flagList, int initValue) {
        if (flagList != null && flagList.size() != 0 && initValue >= 0) {
            if (initValue == 16 || initValue == 32 || initValue == 48 || initValue == 64) {
                return TagDataParser.buildFlagString(flagList, initValue);
            }
            throw new IllegalArgumentException("lockMode error");
        }
        return null;
    }

    @Override
    public synchronized boolean init(Context context) {
        this.context = context;
        return initReader();
    }

    @Override
    public String readTag(String epcData, int mem, int wordPtr, int num) {
        if (!HexUtil.isEmpty(epcData) && HexUtil.isHex(epcData)) {
            return readTagFiltered(epcData, 1, 0, 0, "00", mem, wordPtr, num);
        }
        return null;
    }



    class InventoryThread extends Thread {
        boolean stopRequested = false;
        Object waitLock = new Object();

        @Override
        public void run() {
            Log.d(TAG, "start InventoryThread!");
            lastReceiveTime = SystemClock.elapsedRealtime();

            while (!stopRequested) {

                if (continuousMode) {
                    String tagRssi = readRssi();
                    if (tagRssi != null) {
                        MathUtils.roundFloat(2, Float.parseFloat(tagRssi));
                        rssiHandler.sendMessage(rssiHandler.obtainMessage());
                    } else {
                        SystemClock.sleep(10);
                    }
                } else {
                    TagRecord info = readInventoryTag();
                    if (!isInventoryRunning() && SystemClock.elapsedRealtime() - lastReceiveTime > 2000) {
                        try {
                            synchronized (waitLock) {
                                waitLock.wait(100);
                            }
                        } catch (InterruptedException e) {
                        }
                    } else if (info != null && !TextUtils.isEmpty(info.getEpc())) {
                        lastReceiveTime = SystemClock.elapsedRealtime();

                        if (tagListener != null) {
                            tagListener.onTagRead(info);
                        }
                    } else {
                        SystemClock.sleep(10);
                    }
                }
            }
            Log.d(TAG, "end InventoryThread!");
        }

        private String readRssi() {
            int index;
            for (index = 0; index < receiveBuffer.length; index++) {
                receiveBuffer[index] = 0;
            }
            int receivedLen = getDeviceApi().UHFGetReceived_EX2(receiveBuffer);
            if (receivedLen <= 0) {
                return null;
            }
            int len = receiveBuffer[0];
            if (len < 0 || len + 2 >= receiveBuffer.length) {
                return null;
            }
            int i = len + 3;
            int len2 = i + (receiveBuffer[len + 1] << 8 | receiveBuffer[len + 2]);
            int len3 = len2 - i;
            if (len3 > 0) {
                len3 = len2 + 2;
            } else {
                len2 = i;
                len3 = len + 5;
            }
            if (len3 > receiveBuffer.length) {
                return null;
            }

            byte[] byteRSSI = Arrays.copyOfRange(receiveBuffer, len2, len3);
            int rssiInteger = 65535 - (((byteRSSI[0] & 255) << 8) | (byteRSSI[1] & 255));
            float fe = rssiInteger / 10.0F;
            if (fe >= 100 || fe <= 0) {
                return null;
            }
            return "-" + MathUtils.roundFloat(2, fe);
        }

        private void requestStop() {
            stopRequested = true;
            synchronized (waitLock) {
                waitLock.notifyAll();
            }
        }
    }

    private abstract class UhfHandler extends Handler {
    }
}
