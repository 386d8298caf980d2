/*
 * Pages through a UHF reader's buffered tag data by packet index over a transport adapter.
 * startInventory resets the index and retry count, sends a reset command and starts a background
 * InventoryThread when a callback is set; the thread calls readTags, which requests the packet at
 * sendIndex, checks the echoed index and parses the frame into TagRecord objects passed to the
 * InventoryCallback. A 0xe3 reply while fastModeEnabled is set switches to fast mode, where
 * readTags only polls. stopInventory clears the flag after no-op commands, and a disconnect also
 * resets fast mode and stops the thread.
 */
package pelbero.rfid2;

import android.os.SystemClock;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import uhf.datahandle.DataHandleBase;
import rfid.log.Logger;
import pelbero.rfid3.UhfBleParser;
import pelbero.rfid3.UhfProtocolParser;
import pelbero.tag.TagRecord;
import io.util.HexUtil;
import app.callback.BleApi;
import app.callback.ConnectionState2;
import app.callback.DeviceAdapterApi;
import app.callback.InventoryCallback;
import app.callback.StateListener;

public class BleUhfReader52 extends BaseRfidReader implements BleApi, StateListener
{
    
    private final String logTag = "RFIDWithUHFBLEN52";

    private List tags=null;
    protected final int readTimeout = 1000;
    private DeviceAdapterApi transport =null;
    private InventoryCallback inventoryCallback = null;
    private UhfProtocolParser protocol = new UhfProtocolParser();
    /**
     * Static and also read by BleUhfReader51; while false, 0xe3 replies never switch either class
     * into fast mode.
     */
    public static boolean fastModeEnabled = false;   //标签快速模式
    private boolean fastMode = false;
    int sendIndex = 0;  // 为 1 的时候跳到第一包数据
    /**
     * Counts requests for the current sendIndex; incremented per request and reset only when the
     * index advances.
     */
    int retryCount = 0;

    private int[] recentIndexes= new int[100];  //最近接数据的
    private boolean inventorying = false;

    private InventoryThread inventoryThread = null;

    private void stopInventoryThread(){
        if (inventoryThread!=null) {
            inventoryThread.requestStop();
            inventoryThread = null;
        }
    }

    /**
     * Passes commands straight to the transport, replacing the base class's constant false.
     */
    @Override
    public boolean sendData(byte[] cmd) {
        return  transport.sendData(cmd);
    }

    public  void setTransport(DeviceAdapterApi transport) {
        this.transport = transport;
    }
    /**
     * Normal mode: sends a data request for sendIndex and, sleeping 5 ms between polls, waits up
     * to 300 ms for one frame. If the first two bytes, read big-endian, equal sendIndex the index
     * advances; a mismatch keeps it only while retryCount is under 3. Example: at sendIndex 5,
     * replies echoing 4 on two calls keep it at 5; the third call has retryCount 3 and advances to
     * 6 anyway.
     */
    public List readTags() {

        byte[] inData = null;
        DataHandleBase.CmdInfo cmdInfo = null;


        if (fastMode == false) {

            // Index 0, as set by startInventory, or anything past maxSendIndex restarts paging at
            // packet 1, so after 10000 the next request is 1.
            if (sendIndex <= 0|| sendIndex > maxSendIndex)
                sendIndex = 1;

            retryCount++;
            if (Logger.isDebugEnabled()) {
                Logger.debug(logTag, "readTagFromBufferList sendIndex=" + sendIndex + " sendCountFlag=" + retryCount);
            }

            byte[] cmd = ( UhfBleParser.getInstance2()).buildDataCommand(sendIndex);
            transport.sendData(cmd);

            long start = android.os.SystemClock.uptimeMillis();
            while (android.os.SystemClock.uptimeMillis() - start < 300) {

                SystemClock.sleep(5);
                cmdInfo = transport.pollData();
                if (null != cmdInfo) {
                    inData = cmdInfo.data;
                    if (cmdInfo.cmd == 0xe3 && fastModeEnabled == true) {
                        fastMode = true;
                    }
                } else
                    continue;

                if (null == inData|| inData.length < 2 )
                    break;

                // the first two bytes echo the packet index of the request
                int reveiceSendndex = (inData[0]&0xFF) << 8 | (inData[1]&0xFF);

                if (reveiceSendndex != sendIndex && retryCount < 3) {
                    if (Logger.isDebugEnabled())
                        Logger.debug(logTag, "readTagFromBufferList 发送和接收的数据索引不匹配 sendIndex=" + reveiceSendndex);
                }
                else {
                    sendIndex++;
                    retryCount = 0;
                }
                break;
            }
        }
        else {
            cmdInfo = transport.pollData();
            if (cmdInfo != null)
                inData = cmdInfo.data;
        }

        List tagList = null;
        // Frames of 2 to 4 bytes are still parsed and stamped, but the method returns null; only
        // frames of 5 bytes or more reach the caller. With no frame at all it logs the failure and
        // returns null.
        if ((null != inData && inData.length >= 2)) {

            if (fastMode == true)
            {
                // Fast mode parses only 0xe3 frames from the full CmdInfo; other command codes
                // leave the list null.
                if (cmdInfo.cmd == 0xe3)
                    tagList = protocol.parseReadTagDataEpcTidUser(cmdInfo);
            }
            else if ( transport.isEpcTidUserMode()) {
                tagList = protocol.parseReadTagDataEpcTidUser(cmdInfo.data);
            } else {
                tagList = protocol.parseReadTagDataEpc(cmdInfo.data);
            }
            if (Logger.isDebugEnabled())
                Logger.debug(logTag, "readTagFromBufferList list.size=" + (tagList == null ? 0 : tagList.size()) + " 原始数据=" + HexUtil.toHexString(inData, inData.length));

            for (int i = 0; tagList!=null && i < tagList.size(); i++) {
                ((TagRecord) tagList.get(i)).putAttribute("address",  transport.getAddress());
            }
            if (inData.length < 5)
                return null;
        }
        else
        {
            Logger.debug(logTag,"readTagFromBufferList sendIndex="+sendIndex+"失败!  inData="+inData);
            return null;
        }
        return tagList;
    }

    private int maxRetries = 5;
    /**
     * Bounded to 10240 entries and cleared by each startInventoryThread call.
     */
    private LinkedBlockingQueue pendingFrames = new LinkedBlockingQueue(10240);
    private int maxSendIndex = 10000;

    /**
     * Sets tags to null and clears the frame queue, then starts a thread only if a callback is set
     * and none is held; an existing thread is not woken here.
     */
    public synchronized void startInventoryThread(){

        tags = null;
        pendingFrames.clear();
        if (null != inventoryCallback && inventoryThread==null)
        {
            inventoryThread = new InventoryThread();
            inventoryThread.start();
        }
    }

    /**
     * Returns true without resending if already inventorying. Index and retry count go to 0 so the
     * first readTags request asks for packet 1; the reset command gets two send attempts 200 ms
     * apart, and a second failure returns false.
     */
    @Override
    public boolean startInventory() {
        if (isInventoryRunning()){
            return true;
        }
        sendIndex = 0;
        retryCount = 0;
        Logger.debug(logTag,"startInventoryTag being");

        byte[] cmd = protocol.buildResetCommand();
        int retry = 0;

        try {
            while (retry < 2)
            {
                if(!transport.sendData(cmd))
                {
                    if (retry == 1) {
                        Logger.debug(logTag, "startInventoryTag fail");
                        inventorying = false;
                        return false;
                    }
                }else{
                    break;
                }
                retry++;
                Thread.sleep(200);
            }
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        inventorying = true;

        startInventoryThread();

        return true;
    }


    @Override
    public boolean isInventoryRunning() {
        return inventorying;
    }

    /**
     * Returns true at once if not inventorying; otherwise up to five no-op commands, each waiting
     * 300 ms for a reply, precede clearing the flag. The thread is left running.
     */
    @Override
    public synchronized boolean stopInventory() {
        if (!isInventoryRunning()){
            Logger.error(logTag,"stopInventory() isInventoryRunning()=false");
            return true;
        }
        Logger.debug(logTag,"stopInventory");

        for (int i = 0; i < 5; i++) {

            byte[] cmd = protocol.buildNoopCommand();
            DataHandleBase.CmdInfo rsmsg = transport.sendAndWait(cmd,300);
            if (rsmsg != null) {
                SystemClock.sleep(100);
                break;
            }
            if (inventorying == false)
            {
                break;
            }
        }
        inventorying = false;
        Logger.debug(logTag,"stopInventory 准备停止线程!");
        return true;
    }

    @Override
    public void setInventoryCallback(InventoryCallback inventoryCallback2) {
        this.inventoryCallback = inventoryCallback2;
    }

    /**
     * Only DISCONNECTED acts: the flag and fast mode are reset and the thread stopped, so the next
     * start begins in normal mode with a new thread.
     */
    @Override
    public void onStateChanged(ConnectionState2 status, Object address) {
        Logger.debug(logTag, "getStatus  status=" + status);
        if (status == ConnectionState2.DISCONNECTED) {
            inventorying = false;
            fastMode = false;
            stopInventoryThread();
        }
    }



    class InventoryThread extends Thread {

        boolean stopped = false;

        Object lock = new Object();


        public void wakeUp() {
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        public void requestStop() {
            stopped = true;
            wakeUp();
        }

        /**
         * Time of the last delivered tags, or of an empty read while inventorying; run idles once
         * no inventory is running and this is more than 2000 ms old.
         */
        long lastActivityTime = SystemClock.elapsedRealtime();

        public void run() {
            Logger.debug(logTag,"start InventoryThread!");
            while (!stopped) {

                // idle for more than two seconds while not inventorying: just wait
                if (!isInventoryRunning() && SystemClock.elapsedRealtime() - lastActivityTime > 2000) {

                    synchronized (lock) {
                        try {
                            lock.wait(100);
                        } catch (InterruptedException e) {
                        }
                    }
                    continue;
                }

                List tags = readTags();
                if (tags != null && !tags.isEmpty()) {
                    lastActivityTime = SystemClock.elapsedRealtime();
                    if (null != inventoryCallback) {
                        for(Object o : tags){
                            inventoryCallback.onTagRead((TagRecord) o);
                        }
                    }

                } else {
                    // Empty read: wait 10 ms while inventorying, also refreshing lastActivityTime,
                    // otherwise 200 ms; notifyAll from wakeUp or requestStop cuts either wait
                    // short.
                    try {
                        synchronized (lock) {
                            if (isInventoryRunning()) {
                                lastActivityTime = SystemClock.elapsedRealtime();
                                lock.wait(10);
                            } else {
                                lock.wait(200);
                            }
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            Logger.debug(logTag,"end InventoryThread!");
        }
    }

}
