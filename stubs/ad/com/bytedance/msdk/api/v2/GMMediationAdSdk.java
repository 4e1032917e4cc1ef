// Stand-in for the ad SDK's entry point, which can't be had here (see README, "Stand-ins").
package com.bytedance.msdk.api.v2;

/**
 * Keeps the privacy settings the app hands over; no ad is ever served.
 */
public class GMMediationAdSdk {
    private static GMPrivacyConfig privacyConfig;

    public static void updatePrivacyConfig(GMPrivacyConfig config) {
        privacyConfig = config;
    }
}
