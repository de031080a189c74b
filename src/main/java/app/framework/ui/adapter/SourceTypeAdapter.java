/*
 * Lists source types in a single layout, each row showing its name passed through
 * UiUtil.getHtmlStitch.
 */
package app.framework.ui.adapter;

import app.framework.entity.data.SourceType;
import app.framework.utils.UiUtil;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torletix.news.R;

import java.util.List;

/**
 * 频道选择Adapter的加载
 */

public  class SourceTypeAdapter extends BaseMultiItemQuickAdapter<SourceType, BaseViewHolder> {
    public SourceTypeAdapter(List<SourceType> data) {
        super(data);
        // Type 0 is the only view type registered here, mapped to source_type_item.
        addItemType(0, R.layout.source_type_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, SourceType item) {
        helper.setText(R.id.source_type_title, UiUtil.getHtmlStitch(item.getName()));
    }

}
