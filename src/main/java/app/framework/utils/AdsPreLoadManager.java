/*
 * Loads Facebook Audience Network native ads for three placements and reports each outcome later
 * on the default EventBus, keyed by its EVENT_RESPONSE_AD_* type, so screens subscribe instead of
 * waiting on a return value. Every request builds a fresh NativeAd in loadAd, and its listener
 * wraps a loaded ad in a NativeAdModel. Only the splash result stays in static state; list and
 * detail ads are not retained here once their event is posted.
 */
package app.framework.utils;

import app.framework.config.Constants;
import app.framework.entity.MessageEvent;
import app.framework.entity.data.NativeAdModel;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import org.greenrobot.eventbus.EventBus;

/**
 * Requests the native ads of the splash, list and detail screens. A loaded list or detail ad is
 * posted as the object of its EVENT_RESPONSE_AD_* event; the splash ad is kept for
 * getSplashPageAds() and its event carries "success". A failed load posts "error".
 */
public class AdsPreLoadManager {
    private static final String PLACEMENT_SPLASH = "splash_native";
    private static final String PLACEMENT_LIST = "list_native";
    private static final String PLACEMENT_DETAIL = "detail_native";
    /**
     * The last splash ad that loaded successfully; null until a splash load succeeds. A later
     * failed load does not clear it, so getSplashPageAds can still return an older ad after an
     * "error" event.
     */
    private static NativeAdModel sSplashAd;

    public static void requestFaceBookSplashPageAds() {
        loadAd(PLACEMENT_SPLASH, Constants.EVENT_RESPONSE_AD_SPLASH);
    }

    public static void requestFaceBookListPageAds() {
        loadAd(PLACEMENT_LIST, Constants.EVENT_RESPONSE_AD_LIST);
    }

    public static void requestFaceBookDetailPageAds() {
        loadAd(PLACEMENT_DETAIL, Constants.EVENT_RESPONSE_AD_DETAIL);
    }

    public static NativeAdModel getSplashPageAds() {
        return sSplashAd;
    }

    private static void loadAd(String placementId, final String eventType) {
        // The context comes from UiUtil, which is the application instance, so the ad is not bound
        // to any activity's lifetime.
        final NativeAd nativeAd = new NativeAd(UiUtil.getContext(), placementId);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                CLog.e("AD", eventType + " -> " + adError.getErrorMessage());
                EventBus.getDefault().post(new MessageEvent(eventType, "error"));
            }

            @Override
            public void onAdLoaded(Ad ad) {
                NativeAdModel model = new NativeAdModel(nativeAd);
                // eventType picks the branch. The splash constant stores the model and posts only
                // a marker string, so subscribers must fetch the ad through getSplashPageAds;
                // every other type carries the model in the event itself.
                if (Constants.EVENT_RESPONSE_AD_SPLASH.equals(eventType)) {
                    sSplashAd = model;
                    EventBus.getDefault().post(new MessageEvent(eventType, "success"));
                } else {
                    EventBus.getDefault().post(new MessageEvent(eventType, model));
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                CLog.i("AD", eventType + " clicked");
            }
        });
        // The listener is attached before the request starts, so no callback can be missed; the
        // result comes back later through that listener.
        nativeAd.loadAd();
    }
}
