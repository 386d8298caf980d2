/*
 * Sorts parsed frames from a USB reader by command. Command 0xEC frames are tag reports queued for
 * pollTag. 0xE6 carries a trigger key code that is posted to the main thread for the callback.
 * Every other frame is stored in cmdList as a reply for waitCmd.
 */
package uhf.datahandle;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import pelbero.rfid3.UhfProtocolParser;
import rfid.log.Logger;
import io.util.HexUtil;
import app.callback.ReadFilter;

public class UhfRxUsbDataHandle extends DataHandleBase {
    String TAG3 = "UHFRxUsbDataHandle";

    private UhfProtocolParser decoder = new UhfProtocolParser();

    private ReadFilter callback = null;

    /**
     * Delivers trigger events on the UI thread; key code 4 calls the pressed method and any other
     * code the released one.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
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

    @Override
    public void handleCmd(CmdInfo cmdInfo) {
        switch (cmdInfo.cmd) {
            case 0xEC:
                if (Logger.isDebugEnabled()) Logger.debug(TAG3, "addCmdList 标签数据");
                // If tagQueue is full, offer returns false and this report is lost.
                tagQueue.offer(cmdInfo);
                if (Logger.isDebugEnabled())
                    Logger.debug(TAG3, "addCmdList 增加解析后的标签数据 data=" + HexUtil.toHexString(cmdInfo.data));
                break;
            case 0xE6:
                if (callback != null) {
                    Message msg = handler.obtainMessage();
                    msg.what = 0;
                    // The first data byte is the key code, sign-extended when cast.
                    msg.arg1 = (int) cmdInfo.data[0];
                    handler.sendMessage(msg);
                }
                break;
            default:
                if (Logger.isDebugEnabled()) Logger.debug(TAG3, "addCmdList 其他命令数据数据");
                // Stale replies are purged before adding so cmdList stays bounded.
                trimStale();
                cmdList.add(cmdInfo);
                if (Logger.isDebugEnabled())
                    Logger.debug(TAG3, "addCmdList 增加解析后的命令数据 data=" + HexUtil.toHexString(cmdInfo.frame));
                break;
        }
    }

    @Override
    public boolean checkCmd(CmdInfo cmdInfo) {
        // Always true, so every frame keeps its rebuilt raw bytes.
        return true;
    }

    /**
     * Takes effect for trigger messages delivered after the call, including ones already posted.
     */
    public void setCallback(ReadFilter callback) {
        this.callback = callback;
    }

}
