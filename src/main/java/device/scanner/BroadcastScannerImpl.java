/*
 * Turns each SettingsListener call into an Android broadcast. Every method returns silently on a
 * null Context; otherwise it builds an Intent with a fixed android.intent.action.* string, copies
 * its arguments into named extras and sends it with Context.sendBroadcast. The class is a lazily
 * built singleton that keeps no per-call state, so calls are independent of each other, except
 * that setInterval and setLimit block the caller for 100 ms after sending. The action and extra
 * names follow what the code sends rather than the method names: setTimeout sends an output "mode"
 * and setHost sends filter "chars", for example.
 */
package device.scanner;

import android.content.Context;
import android.content.Intent;
import client.settings.callbacks.SettingsListener;

/**
 * 旧版扫码设备 此处基于扫描管理
 */
class BroadcastScannerImpl implements SettingsListener {
    /**
     * Tag handed to log; it is read only inside the logging calls.
     */
    private String logTag = "ScannerInerface";//全局标签
    /**
     * Starts false and nothing in this class changes it, so every log call guarded by it is
     * skipped.
     */
    private boolean debugEnabled = false;//是否调试

    /**
     * The single shared instance, set by getInstance; the class is package-private, so code
     * outside this package reaches it only through DeviceScannerImpl.
     */
    private static BroadcastScannerImpl instance;

    /**
     * Returns the shared instance and builds it on first use; the second null check inside the
     * class lock keeps two threads that both saw null from each constructing one.
     */
    static BroadcastScannerImpl getInstance() {
        if (instance == null) {
            synchronized (BroadcastScannerImpl.class) {
                if (instance == null) {
                    instance = new BroadcastScannerImpl();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an object.
     */
    private BroadcastScannerImpl() {
    }


    // Logging does nothing here.
    private void log(String logTag, String msg) {
    }

    /**
     * Sends OUTPUT_BARCODE_RFID with the int under "mode"; the value is passed through unchecked,
     * so its valid range is whatever the receiver accepts.
     */
    @Override
    public void setTimeout(Context context, int value) {
        if (context == null) return;
        if (debugEnabled) {
            log(logTag, "\u8f93\u51fa\u6a21\u5f0f mode=" + value);
        }
        Intent intent = new Intent("android.intent.action.OUTPUT_BARCODE_RFID");
        intent.putExtra("mode", value);
        context.sendBroadcast(intent);
    }

    /**
     * Sends SCAN_ZEBRA_PARAM_SET with both ints as paramId and paramValue; unlike the other
     * setters its log call is not gated by debugEnabled, though log has an empty body either way.
     */
    @Override
    public void setRange(Context context, int paramId, int paramValue) {
        if (context == null) return;
        log(logTag, "setParam_zebra paramId=" + paramId + " ,paramValue=" + paramValue);
        Intent intent5 = new Intent("android.intent.action.SCAN_ZEBRA_PARAM_SET");
        intent5.putExtra("paramId", paramId);
        intent5.putExtra("paramValue", paramValue);
        context.sendBroadcast(intent5);
    }

    /**
     * Forwards the boolean as the "vibrate" extra of VIBRATE_BARCODE_RFID.
     */
    @Override
    public void setAutoRefresh(Context context, boolean isVibrator) {
        if (context == null) return;
        if (debugEnabled && debugEnabled) {
            log(logTag, "\u626b\u63cf\u6210\u529f\u662f\u5426\u9707\u52a8\u63d0\u793a vibrate=" + isVibrator);
        }
        Intent intent = new Intent("android.intent.action.VIBRATE_BARCODE_RFID");
        intent.putExtra("vibrate", isVibrator);
        context.sendBroadcast(intent);
    }

    /**
     * Sends ENABLE_ENTER_BARCODE_RFID with the boolean under "enter".
     */
    @Override
    public void setVibrate(Context context, boolean enable) {
        if (context == null) return;
        if (debugEnabled) {
            log(logTag, "\u662f\u5426\u542f\u7528\u56de\u8f66 enter=" + enable);
        }
        Intent intent = new Intent("android.intent.action.ENABLE_ENTER_BARCODE_RFID");
        intent.putExtra("enter", enable);
        context.sendBroadcast(intent);
    }

    /**
     * Sends SCAN_RESULT_BROADCAST with the first string under "resultAction" and the second under
     * "data"; null strings are placed in the extras as given.
     */
    @Override
    public void setKeyValue(Context context, String resultAction, String decodeValue) {
        if (context == null) return;
        if (debugEnabled) {
            log(logTag, "\u626b\u63cf\u7ed3\u679c\u63a5\u6536\u5e7f\u64ad  broadcastAction" + resultAction + "  data=" + decodeValue);
        }
        Intent intent = new Intent("android.intent.action.SCAN_RESULT_BROADCAST");
        intent.putExtra("resultAction", resultAction);
        intent.putExtra("data", decodeValue);
        context.sendBroadcast(intent);
    }

    /**
     * Sends SUCCESS_SOUND_BARCODE_RFID with the flag under "successSound"; setLogging is the
     * matching call for the failure sound.
     */
    @Override
    public void setSilent(Context context, boolean enable) {
        if (context == null) return;
        if (debugEnabled) {
            log(logTag, "\u64ad\u653e\u63d0\u793a\u97f3 successSound=" + enable);
        }
        Intent intent = new Intent("android.intent.action.SUCCESS_SOUND_BARCODE_RFID");
        intent.putExtra("successSound", enable);
        context.sendBroadcast(intent);
    }

    /**
     * Sends TRIM_RIGHT_CHARACTER_BARCODE_RFID with count as "num"; setPort uses the same key on
     * the TRIM_LEFT action, so the two differ only in their action string.
     */
    @Override
    public void setRetryCount(Context context, int count) {
        if (context == null) return;
        if (debugEnabled) {
            log(logTag, "\u622a\u53d6\u53f3\u8fb9\u5b57\u7b26\u4e32 num=" + count);
        }
        Intent intent = new Intent("android.intent.action.TRIM_RIGHT_CHARACTER_BARCODE_RFID");
        intent.putExtra("num", count);
        context.sendBroadcast(intent);
    }

    /**
     * Sends FORMAT_BARCODE with the int under "format".
     */
    @Override
    public void setPriority(Context context, int priority) {
        if (context == null) return;
        if (debugEnabled) {
            log(logTag, "\u8bbe\u7f6e\u6761\u7801\u7f16\u7801\u683c\u5f0f format=" + priority);
        }
        Intent intent = new Intent("android.intent.action.FORMAT_BARCODE");
        intent.putExtra("format", priority);
        context.sendBroadcast(intent);
    }

    /**
     * Sends FILTER_CHARACTER_BARCODE_RFID with the string under "chars".
     */
    @Override
    public void setHost(Context context, String time) {
        if (context == null) return;
        if (debugEnabled) {
            log(logTag, "\u8fc7\u6ee4\u5b57\u7b26 chars=" + time);
        }
        Intent intent = new Intent("android.intent.action.FILTER_CHARACTER_BARCODE_RFID");
        intent.putExtra("chars", time);
        context.sendBroadcast(intent);
    }

    /**
     * Sends SUFFIX_CHARACTER_BARCODE_RFID with the string under "suffix"; setUsername is the
     * prefix counterpart.
     */
    @Override
    public void setTitle(Context context, String title) {
        if (context == null) return;
        if (debugEnabled) {
            log(logTag, "\u8bbe\u7f6e\u540e\u7f00\u5b57\u7b26 suffix=" + title);
        }
        Intent intent = new Intent("android.intent.action.SUFFIX_CHARACTER_BARCODE_RFID");
        intent.putExtra("suffix", title);
        context.sendBroadcast(intent);
    }

    /**
     * Sends SCAN_FAILURE_BROADCAST with the flag under "enable", the same key setNotify uses on
     * its own action.
     */
    @Override
    public void setDebug(Context context, boolean enable) {
        if (context == null) return;
        if (debugEnabled) {
            log(logTag, "\u626b\u63cf\u5931\u8d25\u662f\u5426\u53d1\u9001\u5e7f\u64ad  enable" + enable);
        }
        Intent intent = new Intent("android.intent.action.SCAN_FAILURE_BROADCAST");
        intent.putExtra("enable", enable);
        context.sendBroadcast(intent);
    }

    /**
     * Sends FAIL_SOUND_BARCODE_RFID with the flag under "failureSound".
     */
    @Override
    public void setLogging(Context context, boolean enable) {
        if (context == null) return;
        if (debugEnabled) {
            log(logTag, "\u64ad\u653e\u63d0\u793a\u97f3  failureSound=" + enable);
        }
        Intent intent = new Intent("android.intent.action.FAIL_SOUND_BARCODE_RFID");
        intent.putExtra("failureSound", enable);
        context.sendBroadcast(intent);
    }


    /**
     * Left-hand twin of setRetryCount: TRIM_LEFT_CHARACTER_BARCODE_RFID with count under "num".
     */
    @Override
    public void setPort(Context context, int count) {
        if (context == null) return;
        if (debugEnabled) {
            log(logTag, "\u622a\u53d6\u5de6\u8fb9\u5b57\u7b26\u4e32 num=" + count);
        }
        Intent intent = new Intent("android.intent.action.TRIM_LEFT_CHARACTER_BARCODE_RFID");
        intent.putExtra("num", count);
        context.sendBroadcast(intent);
    }

    /**
     * Sends SCAN_RELEASESCAN with the flag under "enable".
     */
    @Override
    public void setNotify(Context context, boolean enable) {
        if (context == null) return;
        if (debugEnabled && debugEnabled) {
            log(logTag, "\u677e\u5f00\u626b\u63cf\u6309\u952e\u662f\u5426\u505c\u6b62\u626b\u63cf  enable" + enable);
        }
        Intent intent = new Intent("android.intent.action.SCAN_RELEASESCAN");
        intent.putExtra("enable", enable);
        context.sendBroadcast(intent);
    }

    /**
     * Sends ENABLE_TAB_BARCODE_RFID with the flag under "tab".
     */
    @Override
    public void setEnableSound(Context context, boolean enable) {
        if (context == null) return;
        if (debugEnabled) {
            log(logTag, "\u662f\u5426\u542f\u7528TAB tab=" + enable);
        }
        Intent intent = new Intent("android.intent.action.ENABLE_TAB_BARCODE_RFID");
        intent.putExtra("tab", enable);
        context.sendBroadcast(intent);
    }


    /**
     * Sends PREFIX_CHARACTER_BARCODE_RFID with the string under "prefix".
     */
    @Override
    public void setUsername(Context context, String title) {
        if (context == null) return;
        if (debugEnabled) {
            log(logTag, "\u8bbe\u7f6e\u524d\u7f00\u5b57\u7b26 prefix=" + title);
        }
        Intent intent = new Intent("android.intent.action.PREFIX_CHARACTER_BARCODE_RFID");
        intent.putExtra("prefix", title);
        context.sendBroadcast(intent);
    }

    /**
     * Sends OPEN_BARCODE_RFID with no extras; reset sends the matching CLOSE_BARCODE_RFID.
     */
    @Override
    public void clear(Context context) {
        if (context == null) return;
        if (debugEnabled) {
            log(logTag, "\u6253\u5f00\u952e\u76d8\u52a9\u624b\u603b\u5f00\u5173");
        }
        Intent intent = new Intent("android.intent.action.OPEN_BARCODE_RFID");
        context.sendBroadcast(intent);
    }

    /**
     * Sends START_BARCODE_RFID with the int under "function".
     */
    @Override
    public void setMode(Context context, int mode) {
        if (context == null) return;
        if (debugEnabled) {
            log(logTag, "\u5f00\u59cb\u626b\u63cf\u6216\u8005\u8bfb\u5361 function=" + mode);
        }
        Intent intent = new Intent("android.intent.action.START_BARCODE_RFID");
        intent.putExtra("function", mode);
        context.sendBroadcast(intent);
    }

    /**
     * Sends DISABLE_FUNCTION_BARCODE_RFID with the int under "function", then blocks the calling
     * thread for 100 ms; when it is called on the main thread, the UI stalls for that time.
     */
    @Override
    public void setInterval(Context context, int mode) {
        if (context == null) return;
        if (debugEnabled) {
            log(logTag, "\u5173\u95ed\u529f\u80fd\u6a21\u5757 function=" + mode);
        }
        Intent intent = new Intent("android.intent.action.DISABLE_FUNCTION_BARCODE_RFID");
        intent.putExtra("function", mode);
        context.sendBroadcast(intent);
        // An interrupt during the pause is caught and its stack trace is printed; the broadcast
        // has already been sent and the method still returns normally.
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends CONTINUOUS_SCAN_BARCODE_RFID with the flag under "isContinuous".
     */
    @Override
    public void setActive(Context context, boolean enable) {
        if (context == null) return;
        if (debugEnabled) {
            log(logTag, "\u8bbe\u7f6e\u8fde\u7eed\u626b\u63cf isContinuous=" + enable);
        }
        Intent intent = new Intent("android.intent.action.CONTINUOUS_SCAN_BARCODE_RFID");
        intent.putExtra("isContinuous", enable);
        context.sendBroadcast(intent);
    }

    /**
     * Counterpart of setInterval: it sends ENABLE_FUNCTION_BARCODE_RFID with "function" and then
     * pauses the same 100 ms, so calling both methods blocks for at least 200 ms in total.
     */
    @Override
    public void setLimit(Context context, int mode) {
        if (context == null) return;
        if (debugEnabled) {
            log(logTag, "\u6253\u5f00\u529f\u80fd\u6a21\u5757 function=" + mode);
        }
        Intent intent1 = new Intent("android.intent.action.ENABLE_FUNCTION_BARCODE_RFID");
        intent1.putExtra("function", mode);
        context.sendBroadcast(intent1);
        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends CLOSE_BARCODE_RFID with no extras.
     */
    @Override
    public void reset(Context context) {
        if (context == null) return;
        if (debugEnabled) {
            log(logTag, "\u5173\u95ed\u952e\u76d8\u52a9\u624b\u603b\u5f00\u5173");
        }
        Intent intent2 = new Intent("android.intent.action.CLOSE_BARCODE_RFID");
        context.sendBroadcast(intent2);
    }
}
