/*
 * Shows a list of sources, each with its picture, its name, a subscription check box and an
 * offline button. The offline button's icon shows whether news from that source is stored for
 * offline reading. convert fills each row from a Source and looks up the stored count with
 * DataOffLineUtil, using the adapter's source type id and the source's id. It also registers the
 * check box and the offline button as child-click views for whichever listener is set on the
 * adapter.
 */
package app.framework.ui.adapter;

import android.view.View;
import android.widget.ImageView;

import app.framework.entity.data.Source;
import app.framework.utils.CLog;
import app.framework.utils.DataOffLineUtil;
import app.framework.utils.SharePreferUtil;
import app.framework.utils.UiUtil;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.squareup.picasso.Picasso;
import com.torletix.news.R;

import java.util.List;

public class SourceAdapter extends BaseMultiItemQuickAdapter<Source, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
    /**
     * Type id combined with each source's id to count that source's offline news.
     */
    private String sourceTypeId;


    public SourceAdapter(List<Source> data, String sourceTypeId) {
        super(data);
        this.sourceTypeId = sourceTypeId;
        addItemType(1, R.layout.source_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Source item) {
        // The picture comes from the source's profile URL, with the app icon shown when loading
        // fails.
        Picasso.with(UiUtil.getContext()).load(item.getProfile()).error(R.mipmap.icon).into((ImageView) helper.getView(R.id.iv_source));
        helper.setText(R.id.tv_title_source, UiUtil.getHtmlStitch(item.getName()));
        helper.addOnClickListener(R.id.cb_source);
        // The check box state is set from isSubscribe on every bind, so a recycled row does not
        // keep another source's state.
        helper.setChecked(R.id.cb_source, item.isSubscribe());
        Long count = DataOffLineUtil.getOffLineNewsListCount(sourceTypeId,item.getId());
        CLog.i("YWQ","加载按钮刷新取回来的个数=="+count);
        // Any stored news, e.g. a count of 3, shows the refresh icon, and a count of 0 shows the
        // download icon; the Long is unboxed here, so the count must not be null.
        if (count>0){
            helper.setImageResource(R.id.img_offline,R.drawable.newslist_offline_refresh);
        }else{
            helper.setImageResource(R.id.img_offline,R.drawable.newslist_offline_download);
        }
        helper.addOnClickListener(R.id.img_offline);
        nightModel(helper);
    }

    public void nightModel(BaseViewHolder helper) {
        if (SharePreferUtil.getBoolean("sp_night_mode", false)) {
            helper.setBackgroundColor(R.id.item_line, UiUtil.getContext().getResources().getColor(R.color.bg_item_line_night));
        } else {
            helper.setBackgroundColor(R.id.item_line, UiUtil.getContext().getResources().getColor(R.color.bg_item_line));

        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    public interface SaveNewsListDatalListener {
        void getData();
    }

}
