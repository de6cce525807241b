package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;

/**
 * Helper class to interact with AppOpsManager to check app operations.
 */
public final class AppOps {
    /**
     * Converts a permission string to its corresponding app operation name,
     * or null below API 23.
     */
    public static String permissionToOp(String permissionName) {
        return Build.VERSION.SDK_INT >= 23
                ? android.app.AppOpsManager.permissionToOp(permissionName)
                : null;
    }

    /**
     * Notes a proxy operation for the given package.
     * Returns the result of the check.
     */
    public static int noteProxyOp(Context ctx, String op, String targetPkg) {
        return Build.VERSION.SDK_INT >= 23
                ? ctx.getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, targetPkg)
                : AppOpsManager.MODE_IGNORED;
    }

    /**
     * Checks the operation for the calling uid and the given package, then for
     * the given uid and this app's package.
     * Delegates to noteProxyOp on older API versions.
     */
    public static int checkPermission(Context ctx, int destUid, String op, String destPackage) {
        if (Build.VERSION.SDK_INT >= 29) {
            AppOpsManager appOps = AppOpsCompat.getAppOpsManager(ctx);
            int clientCheck = AppOpsCompat.checkOpNoThrow(appOps, op, Binder.getCallingUid(), destPackage);
            return clientCheck != AppOpsManager.MODE_ALLOWED ? clientCheck : AppOpsCompat.checkOpNoThrow(appOps, op, destUid, AppOpsCompat.getOpPackageName(ctx));
        } else {
            return noteProxyOp(ctx, op, destPackage);
        }
    }

    public static class AppOpsCompat {
        public static AppOpsManager getAppOpsManager(Context context) {
            return context.getSystemService(AppOpsManager.class);
        }

        public static String getOpPackageName(Context context) {
            return context.getOpPackageName();
        }

        public static int checkOpNoThrow(AppOpsManager appOpsManager, String op, int uid, String packageName) {
            return appOpsManager == null ? AppOpsManager.MODE_IGNORED : appOpsManager.checkOpNoThrow(op, uid, packageName);
        }
    }
}
