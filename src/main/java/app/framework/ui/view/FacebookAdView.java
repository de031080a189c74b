/*
 * Lays out one native ad from the Facebook Audience Network SDK. The constructor inflates
 * layout_facebook_ads into this view and binds its child views through ButterKnife. bindData then
 * fills those views from a NativeAdModel and registers them with the SDK, which handles the ad's
 * clicks and impressions.
 */
package app.framework.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.framework.entity.data.NativeAdModel;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.torletix.news.R;

import java.util.ArrayList;
import java.util.List;

public class FacebookAdView extends NativeAdLayout {

    @BindView(R.id.ads_title)
    TextView mTvTitle;
    @BindView(R.id.ads_body)
    TextView mTvBody;
    @BindView(R.id.ads_cover)
    MediaView mMvCover;
    @BindView(R.id.ads_icon)
    MediaView mMvIcon;
    @BindView(R.id.ads_action)
    Button mBtnAction;
    @BindView(R.id.ads_tag)
    LinearLayout mLlTags;
    @BindView(R.id.item_line)
    View mViewLine;

    public FacebookAdView(Context context) {
        this(context, null);
    }

    public FacebookAdView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FacebookAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Because attachToRoot is true, inflate returns this view as the root, so the bind call
        // below binds this object's fields to its own children. The fields are usable only after
        // the constructor finishes.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_facebook_ads, this, true);
        ButterKnife.bind(view);

    }

    public void bindData(NativeAdModel data) {
        // A null model hides the whole view and leaves every child untouched.
        if (data == null) {
            this.setVisibility(GONE);
            return;
        }
        NativeAd nativeAd = data.getNativeAd();
        mTvTitle.setText(nativeAd.getAdvertiserName());
        mTvBody.setText(nativeAd.getAdBodyText());
        mBtnAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE keeps the button's space, so the layout does not shift when an ad has no call
        // to action.
        mBtnAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(mMvIcon);
        clickableViews.add(mMvCover);
        clickableViews.add(mBtnAction);
        // This view is the ad container, mMvCover the media view and mMvIcon the icon view, and
        // only the icon, cover and action button take clicks.
        nativeAd.registerViewForInteraction(this, mMvCover, mMvIcon, clickableViews);

        // Tags mark each view's role within the ad for the SDK.
        NativeAdBase.NativeComponentTag.tagView(mMvIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(mTvTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(mTvBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(mBtnAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }
}
