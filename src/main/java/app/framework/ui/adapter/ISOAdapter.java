/*
 * Binds Iso entries into rows, each with a name, an icon drawable taken from the entry, a check
 * box set from its checked flag, and a divider colored by the night-mode setting.
 */
package app.framework.ui.adapter;

import android.view.View;

import app.framework.entity.data.Iso;
import app.framework.utils.SharePreferUtil;
import app.framework.utils.UiUtil;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torletix.news.R;

import java.util.ArrayList;

/**
 * ----描述: iso适配
 */

public class ISOAdapter extends BaseMultiItemQuickAdapter<Iso, BaseViewHolder> implements BaseQuickAdapter.OnItemChildClickListener {
    public ISOAdapter(ArrayList<Iso> data) {
        super(data);
        // Type 1 is the only type given a layout, so each Iso shown has to report item type 1.
        addItemType(1, R.layout.iso_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, Iso item) {
        helper.setText(R.id.tv_title_iso, item.getName());
        // Check box taps go to the item-child click listener, so the checked state is changed
        // outside this row binding.
        helper.addOnClickListener(R.id.cb_iso);
        helper.setImageResource(R.id.iv_iso, item.getDrawable());
        helper.setChecked(R.id.cb_iso, item.isCheck());
        //夜间模式
        nightModel(helper);
    }


    //夜间模式
    public void nightModel(BaseViewHolder helper) {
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
