/*
 * Builds the editor from three stored lists in the channel database. The fixed list goes into a
 * plain ListView. The country list followed by the normal list forms one RecyclerView list that
 * can be dragged and toggled. Every drag end or box tap splits that combined list back into its
 * two groups, writes both and sets mChanged. onDestroy posts REFRESH_CHANNEL only when that flag
 * is set.
 */
package app.framework.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.framework.config.Constants;
import app.framework.entity.ChannelTab;
import app.framework.entity.MessageEvent;
import app.framework.ui.adapter.ChannelAdapter;
import app.framework.ui.adapter.ChannelFixedAdapter;
import app.framework.utils.SnappyDBUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.callback.ItemDragAndSwipeCallback;
import com.chad.library.adapter.base.listener.OnItemDragListener;
import com.torletix.news.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * Channel editor: the fixed channels are listed locked; the country and normal channels can be
 * shown or hidden with their box and reordered within their group by dragging their handle. Each
 * change is saved at once, and the News tab is told to rebuild its pages when the editor closes.
 */
public class ChannelEditActivity extends BaseActivity {
    private ChannelAdapter mChannelAdapter;
    /**
     * Set by any save, so onDestroy does not make the News tab rebuild when nothing was edited.
     */
    private boolean mChanged;

    public static void startAction(Context context) {
        context.startActivity(new Intent(context, ChannelEditActivity.class));
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_channel_edit);
    }

    @Override
    protected void initView() {
        tvBaseBar.setText(R.string.channel_edit_title);
        // The channel database is opened before each load here and before each save in
        // saveChannels; the same open precedes every SnappyDBUtil call.
        SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_CHANNEL);
        ListView fixedList = findViewById(R.id.lv_fixed_channel);
        fixedList.setAdapter(new ChannelFixedAdapter(this, SnappyDBUtil.loadFixedChannelList()));

        // Country channels are added first, so they sit on top and the normal ones follow. For
        // example, with 3 country and 5 normal channels, positions 0 to 2 are country; canDropOver
        // keeps that split.
        ArrayList<ChannelTab> channels = new ArrayList<>();
        SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_CHANNEL);
        channels.addAll(SnappyDBUtil.loadCountryChannelList());
        SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_CHANNEL);
        channels.addAll(SnappyDBUtil.loadNormalChannelList());

        RecyclerView recyclerView = findViewById(R.id.rv_channel);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mChannelAdapter = new ChannelAdapter(channels);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemDragAndSwipeCallback(mChannelAdapter) {
            @Override
            public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
                // saveChannels stores the country and normal channels apart: a channel moves within its group.
                ChannelTab to = mChannelAdapter.getItem(target.getAdapterPosition());
                // A null target item refuses the drop; otherwise the dragged and target channels
                // must both be country or both be normal.
                return to != null && isCountry(mChannelAdapter.getItem(current.getAdapterPosition())) == isCountry(to);
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // Only the iv_drag handle starts a drag; the false argument stops a long press on the row
        // from starting one.
        mChannelAdapter.enableDragItem(itemTouchHelper, R.id.iv_drag, false);
        mChannelAdapter.setOnItemDragListener(new OnItemDragListener() {
            @Override
            public void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos) {
            }

            @Override
            public void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to) {
            }

            @Override
            public void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos) {
                // Saving happens once the item is dropped, not on each intermediate move, so the
                // stored order is the final one.
                saveChannels();
            }
        });
        mChannelAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // A click on the row's clickable child flips the channel's shown flag, and then
                // both groups are written again.
                ChannelTab channel = mChannelAdapter.getItem(position);
                channel.setShow(!channel.isShow());
                saveChannels();
            }
        });
        recyclerView.setAdapter(mChannelAdapter);
    }

    @Override
    protected void initData() {
    }

    private static boolean isCountry(ChannelTab channel) {
        // A channel counts as country only when query_by equals QUERY_BY_COUNTRY; any other value,
        // null included, puts it with the normal channels.
        return Constants.QUERY_BY_COUNTRY.equals(channel.getQuery_by());
    }

    /**
     * Country and normal channels are stored under their own keys, each group in its new order.
     */
    private void saveChannels() {
        ArrayList<ChannelTab> country = new ArrayList<>();
        ArrayList<ChannelTab> normal = new ArrayList<>();
        // Walks the adapter data in its current dragged order, so each group keeps its new
        // relative order. For example, [C2, C1, N1, N2] writes [C2, C1] and [N1, N2].
        for (ChannelTab channel : mChannelAdapter.getData()) {
            (isCountry(channel) ? country : normal).add(channel);
        }
        SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_CHANNEL);
        // Takes the whole country group in its new order; ChooseISOActivity uses the same call to
        // rebuild this group.
        SnappyDBUtil.initCountryChannelList(country);
        SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_CHANNEL);
        SnappyDBUtil.saveNormalChannelList(normal);
        mChanged = true;
    }

    @Override
    protected void onDestroy() {
        if (mChanged) {
            // Posted at most once per editor session however many edits were made, so the News tab
            // rebuilds its pages a single time.
            EventBus.getDefault().post(new MessageEvent(Constants.REFRESH_CHANNEL));
        }
        super.onDestroy();
    }
}
