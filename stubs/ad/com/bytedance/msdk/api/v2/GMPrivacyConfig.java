// Stand-in for the ad SDK's privacy settings, which can't be had here (see README, "Stand-ins").
package com.bytedance.msdk.api.v2;

/**
 * What the app lets the ad SDK use.
 */
public interface GMPrivacyConfig {
    boolean isCanUsePhoneState();

    boolean isCanUseWriteExternal();

    boolean isCanUseLocation();
}
