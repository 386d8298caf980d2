/*
 * Sorts parsed frames from a BLE reader by command. Command 0xE1 and 0xE3 frames are tag reports
 * queued for pollTag. 0xE6 carries a trigger key code that is posted to the main thread for the
 * callback. Every other frame is a reply stored in cmdList for waitCmd. For 0xE3 frames in fast
 * mode, data bytes 1–2 are also decoded as RSSI and passed to the reader.
 */
package uhf.datahandle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import pelbero.rfid2.BleUhfReader52;
import pelbero.rfid3.UhfProtocolParser;
import rfid.log.Logger;
import io.util.HexUtil;
import pelbero.rfid3.DeviceFactory;
import app.callback.ReadFilter;

public class UhfRxBleDataHandle extends DataHandleBase {
    String TAG2 = "UHFRxBLEDataHandle";

    private UhfProtocolParser decoder = new UhfProtocolParser();
    private DeviceFactory reader = null;
    private ReadFilter callback = null;

    /**
     * Runs on the main looper, so the callback's trigger methods execute on the UI thread; key
     * code 4 means pressed and any other value means released.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // callback is read when the message is delivered, so clearing it through
                // setCallback before delivery suppresses that event.
                if (callback != null) {
                    if (msg.arg1 == 4) {
                        callback.onScannerTriggerPressed(msg.arg1);
                    } else {
                        callback.onScannerTriggerReleased(msg.arg1);
                    }
                }
            }
        }
    };

    public UhfRxBleDataHandle(DeviceFactory rd, ReadFilter rc) {
        this.reader = rd;
        this.callback = rc;
    }

    // Tag data goes to tagQueue, key events to the callback, other commands to cmdList.
    @Override
    public void handleCmd(CmdInfo cmdInfo) {
        switch (cmdInfo.cmd) {
            case 0xE1:
            case 0xE3:
                if (Logger.isDebugEnabled()) Logger.debug(TAG2, "addCmdList 标签数据");
                // RSSI is decoded only when the reader class's static fast-mode flag is set and
                // the frame has at least three data bytes.
                if (cmdInfo.cmd == 0xE3 && BleUhfReader52.fastModeEnabled) {
                    if (cmdInfo.data != null && cmdInfo.data.length >= 3) {
                        byte[] temp = new byte[2];
                        System.arraycopy(cmdInfo.data, 1, temp, 0, 2);
                        int rssi = decoder.parseRssi(temp);
                        reader.setRssi(rssi);
                    }
                }
                tagQueue.offer(cmdInfo);
                if (Logger.isDebugEnabled())
                    Logger.debug(TAG2, "addCmdList 增加解析后的标签数据 data=" + HexUtil.toHexString(cmdInfo.frame));
                break;
            case 0xE6:
                if (callback != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    // The first data byte is the key code; it is sign-extended, so values above
                    // 0x7F arrive negative.
                    msg.arg1 = (int) cmdInfo.data[0];
                    handler.sendMessage(msg);
                }
                break;
            default:
                if (Logger.isDebugEnabled()) Logger.debug(TAG2, "addCmdList 其他命令数据数据");
                // Stale replies are purged before adding so cmdList does not grow without bound.
                trimStale();
                cmdList.add(cmdInfo);
                if (Logger.isDebugEnabled())
                    Logger.debug(TAG2, "addCmdList 增加解析后的命令数据 data=" + HexUtil.toHexString(cmdInfo.frame));
                break;
        }
    }

    @Override
    public boolean checkCmd(CmdInfo cmdInfo) {
        // Always true, so parseFrames rebuilds the raw frame that the debug log prints.
        return true;
    }

    public void setCallback(ReadFilter callback) {
        this.callback = callback;
    }
}
