// Stand-in for the Audience Network interstitial ad: no network, holds no ad.
package com.facebook.ads;

/**
 * Only destroy exists here; the SDK's interstitial also loads and shows.
 */
public class InterstitialAd implements Ad {

    public void destroy() {
        // Nothing is loaded, so nothing is released.
    }
}
