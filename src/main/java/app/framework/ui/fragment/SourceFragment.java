/*
 * Lists the sources of one source type and lets the user subscribe, unsubscribe, download a
 * source's news for offline reading or open its detail screen. initView reads the type id, name
 * and query-by value from the arguments, shows the list cached in SnappyDB right away and wires
 * the click handlers. initData then asks SourcePresenter for a fresh list only when TimeUtil
 * allows a refresh. The presenter answers through the SourceView callbacks, which refill
 * mSourceList in place and redraw the adapter. Subscription changes are written to SnappyDB and
 * announced with a REFRESH_SUBSCRIBE event, which SubscribeFragment listens for.
 */
package app.framework.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.framework.config.Constants;
import app.framework.entity.MessageEvent;
import app.framework.entity.data.Source;
import app.framework.mvp.presenters.SourcePresenter;
import app.framework.mvp.presenters.impl.SourcePresenterImpl;
import app.framework.mvp.views.SourceView;
import app.framework.ui.activity.SourceTypeDetailActivity;
import app.framework.ui.adapter.SourceAdapter;
import app.framework.utils.DialogUtil;
import app.framework.utils.SnappyDBUtil;
import app.framework.utils.TimeUtil;
import app.framework.utils.ToastUtil;
import app.framework.utils.UiUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.torletix.news.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/*
 * 资源类型下的站点列表。
 */

public class SourceFragment extends BaseFragment implements SourceView {

    /**
     * mSourceList is shared with the adapter as its backing list. Always change it in place
     * (clear/addAll) and never reassign it after initView hands it to the SourceAdapter, or the
     * adapter keeps showing the old list.
     */
    private RecyclerView rvSource;
    private SourceAdapter mSourceAdapter;
    private ArrayList<Source> mSourceList = new ArrayList<Source>();
    /**
     * Type id, name and query-by value come from the fragment arguments and stay null when none
     * were set; they are passed unchanged to the presenter, the database and the detail screen.
     */
    private String sourceTypeId;
    private String sourceTypeName;
    private SourcePresenter mSourcePresenter;
    private String queryBy;
    /**
     * Page size and offline flag are kept as strings because loadOfflineNews takes them as
     * strings.
     */
    private String pageSize = "20";
    private String offLine = "on";


    @Override
    protected View initView() {
        mSourcePresenter = new SourcePresenterImpl(this);
        Bundle arguments = getArguments();
        if (arguments != null) {
            sourceTypeId = arguments.getString(Constants.SOURCETYPE_ID);
            sourceTypeName = arguments.getString(Constants.SOURCETYPE_NAME);
            queryBy = arguments.getString(Constants.SOURCETYPE_QUERY_BY);
        }
        // Up to 100 cached sources for this type replace the field before the adapter is built, so
        // from here on the fragment and the adapter share this one list object.
        SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_SOURCE);
        mSourceList = SnappyDBUtil.loadSourceList(sourceTypeId, 100);

        View view = View.inflate(UiUtil.getContext(), R.layout.fragment_source, null);
        rvSource = view.findViewById(R.id.rv_source);
        rvSource.setLayoutManager(new LinearLayoutManager(UiUtil.getContext()));
        mSourceAdapter = new SourceAdapter(mSourceList, sourceTypeId);
        rvSource.setAdapter(mSourceAdapter);

        mSourceAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                switch (view.getId()) {
                    case R.id.cb_source:
                        CheckBox checkBox = (CheckBox) view;
                        // The checkbox is first forced back to checked. For a source that is
                        // already subscribed, the tick only goes away once the user confirms in
                        // removeSubscribe's dialog. An unsubscribed source is marked, stored and
                        // announced at once.
                        if (mSourceList.get(position).isSubscribe()) {
                            checkBox.setChecked(true);
                            removeSubscribe(position, checkBox);
                        } else {
                            checkBox.setChecked(true);
                            mSourceList.get(position).setSubscribe(true);
                            SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_SOURCE);
                            SnappyDBUtil.addSubscribe(mSourceList.get(position), sourceTypeId, sourceTypeName, queryBy);
                            EventBus.getDefault().post(new MessageEvent(Constants.REFRESH_SUBSCRIBE));
                        }
                        break;
                    case R.id.img_offline:
                        // Fetches from offset "0","0" with the page size pageSize and the offline
                        // flag on.
                        mSourcePresenter.loadOfflineNews(mSourceList.get(position).getId(), "0", "0", pageSize, sourceTypeId, queryBy, offLine);
                        break;
                }
            }
        });
        // Returning false leaves long clicks unconsumed, so a long press does nothing here.
        mSourceAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                return false;
            }
        });
        // Positions index mSourceList directly because no header view is added to this adapter.
        rvSource.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(UiUtil.getContext(), SourceTypeDetailActivity.class);
                Source source = mSourceList.get(position);
                intent.putExtra(Constants.SOURCETYPE_ID, sourceTypeId);
                intent.putExtra(Constants.SOURCE_ID, source.getId());
                intent.putExtra(Constants.PROFILE, source.getProfile());
                intent.putExtra(Constants.SOURCETYPE_QUERY_BY, queryBy);
                intent.putExtra(Constants.SOURCETYPE_NAME, sourceTypeName);
                intent.putExtra(Constants.SOURCE_NAME, source.getName());
                startActivity(intent);

            }
        });
        return view;
    }
    /**
     * Asks for confirmation before unsubscribing. Cancel leaves the box checked. Confirm unticks
     * it, clears the flag and writes the source back through addSubscribe, now carrying subscribe
     * false, then posts REFRESH_SUBSCRIBE so the subscription list rebuilds.
     */
    public void removeSubscribe(final int position,final CheckBox checkBox){
        DialogUtil.getInstance(getActivity()).showPrompt(getResources().getString(R.string.sure_to_del_subsrcibe), "", getResources().getString(R.string.pushnop), getResources().getString(R.string.pushyes), new DialogUtil.DialogListener() {
            @Override
            public void onCancel() {
                checkBox.setChecked(true);
            }
            @Override
            public void onSure() {
                checkBox.setChecked(false);
                mSourceList.get(position).setSubscribe(false);
                // Each SnappyDBUtil access here is preceded by openNormalDB for the database it
                // needs, since loadSource switches to DBN_CONTROL in between.
                SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_SOURCE);
                SnappyDBUtil.addSubscribe(mSourceList.get(position), sourceTypeId, sourceTypeName, queryBy);
                EventBus.getDefault().post(new MessageEvent(Constants.REFRESH_SUBSCRIBE));
            }
        });
    }


    @Override
    protected void initData() {
        super.initData();
        // When the refresh window allows it, the cached list for this type is deleted and a new
        // one requested. Otherwise the list loaded in initView stays as is.
        if (TimeUtil.canRefreshSource(sourceTypeId)) {
            SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_SOURCE);
            SnappyDBUtil.cleanSourceList(sourceTypeId);
            mSourcePresenter.loadSource(sourceTypeId, queryBy);
        }
    }

    @Override
    public void showProgress() {
        // The loading indicator is not drawn here; open_loading and close_loading are posted as
        // events for whatever subscriber shows it.
        EventBus.getDefault().post(new MessageEvent("open_loading"));
    }

    @Override
    public void hideProgress() {

        EventBus.getDefault().post(new MessageEvent("close_loading"));
    }

    @Override
    public void loadSource(ArrayList<Source> sources) {

        // The list is cleared and appended in place so the adapter, which holds the same list,
        // sees the new rows. For example, 3 cached rows followed by 5 fetched ones leave exactly
        // 5.
        if (this.mSourceList.size() > 0) {
            this.mSourceList.clear();
        }
        this.mSourceList.addAll(this.mSourceList.size(), sources);

        if (this.mSourceList.size() > 0) {
            this.mSourceList.get(0).getId();
        }
        mSourceAdapter.notifyDataSetChanged();

        // The refresh time is stored per type: for type id 12 the key is the
        // SORT_SOURCE_REFRESH_TIME prefix followed by ":12", with the current timestamp as its
        // value.
        String key = SnappyDBUtil.SORT_SOURCE_REFRESH_TIME + ":" + sourceTypeId;
        SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_CONTROL);
        SnappyDBUtil.saveLongValue(key, TimeUtil.getTimestamp());
    }

    @Override
    public void loadErrorSource(ArrayList<Source> sources, String errString) {
        if (this.mSourceList.size() > 0) {
            this.mSourceList.clear();
        }
        this.mSourceList.addAll(this.mSourceList.size(), sources);
        mSourceAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadOfflineNewsSuccess(int newsCount) {
        mSourceAdapter.notifyDataSetChanged();
        ToastUtil.showShort(UiUtil.getContext().getString(R.string.load_source_offline_ok));
    }

    @Override
    public void loadOfflineNewsError(String netError) {
        mSourceAdapter.notifyDataSetChanged();
        ToastUtil.showShort(UiUtil.getContext().getString(R.string.network_is_not_available));
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // A redraw happens only when a detail screen closes for this same type id, so rows reflect
        // anything changed there.
        if (event.getType().equals("destroy_source_type_detail_activity") && event.getStr().equals(sourceTypeId)) {
            mSourceAdapter.notifyDataSetChanged();
        }
    }
}
