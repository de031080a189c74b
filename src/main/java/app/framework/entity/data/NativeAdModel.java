/*
 * Wraps a loaded ad as a news row so it can sit in the same list as articles.
 */
package app.framework.entity.data;

import com.facebook.ads.NativeAd;

/**
 * A loaded native ad shown as a row (item type 4) inside a news list. The ad itself lives only in
 * memory; position is its row in the list.
 */
public class NativeAdModel extends NewsList {
    /**
     * transient, so Java serialization of the row leaves the ad out; a deserialized copy returns
     * null here.
     */
    private transient NativeAd nativeAd;
    private int position;

    public NativeAdModel(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
        style_type = "style_ads";
        // Fixed at 4 so NewsList.getItemType keeps the ad layout even when the no-image setting is
        // on.
        item_type = 4;
    }

    public NativeAd getNativeAd() {
        return nativeAd;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
