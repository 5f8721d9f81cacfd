/*
 * Resolves which package opens https links by default and checks whether that package also offers
 * a custom-tabs service. The result pairs a status with the package name: 0 when the default
 * handler offers the service, 2 when it does not, and 1 with a null name when nothing resolves.
 */
package launcher;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

/**
 * Finds the default handler of https links and whether it also serves the custom-tabs service.
 */
public final class LauncherLookup {

    public static final class Result {

        public final int status;

        public final String packageName;

        public Result(int status, String packageName) {
            this.status = status;
            this.packageName = packageName;
        }
    }

    public static Result find(PackageManager pm) {
        // Any https address serves here, since only the resolved default handler is used, not the
        // page itself.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.com"));
        ResolveInfo handler = pm.resolveActivity(view, PackageManager.MATCH_DEFAULT_ONLY);
        if (handler == null || handler.activityInfo == null) {
            return new Result(1, null);
        }
        String packageName = handler.activityInfo.packageName;
        Intent service = new Intent("android.support.customtabs.action.CustomTabsService").setPackage(packageName);
        return new Result(pm.queryIntentServices(service, 0).isEmpty() ? 2 : 0, packageName);
    }
}
