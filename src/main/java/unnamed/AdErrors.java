package unnamed;

/**
 * An ad error: its code and message, with the two errors the ad adapters report.
 */
public class AdErrors {
    public static final int CODE_NO_SIGNALS = 1;
    public static final int CODE_NOT_LOADED = 2;

    public final int code;
    public final String message;

    public AdErrors(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static AdErrors noSignalsError(AdConfig adConfig) {
        return new AdErrors(CODE_NO_SIGNALS, "Missing signals for ad " + adConfig.getAdString());
    }

    public static AdErrors createNotLoaded(com.unity3d.scar.adapter.v1920.signals.b signals) {
        return new AdErrors(CODE_NOT_LOADED, "Cannot show ad that is not loaded for ad unit " + signals.getAdUnitId());
    }
}
