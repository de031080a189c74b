/*
 * Binds channel tabs into rows of a drag-reorderable list: each row shows the channel name, a
 * check box ticked from the tab's show flag, and a divider colored for day or night mode.
 */
package app.framework.ui.adapter;

import android.view.View;
import android.widget.CheckBox;

import app.framework.entity.ChannelTab;
import app.framework.utils.SharePreferUtil;
import app.framework.utils.UiUtil;

import com.chad.library.adapter.base.BaseItemDraggableAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torletix.news.R;

import java.util.ArrayList;

public class ChannelAdapter extends BaseItemDraggableAdapter<ChannelTab, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
    public ChannelAdapter(ArrayList<ChannelTab> data) {
        super(R.layout.item_channel, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, ChannelTab item) {
        helper.setText(R.id.tv_channel_title, item.getName());
        // Registering the check box as a child click target sends taps on it to the adapter's
        // item-child click listener instead of the row click.
        helper.addOnClickListener(R.id.cb_channel);
        CheckBox checkBox = helper.getView(R.id.cb_channel);
        checkBox.setChecked(item.isShow());
        //夜间模式
        nightModel(helper);
    }

    //夜间模式
    public void nightModel(BaseViewHolder helper) {
        // The night-mode flag is read from shared preferences on each bind, so rows bound after
        // the setting changes get the matching divider color.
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
