/*
 * Drives a UHF RFID reader over a transport adapter. startInventory sends a reset command, marks
 * the reader as inventorying and starts or wakes a background InventoryThread, which repeatedly
 * calls readTags and hands each parsed TagRecord to the InventoryCallback. readTags either
 * requests and polls one frame or, once fast mode is on, only polls. stopInventory clears the flag
 * after no-op commands, and a disconnect event resets fast mode and the flag and stops the thread.
 */
package pelbero.rfid2;

import android.os.SystemClock;

import java.util.List;

import uhf.datahandle.DataHandleBase;
import rfid.log.Logger;
import pelbero.rfid3.UhfProtocolParser;
import pelbero.tag.TagRecord;
import io.util.HexUtil;
import app.callback.BleApi;
import app.callback.ConnectionState2;
import app.callback.DeviceAdapterApi;
import app.callback.InventoryCallback;
import app.callback.StateListener;

public class BleUhfReader51  extends BaseRfidReader implements BleApi, StateListener
{
    private final String logTag = "RFIDWithUHFBLEN51";

    /**
     * Static, so setTransport on any instance replaces the adapter seen by every instance of this
     * class.
     */
    static DeviceAdapterApi transport =null;
    private List tags=null;
    /**
     * Milliseconds readTags keeps polling for a reply after sending its request in normal mode.
     */
    protected final int readTimeout = 400;
    protected UhfProtocolParser commandBuilder = new UhfProtocolParser();
    protected final int sleepInterval = 1000;

    /**
     * Set by startInventory, cleared by stopInventory and on disconnect; the thread's loop reads
     * it to choose between short and long waits.
     */
    private boolean inventorying = false;
    private InventoryCallback inventoryCallback = null;
    private InventoryThread inventoryThread = null;

    /**
     * Acts only when a callback is registered; an existing thread is woken from its wait instead
     * of being replaced, so no second thread is created while one is held.
     */
    private synchronized void startInventoryThread(){

        Logger.debug(logTag,"startInventoryThread  inventoryCallback="+inventoryCallback);
        if (null != inventoryCallback)
        {
            if (inventoryThread != null)
                inventoryThread.wakeUp();

            if (null == inventoryThread)
            {
                inventoryThread = new InventoryThread();
                inventoryThread.start();
            }
        }
    }

    private synchronized void stopInventoryThread(){
        if (inventoryThread!=null) {

            inventoryThread.requestStop();
            inventoryThread = null;
        }
    }


    /**
     * Returns true at once if already inventorying. Otherwise the reset command gets two send
     * attempts: a failed first send waits 200 ms and retries, a failed second send returns false;
     * success pauses 100 ms before the thread starts.
     */
    @Override
    public boolean startInventory() {
        if (isInventoryRunning()){
            return true;
        }
        tags = null;

        byte[] cmd = commandBuilder.buildResetCommand();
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
     * Once a 0xe3 frame turns this on, it stays on until a disconnect resets it, and readTags no
     * longer sends requests.
     */
    private boolean fastMode=false;
    /**
     * In normal mode sends one request and polls every 20 ms until a frame arrives or 400 ms pass;
     * in fast mode it polls once without sending. Returns null when no frame came or the frame is
     * under 5 bytes.
     */
    public List readTags() {

        byte[] inData = null;
        DataHandleBase.CmdInfo cmdInfo = null;
        if (fastMode == false)
        {
            byte[] cmd = commandBuilder.buildGetVersionCommand();
            transport.sendData(cmd);

            long start = android.os.SystemClock.uptimeMillis();
            while (android.os.SystemClock.uptimeMillis() - start < readTimeout) {

                cmdInfo = transport.pollData();
                if (null != cmdInfo) {

                    // a 0xe3 frame switches the reader into fast mode when it is enabled
                    if (cmdInfo.cmd == 0xe3 && BleUhfReader52.fastModeEnabled == true)
                    {
                        fastMode = true;
                    }
                    inData = cmdInfo.data;
                    break;
                }
                SystemClock.sleep(20);
            }
        }
        else {

            cmdInfo = transport.pollData();
            if (cmdInfo != null)
                inData = cmdInfo.data;
        }

        List tagList = null;
        if ((null != inData && inData.length >= 5)) {

            // In fast mode only 0xe3 frames are parsed, from the whole CmdInfo; any other command
            // code leaves the list null.
            if (fastMode == true)
            {
                if (cmdInfo.cmd == 0xe3)
                     tagList = commandBuilder.parseReadTagDataEpcTidUser(cmdInfo);
            }
            else if ( transport.isEpcTidUserMode()) {
                tagList = commandBuilder.parseReadTagDataEpcTidUser(inData);
            } else {
                tagList = commandBuilder.parseReadTagDataEpc(inData);
            }
            if (Logger.isDebugEnabled())
              Logger.debug(logTag, "readTagFromBufferList list.size=" + (tagList == null ? 0 : tagList.size()) + " 原始数据=" + HexUtil.toHexString(inData, inData.length));

            for (int i = 0; tagList!=null && i < tagList.size(); i++) {
                ((TagRecord) tagList.get(i)).putAttribute("address",  transport.getAddress());
            }
        }
        return tagList;
    }

    /**
     * Sends a no-op command up to five times, each waiting up to 300 ms; the first reply ends the
     * loop after a 100 ms pause, and a cleared flag stops after one try. Always returns true and
     * leaves the thread alive.
     */
    @Override
    public boolean stopInventory() {
        for (int i = 0; i < 5; i++) {

            byte[] cmd = commandBuilder.buildNoopCommand();
            DataHandleBase.CmdInfo cmdInfo = transport.sendAndWait(cmd,300);
            if (cmdInfo!= null){
                SystemClock.sleep(100);
                break;
            }
            if (inventorying == false)
                break;
        }
        inventorying = false;
        return true;
    }

    @Override
    public void setInventoryCallback(InventoryCallback inventoryCallback2) {
        Logger.info(logTag,"setInventoryCallback inventoryCallback="+inventoryCallback2);
        this.inventoryCallback = inventoryCallback2;
    }
    public  void setTransport(DeviceAdapterApi transport) {

        this.transport = transport;
    }

    /**
     * Only DISCONNECTED is handled: fast mode and the flag are reset and the thread is told to
     * stop, so the next startInventory begins in normal mode with a fresh thread.
     */
    @Override
    public void onStateChanged(ConnectionState2 status, Object address) {
        if (status == ConnectionState2.DISCONNECTED) {
            fastMode=false;
            inventorying = false;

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
                    // Empty read: while inventorying, refresh lastActivityTime and wait 10 ms;
                    // otherwise wait 200 ms. Example: after stopInventory, empty reads repeat
                    // roughly every 200 ms until two seconds have passed since the last activity,
                    // then the thread switches to 100 ms idle waits without reading.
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
