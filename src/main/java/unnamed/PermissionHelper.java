/*
 * Declares calls to request permissions with a callback, to show a titled rationale on an
 * activity, and to handle a granted or denied download using an AdConfig.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

public interface PermissionHelper {

    void requestPermissions(Context context, String[] permissions,String[] grantResults, PermissionCallback callback);

    void showRationale(Activity activity, String title, String content);

    void handleDownloadGranted(Context context, AdConfig adConfig, GrantedCallback grantedCallback);

    void handleDownloadDenied(Context context, AdConfig adConfig, DeniedCallback deniedCallback);
}
