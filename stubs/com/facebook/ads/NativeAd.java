// Stand-in for the Audience Network native ad: no network. loadAd() reports onError (no fill)
// unless a test's own call to setTestAd supplied an ad; then onAdLoaded with that ad's texts.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {

    private static String[] sTestAd;

    private transient NativeAdListener mListener;
    private String mAdvertiserName;
    private String mAdBodyText;
    private String mAdCallToAction;

    public NativeAd(Context context, String placementId) {
        // The placement names the ad slot on the ad server, which the stand-in never asks.
    }

    /** Test hook: the ad every later load gets; a null advertiser name takes it away. */
    public static void setTestAd(String advertiserName, String bodyText, String callToAction) {
        sTestAd = advertiserName == null ? null : new String[]{advertiserName, bodyText, callToAction};
    }

    public void setAdListener(NativeAdListener listener) {
        mListener = listener;
    }

    public void loadAd() {
        final String[] ad = sTestAd;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (ad == null) {
                mListener.onError(this, AdError.NO_FILL);
                return;
            }
            mAdvertiserName = ad[0];
            mAdBodyText = ad[1];
            mAdCallToAction = ad[2];
            mListener.onAdLoaded(this);
        });
    }

    public String getAdvertiserName() {
        return mAdvertiserName;
    }

    public String getAdBodyText() {
        return mAdBodyText;
    }

    public String getAdCallToAction() {
        return mAdCallToAction;
    }

    public boolean hasCallToAction() {
        return mAdCallToAction != null && mAdCallToAction.length() > 0;
    }

    public void registerViewForInteraction(View container, MediaView mediaView, MediaView iconView,
                                           List<View> clickableViews) {
        // Clicks only reach onAdClicked here; the SDK also opens the ad's destination and logs
        // impressions for the registered views.
        for (View view : clickableViews) {
            view.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onAdClicked(this);
                }
            });
        }
    }
}
