/*
 * Shows the news list of one source within one subscription category, read from intent extras.
 * initView builds a header with the source logo and names, seeds the list from the offline store,
 * and initData starts a network refresh. The presenter calls back with refreshSuccess or
 * refreshOffLine, which replace the list; loadSuccess, which appends a page; or loadError and
 * loadOffLine, which replace the list or end paging. mNewsList is kept holding the same items as
 * the adapter, because clicks index into it and it goes whole to the detail screen. Paging uses
 * the last item's display time as the next start offset.
 */
package app.framework.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.framework.config.Constants;
import app.framework.customview.SwipeBackLayout;
import app.framework.entity.MessageEvent;
import app.framework.entity.data.NewsList;
import app.framework.mvp.presenters.SourceNewsPresenter;
import app.framework.mvp.presenters.impl.SourceNewsPresenterImpl;
import app.framework.mvp.views.NewsSourceView;
import app.framework.ui.adapter.NewsListAdapter;
import app.framework.utils.DataOffLineUtil;
import app.framework.utils.SnappyDBUtil;
import app.framework.utils.TimeUtil;
import app.framework.utils.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.squareup.picasso.Picasso;
import com.torletix.news.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 订阅三级列表/上下滑/网站新闻列表
 */
public class SourceTypeDetailActivity extends BaseActivity implements NewsSourceView, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {


    private RecyclerView rvSourceTypeDetail;
    /**
     * Holds the same items as the adapter's data, in the same order; item clicks and paging read
     * it instead of the adapter.
     */
    private ArrayList<NewsList> mNewsList = new ArrayList<>();
    private NewsListAdapter mNewsListAdapter;
    private SourceNewsPresenter mSourceNewsPresenter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String query_by;
    private String sourcetype_id;//订阅类别id
    private String sourcetype_name;//订阅类别Name
    private String source_id;//分销商id
    private String source_name;//分销商名
    /**
     * The offsets and the count are kept as strings because they are passed to the presenter as
     * strings.
     */
    private String from_offset = "0";//请求开始的偏移数
    private String to_offset = "0";//请求结束的偏移数
    private String count = "20";//请求数量(int)
    private String profile;
    private View headerView;
    private TextView tvBar;
    private int headerHeight;
    /**
     * Passed with every refresh and page request to the presenter.
     */
    private String off_line = "on";
    /**
     * Created when the activity is built, so posted requests run on that thread's looper.
     */
    private Handler handler = new Handler();

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_source_type_detail);
        mSourceNewsPresenter = new SourceNewsPresenterImpl(this);
        // The extras must be read here, before initView, which uses profile and the two names to
        // fill the header.
        getIntentData();
    }

    @Override
    protected void initView() {

        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeSize(50);
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_RIGHT);
        mSwipeRefreshLayout = findViewById(R.id.swiperefresh);
        tvBar = findViewById(R.id.tv_base_bar);
        tvBar.setVisibility(View.INVISIBLE);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.white);
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.main_green);
        rvSourceTypeDetail = findViewById(R.id.rv_source_type_detail);
        rvSourceTypeDetail.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with no data and is filled from the offline store further down.
        mNewsListAdapter = new NewsListAdapter(this, null, "");

        headerView = getLayoutInflater().inflate(R.layout.head_view, (ViewGroup) rvSourceTypeDetail.getParent(), false);
        ImageView ivHead = headerView.findViewById(R.id.iv_head);
        TextView tvHeadType = headerView.findViewById(R.id.tv_head_type);
        TextView tvHeadSource = headerView.findViewById(R.id.tv_head_source);

        // If the logo cannot be loaded, the app icon is shown.
        Picasso.with(this).
                load(profile).
                error(R.mipmap.icon).
                into(ivHead);
        tvHeadType.setText(" - " + sourcetype_name);
        tvHeadSource.setText(source_name);
        tvBar.setText(sourcetype_name);

        mNewsListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click position is used straight as an index into mNewsList, so that list
                // must match the adapter's data.
                NewsList chosenNews = mNewsList.get(position);
                Intent intentNewsDetail = new Intent(SourceTypeDetailActivity.this, NewsDetailActivity.class);
                intentNewsDetail.putExtra(Constants.NEWS_DETAIL_ID, chosenNews);
                // The whole list and the clicked position go to the detail screen, together with a
                // fixed channel id and the notification flag.
                intentNewsDetail.putExtra(Constants.NEWS_LIST, mNewsList);
                intentNewsDetail.putExtra(Constants.CHANNEL_ID, "0_0_0");
                intentNewsDetail.putExtra(Constants.NOTIFICATION_NEWS, true);
                intentNewsDetail.putExtra(Constants.NEWS_POSITION, position);
                startActivity(intentNewsDetail);

            }
        });

        // Binding to the recycler lets the adapter ask for the next page when the user scrolls
        // near the end.
        mNewsListAdapter.setOnLoadMoreListener(this, rvSourceTypeDetail);
        // These view ids must exist in the footer layout; the adapter switches between them for
        // loading, failed and finished states.
        mNewsListAdapter.setLoadMoreView(new LoadMoreView() {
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
        rvSourceTypeDetail.setAdapter(mNewsListAdapter);

        mSwipeRefreshLayout.setOnRefreshListener(this);
        mNewsListAdapter.addHeaderView(headerView);
        // Cached news is shown at once, fetched with a limit argument of 10, while the network
        // refresh is still pending.
        mNewsList = DataOffLineUtil.loadOffLineNewsList(sourcetype_id, source_id, 10);
        // A copy is handed to the adapter, so adding to mNewsList does not change the adapter's
        // list by itself.
        mNewsListAdapter.setNewData(new ArrayList<>(mNewsList));

        rvSourceTypeDetail.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                //头部大部分可见时隐藏标题，否则显示标题
                if (((headerView.getHeight() / 5) * 4) + mNewsListAdapter.getHeaderLayout().getTop() >= 0) {
                    tvBar.setVisibility(View.INVISIBLE);
                } else {
                    tvBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });


    }

    private void getIntentData() {
        Intent intentFromSourceType = getIntent();
        profile = intentFromSourceType.getStringExtra(Constants.PROFILE);
        source_id = intentFromSourceType.getStringExtra(Constants.SOURCE_ID);
        sourcetype_id = intentFromSourceType.getStringExtra(Constants.SOURCETYPE_ID);
        sourcetype_name = intentFromSourceType.getStringExtra(Constants.SOURCETYPE_NAME);
        source_name = intentFromSourceType.getStringExtra(Constants.SOURCE_NAME);
        query_by = intentFromSourceType.getStringExtra(Constants.SOURCETYPE_QUERY_BY);
    }

    @Override
    protected void initData() {

        // The request is posted 10 ms later, so the spinner is switched on before the presenter
        // starts.
        onRefresh();
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    //开始网络请求前
    @Override
    public void showProgress() {

    }

    @Override
    public void loadSuccess(ArrayList<NewsList> loadedNews, int num, boolean is_last) {
        // The last page ends paging and adds a "no more" footer, and any items it carries are not
        // added.
        if (is_last) {
            mNewsListAdapter.loadMoreEnd(true);
            View footerView = getLayoutInflater().inflate(R.layout.footer_no_more, (ViewGroup) rvSourceTypeDetail.getParent(), false);
            mNewsListAdapter.addFooterView(footerView);
        } else {
            if (loadedNews != null && loadedNews.size() > 0) {
                int size = mNewsList.size();
                // The new items are added to both lists at the same index, which keeps mNewsList
                // and the adapter in step.
                mNewsList.addAll(size, loadedNews);
                mNewsListAdapter.addData(size, loadedNews);
            } else {
                // A non-last page with no items also ends paging, just as the last page does.
                mNewsListAdapter.loadMoreEnd(true);
                View footerView = getLayoutInflater().inflate(R.layout.footer_no_more, (ViewGroup) rvSourceTypeDetail.getParent(), false);
                mNewsListAdapter.addFooterView(footerView);
            }
        }
    }

    //刷新成功
    @Override
    public void refreshSuccess(ArrayList<NewsList> loadedNews, int num) {
        if (loadedNews != null) {
            if (loadedNews.size() != 0) {
                // The refresh time is kept per category and per source.
                String refresh_key = "SORT_SOURCE_NEWS_REFRESH_TIME:" + sourcetype_id + ":" + source_id;
                //设置新闻刷新时间
                SnappyDBUtil.openNormalDB("Control.snadb");
                SnappyDBUtil.saveLongValue(refresh_key, TimeUtil.getTimestamp());

                mNewsList.clear();
                // The adapter is emptied before new data is set, and both lists are filled with
                // the same items. A null or empty result leaves the current list as it is.
                mNewsListAdapter.setNewData(null);
                mNewsList.addAll(0, loadedNews);
                mNewsListAdapter.setNewData(loadedNews);

                // Example: 1 and 2 have their own strings, 5 gives "5 " plus the 3 to 10 text, and
                // 15 gives "15 " plus the 11-and-over text.
                if (num > 0) {
                    String tips = "";
                    if (num == 1) {
                        tips = getResources().getString(R.string.new_tips_one);
                    } else if (num == 2) {
                        tips = getResources().getString(R.string.new_tips_two);
                    } else if (num >= 3 && num <= 10) {
                        tips = num + " " + getResources().getString(R.string.new_tips_more);
                    } else if (num >= 11) {
                        tips = num + " " + getResources().getString(R.string.new_tips_ten_more);
                    }
                    ToastUtil.showShort(tips);
                }
            }
        }

        // Removes any "no more" footer, so paging can resume after a refresh.
        mNewsListAdapter.removeAllFooterView();
        mNewsListAdapter.loadMoreComplete();
    }

    @Override
    public void hideProgress() {
        // Stops both the pull-to-refresh spinner and the load-more footer.
        mSwipeRefreshLayout.setRefreshing(false);
        mNewsListAdapter.loadMoreComplete();
    }

    @Override
    public void loadError(ArrayList<NewsList> loadedNews, String error, boolean is_last) {
        if (is_last) {
            mNewsListAdapter.loadMoreEnd(true);
            View footerView = getLayoutInflater().inflate(R.layout.footer_no_more, (ViewGroup) rvSourceTypeDetail.getParent(), false);
            mNewsListAdapter.addFooterView(footerView);
        } else {
            // On error, any items returned replace the whole list instead of being appended.
            if (loadedNews != null && loadedNews.size() > 0) {
                mNewsList.clear();
                mNewsList.addAll(0, loadedNews);
                mNewsListAdapter.setNewData(new ArrayList<>(mNewsList));
            } else {
                mNewsListAdapter.loadMoreEnd(true);
                View footerView = getLayoutInflater().inflate(R.layout.footer_no_more, (ViewGroup) rvSourceTypeDetail.getParent(), false);
                mNewsListAdapter.addFooterView(footerView);
            }
        }
    }

    @Override
    public void loadOffLine(ArrayList<NewsList> loadedNews, boolean is_last) {
        if (is_last) {
            mNewsListAdapter.loadMoreEnd(true);
            View footerView = getLayoutInflater().inflate(R.layout.footer_no_more, (ViewGroup) rvSourceTypeDetail.getParent(), false);
            mNewsListAdapter.addFooterView(footerView);
        } else {
            // Offline results are handled just like error results: they replace the list, or end
            // paging when empty.
            if (loadedNews != null && loadedNews.size() > 0) {
                mNewsList.clear();
                mNewsList.addAll(0, loadedNews);
                mNewsListAdapter.setNewData(new ArrayList<>(mNewsList));
            } else {
                mNewsListAdapter.loadMoreEnd(true);
                View footerView = getLayoutInflater().inflate(R.layout.footer_no_more, (ViewGroup) rvSourceTypeDetail.getParent(), false);
                mNewsListAdapter.addFooterView(footerView);
            }
        }
    }

    @Override
    public void refreshError(ArrayList<NewsList> loadedNews, String error) {
        // The list, the footer and the paging state are left untouched.
        ToastUtil.showShort(error);
    }

    @Override
    public void refreshOffLine(ArrayList<NewsList> loadedNews) {
        // Works like refreshSuccess, including saving the refresh time, but shows no count toast.
        if (loadedNews != null) {
            if (loadedNews.size() != 0) {
                String refresh_key = "SORT_SOURCE_NEWS_REFRESH_TIME:" + sourcetype_id + ":" + source_id;
                //设置新闻刷新时间
                SnappyDBUtil.openNormalDB("Control.snadb");
                SnappyDBUtil.saveLongValue(refresh_key, TimeUtil.getTimestamp());

                mNewsList.clear();
                mNewsListAdapter.setNewData(null);
                mNewsList.addAll(0, loadedNews);
                mNewsListAdapter.setNewData(loadedNews);
            }
        }

        mNewsListAdapter.removeAllFooterView();
        mNewsListAdapter.loadMoreComplete();
    }


    @Override
    public void onRefresh() {
        // Every branch sets both offsets to "0", so a refresh always asks for the newest items.
        if (mNewsList.size() != 0) {
            if (TimeUtil.canClearSourceNews(sourcetype_id, source_id)) {
                from_offset = "0";
                to_offset = "0";
            } else {
                from_offset = "0";
                to_offset = "0";
            }
        } else {
            from_offset = "0";
            to_offset = "0";
        }

        // The Runnable reads the offset fields when it runs, so it uses the values from the most
        // recent call.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSourceNewsPresenter.refreshNews(source_id, from_offset, to_offset, count, sourcetype_id, query_by, off_line);
            }
        }, 10);


    }

    @Override
    public void onLoadMoreRequested() {

        if (mNewsList.size() != 0) {
            // The next page starts from the last item's display time; for example, a display time
            // of 5000 gives from_offset "5000".
            NewsList lastNews = mNewsList.get(mNewsList.size() - 1);
            from_offset = String.valueOf(lastNews.getDisplay_time());
            to_offset = "0";
        } else {
            from_offset = "0";
            to_offset = "0";
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The current list is handed to the presenter along with the request.
                mSourceNewsPresenter.loadNews(source_id, from_offset, to_offset, count, sourcetype_id, query_by, off_line, mNewsList);
            }
        }, 10);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The category id goes with the event, so subscribers learn which category's detail screen
        // closed.
        EventBus.getDefault().post(new MessageEvent("destroy_source_type_detail_activity", sourcetype_id));
    }
}
