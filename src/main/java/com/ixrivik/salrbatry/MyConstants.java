/*
 * Holds app-wide settings: ad toggles and unit IDs, a key with its default, an interval, a contact
 * address, and the privacy-policy address that MainActivity's menu opens.
 */
package com.ixrivik.salrbatry;

public class MyConstants {

    /**
     * Not final, so ad display can be switched at runtime.
     */
    public static Boolean SHOW_BANNERS = true;
    public static Boolean SHOW_INTERSTITIAL = true;
    public static final String EMAIL = "developer@mail.example";
    public static final int DEV_OP = 11;
    public static final String KEY_INT = "KEY_ADMOB";
    public static final int KEY_DEFAULT = 2;
    public static final String BANNER_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final String INTERSTITIAL_ID = "ca-app-pub-0000000000000000/0000000000";
    public static final int STAR_APP_INTERVAL = 4;
    public static final String PRIVACY_POLICY = "http://policy.example/privacy.html";
}
