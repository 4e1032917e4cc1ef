// Stand-in for the ad SDK's banner, which can't be had here (see README, "Stand-ins").
package com.bytedance.msdk.api.v2.ad.banner;

/**
 * An empty banner: it shows nothing and has nothing to free.
 */
public class GMBannerAd {
    public void destroy() {
    }
}
