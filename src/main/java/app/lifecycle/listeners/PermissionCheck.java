/*
 * Combines a runtime permission check with an app-op check. The result is 0 when both pass, -1
 * when the permission is denied or the uid has no package, and -2 when the op mode is not allowed.
 */
package app.lifecycle.listeners;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import app.appops.FlagHolder;
import app.common.ValueUtils;

public abstract class PermissionCheck {
    public static int checkPermissionForPackage(Context ctx, String permission, int pid, int uid, String packageName) {
        if(ctx.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED)
            return -1;
        // A permission with no associated op (null) is decided by the runtime check alone.
        String permOp = FlagHolder.permissionToOp(permission);
        if(permOp == null)
            return 0;
        // Without a package name, the uid's first package is used; a uid with no packages counts
        // as denied.
        if(packageName == null) {
            String[] permissions = ctx.getPackageManager().getPackagesForUid(uid);
            if(permissions == null || permissions.length <= 0)
                return -1;
            packageName = permissions[0];
        }
        // A uid and package equal to the caller's own are checked by uid; any other pair has the
        // op noted for that package.
        int myUid = Process.myUid();
        String ownPackageName = ctx.getPackageName();
        // The own process is checked by uid, any other package through a proxy note.
        int opMode = myUid == uid && ValueUtils.areEqual(ownPackageName, packageName)
                ? FlagHolder.checkOpForUid(ctx, uid, permOp, packageName)
                : FlagHolder.noteOpForPackage(ctx, permOp, packageName);
        // Any mode other than MODE_ALLOWED, such as ignored or errored, maps to -2.
        return opMode != AppOpsManager.MODE_ALLOWED ? -2 : 0;
    }

    public static int checkOwnPermission(Context ctx, String permission) {
        // Passes the caller's own pid, uid and package, so the own-process branch above applies.
        return checkPermissionForPackage(ctx, permission, Process.myPid(), Process.myUid(), ctx.getPackageName());
    }
}
