/*
 * Base for ad loaders. load wraps the signals adapter's c() value and the config's ad string in an
 * AdInfo, builds an AdRequest from it, and passes the callback and request to the subclass's
 * loadWithRequest. With a null signals adapter nothing is loaded, and listener receives a
 * no-signals error built from the config.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.AdInfo;

public abstract class AdLoaderBase
  implements AdProvider
{
  public AdConfig adConfig;
  public Context context;
  public AdErrorHandler listener;
  public com.unity3d.scar.adapter.v1950.signals.b signalsAdapter;
  
  public AdLoaderBase(Context context, AdConfig adConfig, com.unity3d.scar.adapter.v1950.signals.b signalsAdapter, AdErrorHandler listener)
  {
    this.context = context;
    this.adConfig = adConfig;
    this.signalsAdapter = signalsAdapter;
    this.listener = listener;
  }
  
  public abstract void loadWithRequest(AdLoadCallback callback, AdRequest adRequest);
  
  public void load(AdLoadCallback callback)
  {
    com.unity3d.scar.adapter.v1950.signals.b signals = signalsAdapter;
    if (signals != null)
    {
      AdInfo adInfo = new AdInfo(signals.c(), adConfig.getAdString());
      loadWithRequest(callback, new AdRequest.Builder().setAdInfo(adInfo).build());
    }
    else
    {
      listener.handleError(AdErrors.noSignalsError(adConfig));
    }
  }
}
