/*
 * Holds app-wide static settings that are read without an instance: a key string, a live stream
 * URL, the ad network name, ad unit IDs and a OneSignal app ID.
 */
package burundi.com.radio.utils;

import java.io.Serializable;

/**
 * Implementing Serializable has no effect on these members, because static fields are never part
 * of an instance's serialized form.
 */
public class Config implements Serializable {

    public static final String YOUTUBE_KEY = "Demo-Key";

    public static final String LIVE_TV_URL = "https://multiplatform-f.akamaihd.net/i/multi/will/bunny/big_buck_bunny_,640x360_400,640x360_700,640x360_1000,950x540_1500,.f4v.csmil/master.m3u8";


    //=======================================  ADS SECTION ============================================
    public static String AD_TYPE = "Admob";
    /**
     * Unlike the final constants, the ad flag, the click count and the ad ID strings are not
     * final, so code elsewhere can reassign them while the app runs.
     */
    public static boolean isAdsEnabled = true;
    public static int SHOW_INTER_ON_CLICKS = 3;
    public static String
                        FB_INTER_AD_ID                = "VID_HD_16_9_15S_APP_INSTALL#YOUR_PLACEMENT_ID",
                        FB_SMALL_BANNER_AD_ID         = "VID_HD_16_9_15S_APP_INSTALL#YOUR_PLACEMENT_ID",
                        FB_BIG_BANNER_AD_ID           = "VID_HD_16_9_15S_APP_INSTALL#YOUR_PLACEMENT_ID",

                        ADMOB_INTER_AD_ID             = "YOUR_ADMOB_INTER_AD_UNIT_ID",
                        ADMOB_OPEN_AD_ID              = "YOUR_ADMOB_OPEN_AD_UNIT_ID",
                        ADMOB_SMALL_BANNER_AD_ID      = "YOUR_ADMOB_BANNER_AD_UNIT_ID",
                        ADMOB_SMALL_BANNER_AD_ID2     = "R.",
                        ADMOB_BIG_BANNER_AD_ID        = "YOUR_ADMOB_BANNER_AD_UNIT_ID";


    //=======================================  ADS SECTION ============================================

       public static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";

}
