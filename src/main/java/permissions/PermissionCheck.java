package permissions;

import android.content.Context;

public final class PermissionCheck {

    /**
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this process.
     */
    public static int check(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
