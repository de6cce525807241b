package unnamed;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * An ad of one ad unit: loads it with a request and shows it.
 */
public abstract class BaseAdAdapter {
    public Context context;
    public AdConfig config;
    public com.unity3d.scar.adapter.v1920.signals.b signals;
    public AdErrorHandler errorHandler;

    public BaseAdAdapter(Context context, AdConfig config, com.unity3d.scar.adapter.v1920.signals.b signals, AdErrorHandler errorHandler) {
        this.context = context;
        this.config = config;
        this.signals = signals;
        this.errorHandler = errorHandler;
    }

    public abstract void loadAd(AdLoadCallback adLoadCallback, AdRequest adRequest);

    public abstract void show(Activity activity);
}
