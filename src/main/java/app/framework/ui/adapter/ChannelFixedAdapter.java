/*
 * Renders fixed channels for a classic AdapterView, reusing the channel row layout but locking
 * each check box as ticked and unclickable with its own icon so fixed channels look unlike
 * removable ones. getView inflates a row only when no recycled view is passed and keeps the row's
 * child views in a ViewHolder stored as the view's tag. On every call it then rebinds the title
 * and the divider color.
 */
package app.framework.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import app.framework.entity.ChannelTab;
import app.framework.utils.SharePreferUtil;
import app.framework.utils.UiUtil;

import com.torletix.news.R;

import java.util.ArrayList;

public class ChannelFixedAdapter extends BaseAdapter {
    private ArrayList<ChannelTab> fixedChannelData;
    private LayoutInflater mInflater;

    public ChannelFixedAdapter(Context context, ArrayList<ChannelTab> fixedData) {
        // A null list is replaced by an empty one, so getCount returns zero instead of failing.
        this.fixedChannelData = new ArrayList<>();

        if (fixedData != null) {
            this.fixedChannelData = fixedData;
        }
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return fixedChannelData.size();
    }

    @Override
    public Object getItem(int position) {
        return fixedChannelData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id, so an id follows the slot, not the channel in it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflating with a null parent leaves out the parent's layout parameters when the
            // row's root is built.
            convertView = mInflater.inflate(R.layout.item_channel, null);
            holder = new ViewHolder();
            holder.checkBox = convertView.findViewById(R.id.cb_channel);
            holder.title = convertView.findViewById(R.id.tv_channel_title);
            holder.drag = convertView.findViewById(R.id.iv_drag);
            holder.itemLine = convertView.findViewById(R.id.item_line);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries its holder as its tag, so the findViewById lookups
            // are skipped.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.checkBox.setChecked(true);
        holder.checkBox.setClickable(false); // 固有item status为选中状态锁定
        holder.checkBox.setButtonDrawable(R.drawable.checkbox_u); // 固定频道 改图标 区分可删除与不可删除
        holder.title.setText(fixedChannelData.get(position).getName().toString());

        //夜间模式
        boolean isNightMode = SharePreferUtil.getBoolean("sp_night_mode", false);
        if (isNightMode) {
            holder.itemLine.setBackgroundColor(UiUtil.getContext().getResources().getColor(R.color.bg_item_line_night));
        } else {
            holder.itemLine.setBackgroundColor(UiUtil.getContext().getResources().getColor(R.color.bg_item_line));
        }
        return convertView;
    }

    public final class ViewHolder {
        public CheckBox checkBox;
        public TextView title;
        public ImageView drag;
        public View itemLine;
    }


}
