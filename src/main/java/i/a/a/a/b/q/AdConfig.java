package i.a.a.a.b.q;

import android.content.Context;
import android.util.SparseArray;

/**
 * The native ad placements by position: the ad units to load and how the loader for a placement
 * behaves. The units are Google's sample native ad units, which serve test ads only.
 */
public final class AdConfig {

    /** Position 0: the card on the send screen and the banner fallback. */
    public static final int POSITION_SEND = 0;

    private static final String SAMPLE_NATIVE = "ca-app-pub-3940256099942544/2247696110";
    private static final String SAMPLE_NATIVE_VIDEO = "ca-app-pub-3940256099942544/1044960115";

    private static final SparseArray<AdConfig> CONFIGS = new SparseArray<>();

    static {
        AdConfig send = new AdConfig("send", SAMPLE_NATIVE, new String[]{SAMPLE_NATIVE_VIDEO, SAMPLE_NATIVE});
        send.adCount = 1;
        send.videoFirst = true;
        send.preload = true;
        send.loop = true;
        CONFIGS.put(POSITION_SEND, send);
    }

    /** Shown in logs, to tell the loaders apart. */
    public final String name;
    /** The unit of a single-unit loader. */
    public final String adUnitId;
    /** The units a multi-unit loader tries in order. */
    public final String[] adUnitIds;
    /** Video option handed to the loader; 0 is the default (videos start muted). */
    public int videoOption;
    /** Ads requested per load. */
    public int adCount;
    /** AdChoices placement for the loader; 0 leaves the default. */
    public int adChoicesPlacement;
    /** Prefer a video ad when both kinds have loaded. */
    public boolean videoFirst;
    /** Load as soon as the loader is built, before an ad is asked for. */
    public boolean preload;
    /** Load the next ad once the current one has been shown. */
    public boolean loop;

    private AdConfig(String name, String adUnitId, String[] adUnitIds) {
        this.name = name;
        this.adUnitId = adUnitId;
        this.adUnitIds = adUnitIds;
    }

    /** The placement at the position, or null when there is none. */
    public static AdConfig get(int position) {
        return CONFIGS.get(position);
    }

    /** The single ad unit of the placement at the position, or null when there is none. */
    public static String getAdUnitId(Context context, int position) {
        AdConfig config = get(position);
        return config == null ? null : config.adUnitId;
    }
}
