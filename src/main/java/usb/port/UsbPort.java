/*
 * Moves bytes over a USB device's bulk endpoints. start3 stores the Context and UsbManager. open
 * then claims interface 0, picks its IN and OUT endpoints, sizes the read buffer and starts
 * ReceiveThread, which keeps reading and passes each non-empty packet to dataListener. write
 * splits outgoing data into packets of the OUT max size, and sendPacket zero-pads each one.
 * findDevice tears the link down: it stops the read loop, unregisters the broadcast receiver,
 * releases and closes the connection, reports DISCONNECTED and returns the device that was open.
 */
package usb.port;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.SystemClock;

import java.util.Arrays;

import app.callback.ConnectionState2;
import rfid.log.Logger;
import pelbero.usb.UsbTransport;
import io.util.HexUtil;

public class UsbPort extends UsbTransport {

    /**
     * Used both for the permission PendingIntent and for the receiver's filter, so the grant
     * result is delivered back to UsbEventReceiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.example.USB_PERMISSION";

    private UsbManager usbManager;
    private UsbDeviceConnection connection;
    private UsbInterface usbInterface;
    private UsbEndpoint endpointIn;
    private UsbEndpoint endpointOut;
    // 监听 USB 设备拔插和权限申请结果的广播
    class UsbEventReceiver extends BroadcastReceiver {
        /**
         * Handles the three actions registered in registerUsbReceiver; attach events are only
         * logged.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.debug(logTag, "UsbReceiver action:" + action);
            //检测并自动识别拔插动作
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) { // 用于监听 USB 设备的移除
                Logger.debug(logTag, "usb拔出");
                UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // Only the detach of the currently opened device closes the port; other devices
                // are ignored.
                if (device != null && device.equals(UsbPort.this.device)) {
                     findDevice();
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) { // 用于监听 USB 设备的插入
                Logger.debug(logTag, "usb插入");
            } else if (ACTION_USB_PERMISSION.equals(action)) { // 用于处理系统注册用户授权
                boolean ret = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                Logger.debug(logTag, "usb 获取权限返回 permission= " + ret );
                
                // The result is only logged and the receiver does not call open, so after a grant
                // the caller has to call open again to connect.
                if (ret)
                    Logger.debug(logTag, "申请usb权限通过");
                else
                    Logger.debug(logTag, "申请usb权限失败");
            }
        }
    }

    private UsbEventReceiver usbReceiver = null;
    private PendingIntent permissionIntent;
    private String logTag = "DeviceAPI_USBUtil";
    /**
     * Volatile because the receive loop reads it while stopReceiverThread clears it from another
     * thread.
     */
    private volatile boolean receiving = false;
    private UsbPort.ReceiveThread receiveThread = null;
    private UsbDevice device = null;
    private Context context;
    /**
     * Each bulk read blocks at most this long, so the loop rechecks receiving at least this often,
     * which bounds how long a stop waits for it.
     */
    private final int receiveTimeoutMs = 200;
    private boolean autoReceive = true;
    /**
     * Allocated in open from the IN endpoint's max packet size and reused by every read.
     */
    private byte[] receiveBuffer = null;


    class ReceiveThread extends Thread {

        /**
         * Runs until receiving is cleared. A null read (timeout, error or no IN endpoint) is
         * skipped, and any exception is logged without ending the loop.
         */
        public void run() {

            while (receiving) {

                try {

                    byte[] data = readPacket(receiveTimeoutMs);

                    if( data != null){
                        if (dataListener != null) {
                            dataListener.onData(data);
                        }
                    }

                } catch (Exception ex) {
                    Logger.debug(logTag, "ReceiverData == ex=" + ex.toString());
                }
            }
        }
    }


    public UsbPort(){

    }

    @Override
    public synchronized UsbDevice findDevice() {

        // The read loop is stopped before closing, so no bulk read runs on a connection that is
        // being closed.
        stopReceiverThread();

        unregisterUsbReceiver();

        // With no open connection, it still reports DISCONNECTED with the stored device, which may
        // be null, and returns null.
        if ( connection == null) {
            Logger.debug(logTag, "closeport usbConnection == null");
            if (stateListener != null) {
                stateListener.onStateChanged(ConnectionState2.DISCONNECTED, device);
            }
            return null;
        }

        try {

            // A failure here is only logged and teardown goes on, so the state is still reported
            // and the device still returned.
            connection.releaseInterface(usbInterface);
            connection.close();
            connection = null;
            endpointIn = null;
            endpointOut = null;
            usbInterface = null;
            Logger.debug(logTag, "closeport Device closed.");
        } catch (Exception e) {
            Logger.debug(logTag, "closeport Exception: " + e.getMessage());
        }

        // Returns the previous device and clears the field, so a later detach of that device no
        // longer matches.
        UsbDevice device = this.device;

        this.device = null;

        if (stateListener != null) {
            stateListener.onStateChanged(ConnectionState2.DISCONNECTED, device);
        }

        return device;
    }

    //初始化Usb管理器和 参数
    @Override
    public synchronized void start3(Context context){

        // Must run before open, which uses this context to register the receiver and to check and
        // request permission.
        this.context = context;

        usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

    }

    //打开Usb端口
    @Override
    public synchronized int open(UsbDevice device){

        final int OPEN_USB_SUCCESS     = 0; // 成功
        final int OPEN_USB_FAIL        = -1; // 失败
        final int OPEN_USB_REQUSETPERM = 2; //需要请求权限  


        // An open connection returns 0 at once, without checking that the given device is the one
        // already open.
        if (connection != null) {
            Logger.debug(logTag, "usb已经连接.");
            return OPEN_USB_SUCCESS; // 如果已经打开连接，直接返回
        }

        // 注册广播接收 usb设备监听
        registerUsbReceiver(this.context);  
         
        // The receiver is already registered by this point, even when the device is null or turns
        // out to be unusable.
        if (device == null) {
            return OPEN_USB_FAIL;
        }

        // 获取设备接口数量
        if (device.getInterfaceCount() > 0) {
            // Only the first interface is used; a device without interfaces fails with -1.
            usbInterface = device.getInterface(0);  
        } else {
            Logger.debug(logTag, "device.getInterfaceCount() 没有找到 USB 设备接口.");
            return OPEN_USB_FAIL;
        }

        // 判断权限请求
        if (!hasUsbPermission(context, device)) {
            // Returns 2 after asking the system for permission; because UsbEventReceiver only logs
            // the answer, the caller must call open again once permission is granted.
            Logger.debug(logTag, "openPort 没有 USB 权限.");
            requestUsbPermission(context, device, permissionIntent);
            return OPEN_USB_REQUSETPERM;
        }

        connection = usbManager.openDevice(device); // 接收系统 Usb设备，并创建 UsbDeviceConnection 连接
        // 检查 usb设备连接 是否成功
        if (connection == null) {
            Logger.debug(logTag, "openPort usbConnection == null.");
            return OPEN_USB_FAIL;
        }

        // 检查接口并找到 EndpointIn 和 EndpointOut
        if (connection.claimInterface(usbInterface, true)) {

            Logger.debug(logTag, "openPort 找到 USB 设备接口.");

            // Every endpoint that is not IN is taken as OUT, and when several share a direction
            // the last one wins.
            for (int j = 0; j < usbInterface.getEndpointCount(); j++) {

                UsbEndpoint ep = usbInterface.getEndpoint(j);
                if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                    endpointIn = ep;  
                    Logger.debug(logTag, "openPort usbEndpointIn = " + endpointIn);
                } else {
                    endpointOut = ep; 
                    Logger.debug(logTag, "openPort  usbEndpointOut = " + endpointOut);
                }
            }

            // Sized to the IN max packet, so a single bulk read never returns more than one
            // packet. Made before the receive loop starts, so its first read does not fill a
            // buffer that is then replaced.
            receiveBuffer = new byte[getEndpointInMaxPacketSize()];

            startReceiverThread();

            // Recorded only on success; findDevice returns this device and the detach check
            // compares against it.
            this.device = device;

            return OPEN_USB_SUCCESS; // 打开连接成功
        } else {
            // Closing on a failed claim leaves connection null, so a later open starts over
            // instead of returning 0.
            connection.close(); 
            connection = null;
            Logger.debug(logTag, "openPort 没有找到 USB 设备接口.");
            return OPEN_USB_FAIL;
        }
    }

    /**
     * Send one packet of at most the out endpoint's max packet size.
     */
    private int sendPacket(byte[] bytes)
    {
        // Returns -10001 when the port is not open, -10002 for null data and -10003 when the data
        // exceeds the OUT max packet size; otherwise it returns the bulkTransfer result, which is
        // the bytes sent or a negative value on failure.
        Logger.debug(logTag, "send");

        if (connection == null || endpointOut == null) {
            Logger.debug(logTag, "send usbConnection==null || usbEndpointOut==null");
            return -10001;
        }

        int outMax = getEndpointOutMaxPacketSize();

        if (bytes == null) {
            Logger.debug(logTag, "send bytes==null");
            return -10002;
        }
        if (bytes.length > outMax) {
            Logger.debug(logTag, "send  bytes.length=" + bytes.length + "  ,outMax=" + outMax);
            return -10003;
        }

        // The packet always goes out at full size: with a 64-byte max and 10 bytes of data, 54
        // zero bytes follow the data.
        byte[] sendData = new byte[outMax];
        System.arraycopy(bytes, 0, sendData, 0, bytes.length);
        Logger.debug(logTag, "send data==================================>");
        Logger.debug(logTag, "send data=" + HexUtil.toHexString(sendData, outMax));
        // Waits up to 500 ms for the transfer.
        int result = connection.bulkTransfer(endpointOut, sendData, outMax, 500);

        Logger.debug(logTag, "send result=" + result);
        return result;
    }

    /**
     * 发送数据
     *
     * @param bytesSend
     * @return
     * <0  发送失败  (连接未打开  数据是null 数据长度超过最大包)
     *  其他读写成功
     */
    @Override
    public synchronized int write(byte[] bytesSend) {
        // Returns -10002 for null or empty data, and -10004 when there is no OUT endpoint, because
        // its max size then reads as 0.
        int result = 0;

        int msgMax = getEndpointOutMaxPacketSize();
        if (bytesSend == null || bytesSend.length == 0) {
            Logger.debug(logTag, "sendData bytes==null");
            return -10002;
        }
        if (msgMax <= 0) {
            Logger.debug(logTag, "sendData outMax<=0");
            return -10004;
        }
        // Ceiling division: 150 bytes with a 64-byte max gives 2 + 1 = 3 packets, sliced as bytes
        // 0-63, 64-127 and 128-149.
        int count = bytesSend.length / msgMax + (bytesSend.length % msgMax > 0 ? 1 : 0);
        if (count == 1) {
            result = sendPacket(bytesSend);

        } else {

            for (int i = 0; i < count; i++) {
                if (i == (count - 1)) {
                    byte[] temp = Arrays.copyOfRange(bytesSend, i * msgMax, bytesSend.length);
                    result = sendPacket(temp);
                    Logger.debug(logTag, "sendData 第" + i + "次发送 result=" + result);
                    // Any result of zero or less ends the send and is returned, leaving the later
                    // slices unsent.
                    if (result <= 0) {
                        return result;
                    }
                } else {
                    byte[] temp = Arrays.copyOfRange(bytesSend, i * msgMax, i * msgMax + msgMax);
                    result = sendPacket(temp);
                    Logger.debug(logTag, "sendData 第" + i + "次发送 result=" + result);
                    if (result <= 0) {
                        return result;
                    }
                    // A 5 ms pause follows every packet except the last.
                    SystemClock.sleep(5);
                }

            }
        }
        // On success, this is the last packet's transfer result, not a total over all packets.
        return result;
    }

    /**
     * Reads one bulk packet into receiveBuffer, which open must have allocated. A positive length
     * yields a copy of just those bytes, while a timeout, an error or a missing IN endpoint yields
     * null.
     */
    protected byte[] readPacket(int timeOutMS) {

        if (endpointIn != null) {
            Arrays.fill(receiveBuffer, (byte) 0);

            int len = connection.bulkTransfer(endpointIn, receiveBuffer, receiveBuffer.length, timeOutMS);
            Logger.debug(logTag, " readData len： " + len + "  receiveytes.l=" + receiveBuffer.length);
            if (len > 0) {
                byte[] data = Arrays.copyOfRange(receiveBuffer, 0, len);

                // The hex string is built only when debug logging is on.
                if (Logger.isDebugEnabled()) {
                    Logger.debug(logTag, " ReceiverData： " + HexUtil.toHexString(data, data.length));
                }
                return data;
            }
        }

        return null;
    }

    /**
     * 注册Usb事件接收器
     *
     * @param context 系统上下文
     */
    private void registerUsbReceiver(Context context) {
        // The PendingIntent is made once and reused until unregisterUsbReceiver clears it.
        if (permissionIntent == null) {
            permissionIntent = PendingIntent.getBroadcast(context, 0,
                    new Intent(ACTION_USB_PERMISSION), 0);
        }

        // Registration happens once per open/close cycle, because unregisterUsbReceiver nulls the
        // field so the next open registers again.
        if (usbReceiver == null) {
            usbReceiver = new UsbEventReceiver();
            IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
            filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
            context.registerReceiver(usbReceiver, filter);
        }
    }

    /**
     * 请求USB权限
     *
     * @param context    系统上下文
     * @param device     usb设备
     * @param usbReceive 接收系统注册授权
     */
    private void requestUsbPermission(Context context, UsbDevice device, PendingIntent usbReceive) {
        if (context == null || device == null) { 
            return;
        }
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        if (usbManager.hasPermission(device)) { 
            Logger.debug(logTag, "requestPermission 已经获取到权限");
        } else { 
            // Without a PendingIntent, the request is only logged and never sent.
            if(usbReceive != null){
                usbManager.requestPermission(device, usbReceive);
                Logger.debug(logTag, "requestPermission 请求USB权限");
            }else{
                Logger.debug(logTag, "requestPermission 请注册USB广播");
            }
        }
    }

    /**
     * 判断USB权限
     *
     * @param context 系统上下文
     * @param device  USB设备
     * @return 是否有USB权限
     */
    private boolean hasUsbPermission(Context context, UsbDevice device) {
        // Without a context, the device counts as lacking permission.
        if(context == null){
            return false;
        }
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        return usbManager.hasPermission(device); 
    }

    /**
     * 获取输出端点最大的数据包大小
     *
     * @return
     */
    private int getEndpointOutMaxPacketSize() {
        // Returns 0 before open and after close, which write turns into -10004.
        if (endpointOut == null) {
            return 0;
        }
        int outMax = endpointOut.getMaxPacketSize();
        Logger.debug(logTag, "usbEndpointOut   inMax=" + outMax);
        return outMax;
    }

    /**
     * 获取输入端点最大的数据包大小
     *
     * @return
     */
    private int getEndpointInMaxPacketSize() {
        // Returns 0 when there is no IN endpoint, so open then allocates an empty receiveBuffer.
        if (endpointIn == null) {
            return 0;
        }
        int inMax = endpointIn.getMaxPacketSize();
        Logger.debug(logTag, "usbEndpointIn   inMax=" + inMax);
        return inMax;
    }

    /**
     * 启动接收线程
     */
    private void startReceiverThread() {
        Logger.debug(logTag, "startReceiverThread receiverDataThread=" + receiveThread + " isAutoReceive=" + autoReceive);
        // Starts at most one loop; receiving is set before start so the new thread does not exit
        // at once.
        if (receiveThread == null && autoReceive) { 
            receiving = true;
            receiveThread = new UsbPort.ReceiveThread(); 
            receiveThread.start();
        }
    }

    /**
     * 停止接收数据线程
     */
    private void stopReceiverThread() {
        // The flag is cleared first so the loop ends after its current read, which lasts at most
        // receiveTimeoutMs.
        receiving = false;
        if (receiveThread != null) {
            receiveThread.interrupt();
            // There is no join when this is called from the receive thread itself, because waiting
            // for its own end would never return.
            if (receiveThread != Thread.currentThread()) {
                try {
                    receiveThread.join();
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that the exception from join cleared.
                    Thread.currentThread().interrupt();
                }
            }
            receiveThread = null;
        }
    }

    /**
     * 反注册Usb事件接收器
     */
    private void unregisterUsbReceiver() {
        // Clearing the intent makes the next registerUsbReceiver build a new one; the receiver is
        // unregistered from the context saved by start3.
        permissionIntent = null;
        if (usbReceiver != null) {
            context.unregisterReceiver(usbReceiver);
            usbReceiver = null;
        }
    }

}
