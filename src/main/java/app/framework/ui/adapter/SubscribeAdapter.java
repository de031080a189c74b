/*
 * Shows subscriptions grouped under section headers. The section base adapter calls convertHead
 * for header rows, which show the header text. It calls convert for the other rows, which take the
 * Subscribe held in the section's t field and show its name and picture. Each item row looks up
 * stored offline news with DataOffLineUtil, keyed by the subscription's own type id and id, to
 * choose between the refresh and download icons, and registers the offline button as a child-click
 * view.
 */
package app.framework.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import app.framework.entity.data.Subscribe;
import app.framework.entity.data.SubscribeSection;
import app.framework.utils.CLog;
import app.framework.utils.DataOffLineUtil;
import app.framework.utils.SharePreferUtil;
import app.framework.utils.UiUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.torletix.news.R;

import java.util.ArrayList;

/**
 * 订阅信息adapter加载
 */

public class SubscribeAdapter extends BaseSectionQuickAdapter<SubscribeSection, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
    private  String[] sectionNames;
    /**
     * The item and header layout ids go to the base adapter, which inflates them for item and
     * header rows; both layouts must contain the view ids used below.
     */
    public SubscribeAdapter(int layoutResId, int sectionHeadResId, ArrayList<SubscribeSection> data) {
        super(layoutResId, sectionHeadResId, data);

    }


    @Override
    protected void convertHead(BaseViewHolder helper, SubscribeSection item) {
        helper.setText(R.id.tv_section_head,item.header);

    }

    @Override
    protected void convert(BaseViewHolder helper, SubscribeSection item) {
        Subscribe subscribe=item.t;
        helper.setText(R.id.tv_title_source, UiUtil.getHtmlStitch(subscribe.getName()));
        Picasso.with(UiUtil.getContext()).load(subscribe.getProfile()).error(R.mipmap.icon).into((ImageView) helper.getView(R.id.iv_source));
        // Unlike SourceAdapter, the type id comes from each subscription, so one list can cover
        // several source types; a count above 0 shows the refresh icon, and the Long must not be
        // null when unboxed.
        Long count = DataOffLineUtil.getOffLineNewsListCount(subscribe.getTypeId(),subscribe.getId());
        CLog.i("YWQ","数量count=="+count+"TypeId=="+subscribe.getTypeId()+"Id=="+subscribe.getId());
        if (count>0){
            helper.setImageResource(R.id.img_offline,R.drawable.newslist_offline_refresh);
        }else{
            helper.setImageResource(R.id.img_offline,R.drawable.newslist_offline_download);
        }
        helper.addOnClickListener(R.id.img_offline);
        nightModel(helper);
    }
    public void nightModel(BaseViewHolder helper) {
        // Reads the night-mode preference on each bind to pick the divider colour.
        if (SharePreferUtil.getBoolean("sp_night_mode", false)) {
            helper.setBackgroundColor(R.id.item_line, UiUtil.getContext().getResources().getColor(R.color.bg_item_line_night));
        } else {
            helper.setBackgroundColor(R.id.item_line, UiUtil.getContext().getResources().getColor(R.color.bg_item_line));

        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }
}
