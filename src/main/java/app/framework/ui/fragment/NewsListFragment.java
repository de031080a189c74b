/*
 * Shows one channel's news in a swipe-to-refresh list. It first fills the list from a local
 * SnappyDB cache, then asks a presenter, after a 300 ms delay, to refresh or page in more items.
 * The presenter answers through refreshSuccess, refreshError, loadSuccess and loadError, which
 * keep two lists in step: mNewsList holds only news, while the adapter's rows also hold native ads
 * that arrive over EventBus and are placed by insertFaceBookAds. Those ad positions, kept in
 * adPositionList, let a click on an adapter row be mapped back to a news index before the detail
 * screen opens. Scroll position and refresh start and end are broadcast on EventBus.
 */
package app.framework.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.framework.config.Constants;
import app.framework.entity.MessageEvent;
import app.framework.entity.data.NativeAdModel;
import app.framework.entity.data.NewsList;
import app.framework.mvp.presenters.NewsPresenter;
import app.framework.mvp.presenters.impl.NewsPresenterImpl;
import app.framework.mvp.views.NewsView;
import app.framework.ui.activity.NewsDetailActivity;
import app.framework.ui.adapter.NewsListAdapter;
import app.framework.utils.AdsPreLoadManager;
import app.framework.utils.AgentTools;
import app.framework.utils.CLog;
import app.framework.utils.InfoUtil;
import app.framework.utils.SharePreferUtil;
import app.framework.utils.SnappyDBUtil;
import app.framework.utils.TimeUtil;
import app.framework.utils.UMAgentUtil;
import app.framework.utils.UiUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.torletix.news.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;

/**
 * Description:新闻列表的fragment
 */
public class NewsListFragment extends BaseFragment implements NewsView,
        SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    /**
     * Used only to delay the presenter calls by 300 ms; it is bound to the thread that creates the
     * fragment.
     */
    private Handler handler = new Handler();
    private RecyclerView mRecyclerView;
    private NewsListAdapter mAdapter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private LinearLayoutManager mLinearLayoutManager;
    /**
     * News-only rows in display order; with ad rows subtracted, its indexes match the adapter's.
     * It is handed whole to the detail screen and to the presenter's loadNews.
     */
    private ArrayList<NewsList> mNewsList = new ArrayList<>();
    /**
     * Adapter positions where ads were inserted, read by the click handler to turn an adapter
     * position into a news index.
     */
    private List<Integer> adPositionList = new ArrayList<>();
    private String channel_id;
    private NewsPresenter mNewsPresenter;
    /**
     * Paging cursor sent to the presenter: both offsets are "0" on refresh, and on load-more
     * from_offset becomes the last news item's display time.
     */
    private String from_offset = "0";
    private String to_offset = "0";
    private String pageSize = "8";
    private Activity mActivity;
    private String query_by;
    private TextView tips;
    private int dataCacheCount = 0;

    /**
     * Set false when a detail page is opened and set back to true only by a "CAN_CLICK" event.
     */
    private boolean canClick = true;
    /**
     * True until the first lazyLoad, which then refreshes whatever TimeUtil.canRefresh says.
     */
    private boolean init = true;

    //广告数据
    private ArrayList<NativeAdModel> mADList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        mNewsPresenter = new NewsPresenterImpl(this);
        // Must run before initView, because channel_id is used there to build the adapter and to
        // read the cache.
        readArguments();
    }

    /**
     * getArguments() must be non-null here, and both values are cast to String, so the caller must
     * put strings under these keys.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        channel_id = (String) bundle.get(Constants.CHANNEL_ID);
        query_by = (String) bundle.get(Constants.SOURCETYPE_QUERY_BY);
    }


    @Override
    protected View initView() {
        View view = View.inflate(mActivity, R.layout.fragment_news_list, null);

        mRecyclerView = view.findViewById(R.id.recycle_view);
        mSwipeRefreshLayout = view.findViewById(R.id.swiperefresh); //下拉刷新布局
        mSwipeRefreshLayout.setColorSchemeResources(R.color.white);
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.main_green);
        tips = view.findViewById(R.id.tips);

        // The night-mode preference picks the list background once, when the view is built.
        if (SharePreferUtil.getBoolean("sp_night_mode", false)) {
            mRecyclerView.setBackgroundResource(R.drawable.bg_personal_night);
        } else {
            mRecyclerView.setBackgroundResource(R.drawable.bg_personal);
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSwipeRefreshLayout.setOnRefreshListener(this);

        // The adapter starts with no data; the cache below or the first refresh fills it.
        mAdapter = new NewsListAdapter(UiUtil.getContext(), null, channel_id);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);

        mLinearLayoutManager = new LinearLayoutManager(getContext());

        // The load-more footer comes from R.layout.footer, with one child view for each of the
        // loading, failed and ended states.
        mAdapter.setLoadMoreView(new LoadMoreView() {
            @Override
            public int getLayoutId() {
                return R.layout.footer;
            }

            @Override
            protected int getLoadingViewId() {
                return R.id.load_more_loading_view;
            }

            @Override
            protected int getLoadFailViewId() {
                return R.id.load_more_load_fail_view;
            }

            @Override
            protected int getLoadEndViewId() {
                return R.id.load_more_load_end_view;
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        // The news database is opened before up to 8 cached items for this channel are read, so
        // the list shows content before the network answers.
        SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_NEWS);
        mNewsList = SnappyDBUtil.loadNewsList(null, null, channel_id, 8);
        if (mNewsList.size() > 0) {
            // The adapter gets a copy: its rows also take ads, mNewsList only news.
            mAdapter.setNewData(new ArrayList<>(mNewsList));
        }

        mRecyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Fires on every scroll callback while the first child's top is at 0, so
                // NEWS_LIST_BACK_TOP can be posted many times in a row.
                if (recyclerView != null && recyclerView.getChildCount() > 0
                        && recyclerView.getChildAt(0).getY() == 0) {
                    // 滚动到顶部
                    EventBus.getDefault().post(new MessageEvent(Constants.NEWS_LIST_BACK_TOP));
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (recyclerView != null && recyclerView.getChildCount() > 0 &&
                        RecyclerView.SCROLL_STATE_IDLE == newState) {
                    // Checked only once scrolling stops: a first child whose top is above the list
                    // edge means the top has scrolled out of view.
                    if (recyclerView.getChildAt(0).getY() < 0) {
                        // 顶部消失
                        EventBus.getDefault().post(new MessageEvent(Constants.NEWS_LIST_LEAVE_TOP));
                    }
                }
            }
        });

        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // 减去点击位置之前插入的广告数，得到新闻列表中的位置
                int dataPos = position;
                // Example: with ads at positions 3 and 10, a click at 12 gives dataPos 10. A click
                // on an ad row returns below without using the value.
                for (Integer adPos : adPositionList) {
                    if (adPos < position) {
                        dataPos--;
                    }
                }
                if (canClick) { //防止快速点击造成重复打开多次页面
                    // Ad rows return before canClick is cleared, so clicking an ad never blocks
                    // later clicks.
                    if (adapter.getItem(position) instanceof NativeAdModel) {
                        return;
                    }

                    NewsList newsList;
                    // Relies on adPositionList matching the ads actually in the adapter; it is
                    // cleared whenever a refresh or a load error replaces the adapter's rows.
                    newsList = mNewsList.get(dataPos);

                    // Rows without an id are ignored and leave canClick unchanged.
                    if (newsList == null || TextUtils.isEmpty(newsList.getId())) {
                        return;
                    }
                    // Cleared before the activity starts, so a second tap in the meantime does
                    // nothing until a "CAN_CLICK" event.
                    canClick = false;
                    String id = newsList.getId();
                    // Records the opened id under this channel in the history preference.
                    SharePreferUtil.setHistoryData(channel_id, id);

                    Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                    intent.putExtra(Constants.NEWS_DETAIL_ID, newsList);
                    intent.putExtra(Constants.CHANNEL_ID, channel_id);
                    intent.putExtra(Constants.NOTIFICATION_NEWS, true);
                    intent.putExtra(Constants.NEWS_LIST, mNewsList); //传递所有news实体类
                    intent.putExtra(Constants.NEWS_POSITION, dataPos); //传递position，从而实现上下滑动获得详情页第二，第三个页面
                    // Both the news id and the category id must be numeric strings, because they
                    // are parsed here for the two analytics calls.
                    AgentTools.agentDetailOpen(UiUtil.getContext(), Long.parseLong(id), newsList.getFind_id(),
                            channel_id, Integer.parseInt(newsList.getCategory_id()));
                    UMAgentUtil.agentDetailOpen(UiUtil.getContext(), Long.parseLong(id), newsList.getFind_id(),
                            channel_id, Integer.parseInt(newsList.getCategory_id()));
                    startActivity(intent);
                }
            }
        });

        return view;
    }

    @Override
    protected void lazyLoad() {
        super.lazyLoad();
        if (init) { //是否是刚刚startapp或killapp恢复之后，当第一次进入一级列表的时候即使在潜伏时间内，也要请求回来数据
            EventBus.getDefault().post(new MessageEvent(Constants.NEWSLIST_REFRESH_START));
            onRefresh();
            mSwipeRefreshLayout.setRefreshing(true);
            init = false;
        } else {
            // After the first load, a refresh on becoming visible happens only when
            // TimeUtil.canRefresh allows it for this channel.
            if (TimeUtil.canRefresh(channel_id)) {
                EventBus.getDefault().post(new MessageEvent(Constants.NEWSLIST_REFRESH_START));
                onRefresh();
                mSwipeRefreshLayout.setRefreshing(true);
            }
        }
    }


    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
        // Stops both the pull-down spinner and the load-more indicator, whichever one was running.
        mSwipeRefreshLayout.setRefreshing(false);
        mAdapter.loadMoreComplete();
    }

    @Override
    public void onRefresh() {
        // The ISO code is read now and captured. The offsets are read only when the delayed
        // runnable runs.
        final String isoCode = InfoUtil.getIsoCode();
        CLog.e("CHANNEL ERROR", "ChannelId -> " + channel_id);
        dataCacheCount = 0;
        // Both offsets set to "0" ask the presenter for the first page again.
        from_offset = "0";
        to_offset = "0";
        CLog.e("REFRESH", "from_offset -> " + from_offset);
        CLog.e("REFRESH", "to_offset -> " + to_offset);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mNewsPresenter.refreshNews(from_offset, to_offset, pageSize, channel_id, query_by, isoCode);
            }
        }, 300);
    }

    @Override
    public void onLoadMoreRequested() {
        final String isoCode = InfoUtil.getIsoCode();
        if (mAdapter != null) {
            // Counts every adapter row except one, the item count minus one.
            dataCacheCount = mAdapter.getItemCount() - 1;
        }
        if (mNewsList.size() != 0) {
            CLog.i("String.valueOf(mNewsList.get(mNewsList.size() - 1).getDisplay_time()) = "
                    + mNewsList.get(mNewsList.size() - 1).getDisplay_time());
            // Paging continues from the last news item's display time, converted through
            // BigDecimal into the string sent as from_offset; to_offset stays "0".
            from_offset = new BigDecimal(String.valueOf(mNewsList.get(mNewsList.size() - 1).getDisplay_time())).toString();
            CLog.i("from_offset = " + from_offset);
            to_offset = "0";
        } else {
            from_offset = "0";
            to_offset = "0";
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // loadNews receives mNewsList itself, not a copy.
                mNewsPresenter.loadNews(from_offset, to_offset, pageSize, channel_id, query_by, mNewsList, isoCode);
            }
        }, 300);
    }

    @Override
    public void refreshSuccess(ArrayList<NewsList> list, int count) {
        // An empty or null result leaves the current rows in place, but REFRESH_END is still
        // posted and the footers are reset below.
        if (list == null || list.size() == 0) {
            // 请求失败已经提示过了就不需要再提示
        } else {
            // The old rows, and with them every inserted ad, are replaced, so their recorded
            // positions no longer apply.
            adPositionList.clear();

            //设置上一次刷新的时间
            String refreshTimeKey = SnappyDBUtil.SORT_REFRESH_TIME + ":" + channel_id;
            SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_CONTROL);
            SnappyDBUtil.saveLongValue(refreshTimeKey, TimeUtil.getTimestamp());

            mNewsList.clear();
            mAdapter.setNewData(null);
            // mNewsList gets its own copy of the items, so ads inserted into the adapter's rows
            // later stay out of it.
            mNewsList.addAll(0, list);
            mAdapter.setNewData(list);

            // The tip text depends on count: 1 and 2 have their own strings, 3 to 10 and 11 or
            // more use a count prefix, and 0 or less shows no tip.
            if (count > 0) {
                if (count == 1) {
                    tips.setText(getActivity().getResources().getString(R.string.newslist_tips_one));
                } else if (count == 2) {
                    tips.setText(getActivity().getResources().getString(R.string.newslist_tips_two));
                } else if (count >= 3 && count <= 10) {
                    tips.setText(count + " " + getActivity().getResources().getString(R.string.newslist_tips_more) + " ");
                } else if (count >= 11) {
                    tips.setText(count + " " + getActivity().getResources().getString(R.string.newslist_tips_ten_more) + " ");
                }
                UiUtil.showRefreshTips(tips);

            }

            // The preloaded ad comes back later as an EVENT_RESPONSE_AD_LIST event and is placed
            // by insertFaceBookAds.
            AdsPreLoadManager.requestFaceBookListPageAds();

        }
        EventBus.getDefault().post(new MessageEvent(Constants.NEWSLIST_REFRESH_END));
        // Removing footers drops any "no more" footer added by an earlier load, so paging can run
        // again after a refresh.
        mAdapter.removeAllFooterView();
        mAdapter.loadMoreComplete();
    }

    @Override
    public void refreshError(ArrayList<NewsList> list, String error) {
        // The current rows are kept; only the error text is shown.
        tips.setText(error);
        UiUtil.showRefreshTips(tips);
        EventBus.getDefault().post(new MessageEvent(Constants.NEWSLIST_REFRESH_END)); //去掉正在刷新的动画
    }


    @Override
    public void loadSuccess(ArrayList<NewsList> list, int count, boolean empty) {
        // An empty flag means no more pages: load-more is ended and a "no more" footer is added.
        if (empty) {
            mAdapter.loadMoreEnd(true);
            View view = getActivity().getLayoutInflater().inflate(R.layout.footer_no_more,
                    (ViewGroup) mRecyclerView.getParent(), false);
            mAdapter.addFooterView(view);
        } else {
            if (list != null && list.size() > 0) {
                mNewsList.addAll(mNewsList.size(), list);
                // New news rows are inserted into the adapter at index getItemCount() - 1. Ads
                // already placed keep their positions because rows are only added after them.
                mAdapter.addData(mAdapter.getItemCount() - 1, list);
                CLog.i("YWQ", "mList.Size(load list): " + mNewsList.size());

                AdsPreLoadManager.requestFaceBookListPageAds();
            } else {
                mAdapter.loadMoreEnd(true);
                View view = getActivity().getLayoutInflater().inflate(R.layout.footer_no_more,
                        (ViewGroup) mRecyclerView.getParent(), false);
                mAdapter.addFooterView(view);
            }
        }
        EventBus.getDefault().post(new MessageEvent(Constants.NEWSLIST_REFRESH_END));
    }

    @Override
    public void loadError(ArrayList<NewsList> list, String msg, boolean empty) {
        if (empty) {
            mAdapter.loadMoreEnd(true);
            View view = getActivity().getLayoutInflater().inflate(R.layout.footer_no_more,
                    (ViewGroup) mRecyclerView.getParent(), false);
            mAdapter.addFooterView(view);
        } else {
            // Fallback data replaces both lists, while the "no more" branch below leaves the
            // existing rows alone.
            if (list != null && list.size() > 0) {
                // On a load error with fallback data, the whole list is replaced by that data, and
                // the ads are dropped together with their positions.
                adPositionList.clear();
                mNewsList.clear();
                mAdapter.setNewData(null);
                mNewsList.addAll(0, list);
                mAdapter.setNewData(new ArrayList<>(mNewsList));

            } else {
                mAdapter.loadMoreEnd(true);
                View view = getActivity().getLayoutInflater().inflate(R.layout.footer_no_more,
                        (ViewGroup) mRecyclerView.getParent(), false);
                mAdapter.addFooterView(view);

            }
        }
        EventBus.getDefault().post(new MessageEvent(Constants.NEWSLIST_REFRESH_END));
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // A "set_no_image" event rebinds every row so the adapter can redraw the images.
        if (event.getType().equals("set_no_image")) {
            mAdapter.notifyDataSetChanged();

        } else if (event.getType().equals(Constants.NEWS_LIST_TO_TOP)) {
            mRecyclerView.smoothScrollToPosition(0);

        } else if (event.getType().equals(Constants.REFRESH_NEWSLIST + channel_id)) {
            mRecyclerView.scrollToPosition(0);
            onRefresh();
            mSwipeRefreshLayout.setRefreshing(true);

        } else if (event.getType().equals("CAN_CLICK")) {
            canClick = true;
            mAdapter.notifyDataSetChanged();

        } else if (event.getType().equals(Constants.EVENT_RESPONSE_AD_LIST)) {
            Object object = event.getObject();
            // Other object types sent with this event are ignored.
            if (object instanceof NativeAdModel) {
                insertFaceBookAds((NativeAdModel) object);
            }
        }
    }

    /**
     * Places one ad into the adapter's rows. A list of 8 rows or fewer gets it at the end; a
     * longer list is scanned in blocks of 8, and the ad goes into each block that has no row
     * styled "style_ads". The number of blocks is rows.size() / 8 rounded down and is checked
     * again after each insertion, so with 20 rows blocks 0–7 and 8–15 are examined and the
     * trailing rows are not.
     */
    private void insertFaceBookAds(NativeAdModel adModel) {
        List<NewsList> rows = mAdapter.getData();
        if (rows != null && !rows.isEmpty()) {
            try {
                // When the list holds at most one page (pageSize is "8"), the ad is appended at the
                // end instead of being placed in a block.
                if (rows.size() <= 8) { //第一页不多于8条的情况
                    mAdapter.addData(rows.size(), adModel);
                    // getData returns the adapter's own list, so after the add rows.size() - 1 is
                    // the ad's index. Example: 5 rows, the ad is added at 5, the size becomes 6,
                    // and 5 is recorded.
                    adPositionList.add(rows.size() - 1);
                } else {  // 1 - 8  8- 16
                    int currentAdPosition = 0;

                    //每8个位置为一屏，每屏最多插入一条广告
                    for (int i = 0; i < rows.size() / 8; i++) {
                        //是否存在广告标记
                        boolean isAdExistInList = false;
                        //从当前广告位置开始遍历 判断是否存在广告
                        for (int j = currentAdPosition; j < currentAdPosition + 8; j++) {
                            //越界时按已有广告处理
                            if (j >= rows.size() || "style_ads".equals(rows.get(j).style_type)) {
                                isAdExistInList = true;
                                break;
                            }
                        }
                        //判断当前的这一屏是否存在广告标记
                        if (!isAdExistInList) {
                            //在当前这一屏内随机选一个位置插入
                            int offsetInBlock = new Random().nextInt(7);
                            mAdapter.addData(currentAdPosition + offsetInBlock, adModel);
                            adPositionList.add(currentAdPosition + offsetInBlock);
                        }
                        //递增到下一屏，开始广告判定
                        currentAdPosition += 8;
                        CLog.i("new list fragment position = " + currentAdPosition);
                    }
                }

            } catch (Exception e) {
                // On any exception the ad is dropped, and positions already recorded before the
                // failure stay in adPositionList.
                e.printStackTrace();
            }
        }
    }
}
