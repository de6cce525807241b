package testsupport;

import android.content.ContentProviderClient;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

import com.movie.plus.Common.AppTracking;

/**
 * The app's own Application class as the host starts it. Android creates the manifest's content providers
 * (Firebase's init provider, Picasso's, the films provider) before Application.onCreate; Robolectric creates
 * them only when first asked for, so this does that one step of the host first. Named in robolectric.properties.
 */
public class HostApplication extends AppTracking {
    @Override
    public void onCreate() {
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            for (ProviderInfo info : providers) {
                ContentProviderClient client = getContentResolver().acquireContentProviderClient(info.authority);
                if (client != null) {
                    client.close();
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
