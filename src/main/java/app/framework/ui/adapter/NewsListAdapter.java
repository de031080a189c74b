/*
 * Binds news rows of a RecyclerView list to layouts chosen by each item's view type: text-only,
 * single-picture, multi-picture, video and Facebook native-ad rows. The base adapter calls convert
 * once for each bound row. convert first checks the no-image preference; otherwise it switches on
 * the row type, fills text through UiUtil.getHtmlStitch, loads thumbnails with Picasso and marks
 * the row whose id matches the history stored for this channel. Every filled row ends with
 * nightModel, which reads the night-mode preference on each bind, so a mode change shows once the
 * list is rebound.
 */
package app.framework.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import app.framework.entity.data.NativeAdModel;
import app.framework.entity.data.NewsList;
import app.framework.entity.data.Tags;
import app.framework.utils.CLog;
import app.framework.utils.SharePreferUtil;
import app.framework.utils.TimeUtil;
import app.framework.utils.UiUtil;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.squareup.picasso.Picasso;
import com.torletix.news.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表的adapter加载
 */

public class NewsListAdapter extends BaseMultiItemQuickAdapter<NewsList, BaseViewHolder> {
    /**
     * Context passed to Picasso.with for every thumbnail load in convert.
     */
    private Context mContext;
    /**
     * Key for SharePreferUtil.getHistoryData; the id stored under it is compared with each row's
     * id to decide whether tv_record is shown.
     */
    private String channelId;
    private View view;

    /**
     * Registers a layout for each view type number. Types -1 and 0 share the text-only layout, and
     * types 2 and 3 share the multi-picture layout, so a row's type picks both its layout and the
     * convert branch that fills it.
     */
    public NewsListAdapter(Context context, ArrayList<NewsList> data, String channelId) {
        super(data);
        this.mContext = context;
        this.channelId = channelId;
        addItemType(-1, R.layout.fragment_news_no_img_item);
        addItemType(0, R.layout.fragment_news_no_img_item);
        addItemType(1, R.layout.fragment_news_item);
        addItemType(2, R.layout.fragment_newsimages_item);
        addItemType(3, R.layout.fragment_newsimages_item);
        addItemType(5, R.layout.fragment_video_item);
        addItemType(4,R.layout.layout_facebook_ads);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsList item) {
        // With the no-image preference on, only rows of type -1 are filled, from the same fields
        // the type-0 branch uses below.
        if (SharePreferUtil.getBoolean("sp_no_image", false)) {
            CLog.i("YWQ", "Yype=" + helper.getItemViewType());
            if (helper.getItemViewType() == -1) {
                CLog.i("YWQ", "无图展示数据");
                // tv_record is shown only when the id saved for this channel equals this item's
                // id; equals is called on the saved value, so that value must not be null.
                helper.setVisible(R.id.tv_record, SharePreferUtil.getHistoryData(channelId).equals(item.getId()));
                helper.setText(R.id.tv_site_no_img, UiUtil.getHtmlStitch(item.getSource()));
                helper.setText(R.id.tv_title_no_img, UiUtil.getHtmlStitch(item.getTitle()));
                nightModel(helper);
            }
        } else {
            switch (helper.getItemViewType()) {
                // 无图新闻
                case 0:
                    helper.setVisible(R.id.tv_record, SharePreferUtil.getHistoryData(channelId).equals(item.getId()));
                    helper.setText(R.id.tv_site_no_img, UiUtil.getHtmlStitch(item.getSource()));
                    helper.setText(R.id.tv_title_no_img, UiUtil.getHtmlStitch(item.getTitle()));
                    nightModel(helper);
                    break;
                // 单图新闻
                case 1:
                    // Thumbnail and tag lists are read without a null check, so both must be
                    // non-null for a single-picture row.
                    List<String> urlPic = item.getThumbnails();
                    List<Tags> popList = item.getTag();
                    helper.setVisible(R.id.tv_record, SharePreferUtil.getHistoryData(channelId).equals(item.getId()));
                    helper.setText(R.id.tv_title, UiUtil.getHtmlStitch(item.getTitle()));
                    // With no thumbnail a null load cancels an earlier row's request and shows the
                    // default picture, so a recycled view drops the picture it held.
                    if (urlPic.size() != 0) {
                        // Appending an empty string turns the first URL into a String for load;
                        // the error drawable replaces a picture that fails to load.
                        Picasso.with(mContext).load(urlPic.get(0) + "").placeholder(
                                R.drawable.image_default_bg).error(R.drawable.image_default_bg).into((ImageView) helper.getView(R.id.iv_pic));
                    } else {
                        Picasso.with(mContext).load((String) null).placeholder(
                                R.drawable.image_default_bg).into((ImageView) helper.getView(R.id.iv_pic));
                    }
                    // The first tag gives the label text and its colour; Color.parseColor throws
                    // IllegalArgumentException for a colour string it cannot parse.
                    if (popList.size() != 0) {
                        helper.setText(R.id.tv_pop, popList.get(0).getName());
                        helper.setTextColor(R.id.tv_pop,Color.parseColor(popList.get(0).getColor()));
                    }else{
                        // Clearing the label keeps a recycled view from showing the previous row's
                        // tag.
                        helper.setText(R.id.tv_pop, "");
                    }
                    helper.setText(R.id.tv_site, UiUtil.getHtmlStitch(item.getSource()));
                    nightModel(helper);
                    break;
                // 三图新闻
                case 2:
                    helper.setVisible(R.id.tv_record, SharePreferUtil.getHistoryData(channelId).equals(item.getId()));
                    helper.setText(R.id.tv_image_title, UiUtil.getHtmlStitch(item.getTitle()));
                    helper.setText(R.id.tv_photo_site, UiUtil.getHtmlStitch(item.getSource()));
                    List<String> urlImgList = item.getThumbnails();
                    // A list of one or two thumbnails loads null into the views past its end, which
                    // then show the default picture.
                    if (urlImgList.size() != 0) {
                        Picasso.with(mContext).load(urlImgList.get(0) + "").placeholder(
                                R.drawable.image_default_bg).error(R.drawable.image_default_bg).into((ImageView) helper.getView(R.id.image1));
                        // For a list of two thumbnails, size 2 passes this test and fails the
                        // next, so image2 gets the second URL and image3 gets null.
                        Picasso.with(mContext).load(urlImgList.size() > 1 ? urlImgList.get(1) + "" : null).placeholder(
                                R.drawable.image_default_bg).error(R.drawable.image_default_bg).into((ImageView) helper.getView(R.id.image2));
                        Picasso.with(mContext).load(urlImgList.size() > 2 ? urlImgList.get(2) + "" : null).placeholder(
                                R.drawable.image_default_bg).error(R.drawable.image_default_bg).into((ImageView) helper.getView(R.id.image3));
                    }
                    nightModel(helper);
                    break;
                // Facebook原生广告
                case 4:
                    // Type-4 rows must be NativeAdModel instances or the cast throws
                    // ClassCastException; the NativeAd they hold supplies the advertiser name,
                    // body and action texts.
                    NativeAd nativeAd = ((NativeAdModel) item).getNativeAd();
                    helper.setText(R.id.ads_title, nativeAd.getAdvertiserName());
                    helper.setText(R.id.ads_body, nativeAd.getAdBodyText());
                    helper.setText(R.id.ads_action, nativeAd.getAdCallToAction());
                    //广告view结合

                    Button adAction = helper.getView(R.id.ads_action);
                    MediaView adCover = helper.getView(R.id.ads_cover);
                    MediaView adIcon = helper.getView(R.id.ads_icon);
                    NativeAdLayout rootView=helper.getView(R.id.root_view);
                    // INVISIBLE rather than GONE keeps the button's space in the layout when the
                    // ad has no call to action.
                    adAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                    // Icon, cover and action button are the views that respond to ad clicks;
                    // registerViewForInteraction links the ad to them together with the root
                    // NativeAdLayout and the two MediaViews.
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(adIcon);
                    clickableViews.add(adCover);
                    clickableViews.add(adAction);
                    nativeAd.registerViewForInteraction(rootView,
                            adCover, adIcon, clickableViews);
                    // Each tagView call marks a view with the ad component it shows: icon, title,
                    // body and call to action.
                    NativeAdBase.NativeComponentTag.tagView(adIcon, NativeAdBase.NativeComponentTag.AD_ICON);
                    NativeAdBase.NativeComponentTag.tagView(helper.getView(R.id.ads_title), NativeAdBase.NativeComponentTag.AD_TITLE);
                    NativeAdBase.NativeComponentTag.tagView(helper.getView(R.id.ads_body), NativeAdBase.NativeComponentTag.AD_BODY);
                    NativeAdBase.NativeComponentTag.tagView(adAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
                    nightModel(helper);
                    break;
                // 视频
                case 5:
                    // Mirrors the single-picture branch and adds the duration text from
                    // TimeUtil.secToTime; with no thumbnail, iv_pic gets no new load.
                    List<String> videoUrlPic = item.getThumbnails();
                    List<Tags> videoPopList = item.getTag();
                    helper.setVisible(R.id.tv_record, SharePreferUtil.getHistoryData(channelId).equals(item.getId()));
                    helper.setText(R.id.tv_title, UiUtil.getHtmlStitch(item.getTitle()));
                    helper.setText(R.id.tv_time, TimeUtil.secToTime(item.getDuration()));
                    if (videoUrlPic.size() != 0) {
                        Picasso.with(mContext).load(videoUrlPic.get(0) + "").placeholder(
                                R.drawable.image_default_bg).error(R.drawable.image_default_bg).into((ImageView) helper.getView(R.id.iv_pic));
                    }
                    if (videoPopList.size() != 0) {
                        helper.setText(R.id.tv_pop, videoPopList.get(0).getName());
                        helper.setTextColor(R.id.tv_pop,Color.parseColor(videoPopList.get(0).getColor()));
                    }else{
                        helper.setText(R.id.tv_pop, "");
                    }
                    helper.setText(R.id.tv_site, UiUtil.getHtmlStitch(item.getSource()));
                    nightModel(helper);
                    break;
            }

        }
    }

    /**
     * Sets the divider colour for day or night mode, resolved from its colour resource.
     */
    public void nightModel(BaseViewHolder helper) {
        // The preference is read on every call, so rows pick up a mode change the next time they
        // are bound.
        if (SharePreferUtil.getBoolean("sp_night_mode", false)) {
            helper.setBackgroundColor(R.id.item_line, UiUtil.getContext().getResources().getColor(R.color.bg_item_line_night));
        } else {
            helper.setBackgroundColor(R.id.item_line, UiUtil.getContext().getResources().getColor(R.color.bg_item_line));

        }
    }


}
