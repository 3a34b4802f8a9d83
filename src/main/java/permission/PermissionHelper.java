package permission;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * Whether the app holds a runtime permission.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public static int checkPermission(Context context, String permission) {
        // This only checks; it never asks the user for the permission.
        return ContextCompat.checkSelfPermission(context, permission);
    }
}
