// Stand-in for the Audience Network ad type (what ad listeners are told about).
package com.facebook.ads;

/**
 * Empty here; the SDK's Ad declares loadAd, destroy and getPlacementId.
 */
public interface Ad {
}
