/*
 * Shows saved favorites in one list, with the row layout chosen by each item's type: text-only
 * rows, a single-picture row, a three-picture row and a video row, with pictures loaded through
 * Picasso. convert first checks the no-image setting in shared preferences. When it is on, only
 * type -1 rows get text; otherwise the view type picks which fields and images are filled. The
 * branches that bind a row finish with nightModel, which colors the divider from the night-mode
 * setting.
 */
package app.framework.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import app.framework.entity.data.Favorite;
import app.framework.entity.data.Tags;
import app.framework.utils.CLog;
import app.framework.utils.SharePreferUtil;
import app.framework.utils.UiUtil;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.torletix.news.R;

import java.util.ArrayList;
import java.util.List;

/**
 * ----描述:收藏的适配器，加载了一些不同样式的item展示列表
 */
public class FavoriteAdapter extends BaseMultiItemQuickAdapter<Favorite, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {

    private View view;
    private Context mContext;

    public FavoriteAdapter(Context context, ArrayList<Favorite> data) {
        super(data);
        mContext = context;
        /**
         * 加载item样式
         */
        addItemType(-1, R.layout.fragment_news_no_img_item);//无图
        // Types -1 and 0 share the text-only layout and types 2 and 3 share the three-picture
        // layout; the multi-item adapter reads each Favorite's own item type to choose among them.
        addItemType(0, R.layout.fragment_news_no_img_item);//无图
        addItemType(1, R.layout.fragment_news_item);
        addItemType(2, R.layout.fragment_newsimages_item);//三张图
        addItemType(3, R.layout.fragment_newsimages_item);//三张图
        addItemType(5, R.layout.fragment_video_item);//视频


    }

    /**
     * Runs for each row as it is bound or rebound; because rows are recycled, any view a branch
     * does not set keeps what it showed for an earlier item.
     */
    @Override
    protected void convert(BaseViewHolder helper, Favorite favorite) {
        //如果为无图模式
        if (SharePreferUtil.getBoolean("sp_no_image", false)) {
            CLog.i("YWQ", "Yype=" + helper.getItemViewType());
            // In no-image mode only type -1 rows receive their source and title; rows of other
            // types get just the divider color.
            if (helper.getItemViewType() == -1) {
                CLog.i("YWQ", "无图展示数据");
                helper.setVisible(R.id.tv_record, false);
                helper.setText(R.id.tv_site_no_img, UiUtil.getHtmlStitch(favorite.getSource()));
                helper.setText(R.id.tv_title_no_img, UiUtil.getHtmlStitch(favorite.getTitle()));
            }
            nightModel(helper);
        } else {
            List<String> thumbnails;
            List<Tags> tags;
            switch (helper.getItemViewType()) {
                case 0:
                    helper.setVisible(R.id.tv_record, false);    //去除历史标记
                    helper.setText(R.id.tv_site_no_img, UiUtil.getHtmlStitch(favorite.getSource()));
                    helper.setText(R.id.tv_title_no_img, UiUtil.getHtmlStitch(favorite.getTitle()));
                    nightModel(helper);
                    break;
                case 1:
                    thumbnails = favorite.getThumbnails();
                    helper.setVisible(R.id.tv_record, false);    //去除历史标记
                    helper.setText(R.id.tv_title, UiUtil.getHtmlStitch(favorite.getTitle()));
                    // getThumbnails() must not return null here; with no thumbnail a null load
                    // clears the picture a recycled row may still hold.
                    if (thumbnails.size() != 0)
                        Picasso.with(mContext).load(thumbnails.get(0) + "")
                                .into((ImageView) helper.getView(R.id.iv_pic));
                    else
                        Picasso.with(mContext).load((String) null)
                                .into((ImageView) helper.getView(R.id.iv_pic));
                    helper.setText(R.id.tv_site, UiUtil.getHtmlStitch(favorite.getSource()));
                    nightModel(helper);
                    break;
                case 2:
                    helper.setVisible(R.id.tv_record, false);    //去除历史标记
                    // The three-picture row uses its own title and site view ids, separate from
                    // those of the single-picture and video rows.
                    helper.setText(R.id.tv_image_title, UiUtil.getHtmlStitch(favorite.getTitle()));
                    helper.setText(R.id.tv_photo_site, UiUtil.getHtmlStitch(favorite.getSource()));
                    thumbnails = favorite.getThumbnails();
                    // With one or two thumbnails the views past the end take a null load and
                    // stay blank.
                    if (thumbnails.size() != 0) {
                        // An empty thumbnail list skips all three loads.
                        Picasso.with(mContext).load(thumbnails.get(0) + "")
                                .into((ImageView) helper.getView(R.id.image1));

                        Picasso.with(mContext).load(thumbnails.size() > 1 ? thumbnails.get(1) + "" : null)
                                .into((ImageView) helper.getView(R.id.image2));

                        Picasso.with(mContext).load(thumbnails.size() > 2 ? thumbnails.get(2) + "" : null)
                                .into((ImageView) helper.getView(R.id.image3));
                    }
                    nightModel(helper);
                    break;
                // Video rows hide the history mark and play time, show the first thumbnail with a
                // default background while loading or on error, and label the row with its first
                // tag.
                case 5:
                    thumbnails = favorite.getThumbnails();
                    tags = favorite.getTag();
                    helper.setVisible(R.id.tv_record, false);    //去除历史标记
                    helper.setVisible(R.id.tv_time, false);    //去除播放时间
                    helper.setText(R.id.tv_title, UiUtil.getHtmlStitch(favorite.getTitle()));
                    if (thumbnails.size() != 0) {
                        Picasso.with(mContext).load(thumbnails.get(0) + "")
                                .placeholder(R.drawable.image_default_bg)
                                .error(R.drawable.image_default_bg)
                                .into((ImageView) helper.getView(R.id.iv_pic));
                    }
                    // Color.parseColor throws IllegalArgumentException on a color string it cannot
                    // parse, such as anything not in a form like "#RRGGBB"; an empty tag list
                    // clears the label instead.
                    if (tags.size() != 0) {
                        helper.setText(R.id.tv_pop, tags.get(0).getName());
                        helper.setTextColor(R.id.tv_pop, Color.parseColor(tags.get(0).getColor()));
                    } else {
                        helper.setText(R.id.tv_pop, "");
                    }
                    helper.setText(R.id.tv_site, UiUtil.getHtmlStitch(favorite.getSource()));
                    nightModel(helper);
                    break;
            }
        }
    }

    //夜间模式
    public void nightModel(BaseViewHolder helper) {
        // The preference is read on every bind, so a list rebound after night mode is toggled
        // repaints each divider.
        boolean isNightMode = SharePreferUtil.getBoolean("sp_night_mode", false);
        if (isNightMode) {
            helper.setBackgroundColor(R.id.item_line, UiUtil.getContext().getResources().getColor(R.color.bg_item_line_night));
        } else {
            helper.setBackgroundColor(R.id.item_line, UiUtil.getContext().getResources().getColor(R.color.bg_item_line));
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }
}
