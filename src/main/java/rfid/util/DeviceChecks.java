package rfid.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/** Whether the device forwards a reader's trigger as its scan button. */
public final class DeviceChecks {
    private static final String SCAN_BUTTON_ACTION = "com.honeywell.intent.action.SCAN_BUTTON";
    private static final String SCAN_BUTTON_PERMISSION = "com.honeywell.rfid.SCAN_BUTTON_broadcast_permission";

    private DeviceChecks() {
    }

    /** Something on the device receives scan-button broadcasts. */
    public static boolean isScanButtonSupported(Context context) {
        return !context.getPackageManager().queryBroadcastReceivers(new Intent(SCAN_BUTTON_ACTION), 0).isEmpty();
    }

    /** The scan-button broadcast permission is defined on the device. */
    public static boolean isScanButtonEnabled(Context context) {
        try {
            context.getPackageManager().getPermissionInfo(SCAN_BUTTON_PERMISSION, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
