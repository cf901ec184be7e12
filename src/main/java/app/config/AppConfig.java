/*
 * Gathers compile-time constants: a default limit and a set of string identifiers. All are public
 * static final, so they are read without an instance and cannot change at run time.
 */
package app.config;

/**
 * Built-in defaults that Splash and MyApplication use until info.php sends the server's values.
 */
public class AppConfig {
    /**
     * A compile-time constant, so its value is copied into every class that reads it; changing it
     * needs those classes rebuilt.
     */
    public static final int defaultLimit = 10;
    public static final String googleApiKey = "YOUR_YOUTUBE_API_KEY";

    public static final String adMobAppId = "ca-app-pub-0000000000000000~0000000000";
    public static final String bannerAdUnitId = "ca-app-pub-0000000000000000/0000000001";
    public static final String nativeLargeAdUnitId = "ca-app-pub-0000000000000000/0000000002";
    public static final String interstitialAdUnitId = "ca-app-pub-0000000000000000/0000000003";
    public static final String rewardAdUnitId = "ca-app-pub-0000000000000000/0000000004";
    public static final String nativeMediumAdUnitId = "ca-app-pub-0000000000000000/0000000005";
    public static final String nativeSmallAdUnitId = "ca-app-pub-0000000000000000/0000000006";

    public static final String facebookInterstitial1 = "YOUR_PLACEMENT_ID_1";
    public static final String facebookInterstitial2 = "YOUR_PLACEMENT_ID_2";
    public static final String facebookInterstitialTv = "YOUR_PLACEMENT_ID_3";
    public static final String facebookNative1 = "YOUR_PLACEMENT_ID_4";
    public static final String facebookNative2 = "YOUR_PLACEMENT_ID_5";
    public static final String facebookBanner1 = "YOUR_PLACEMENT_ID_6";
    public static final String facebookBanner2 = "YOUR_PLACEMENT_ID_7";
}
