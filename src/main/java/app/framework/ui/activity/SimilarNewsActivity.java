/*
 * Shows a paged news list for one source whose id, name, profile image and query type come in the
 * launching intent. The activity asks SimilarNewsPresenter for data on pull-to-refresh and on
 * load-more, and the presenter answers through the NewsView callbacks, which update both mNewsList
 * and the adapter. mNewsList holds the same items in the same order as the adapter's data and is
 * used for item clicks and for the offset of the next page. A header shows the source's image and
 * name, and the toolbar title appears only once that header has mostly scrolled away.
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
import app.framework.entity.data.NewsList;
import app.framework.mvp.presenters.SimilarNewsPresenter;
import app.framework.mvp.presenters.impl.SimilarNewsPresenterImpl;
import app.framework.mvp.views.NewsView;
import app.framework.ui.adapter.NewsListAdapter;
import app.framework.utils.ToastUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.squareup.picasso.Picasso;
import com.torletix.news.R;

import java.util.ArrayList;

public class SimilarNewsActivity extends BaseActivity implements NewsView, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rvSourceTypeDetail;
    private SimilarNewsPresenter mSimilarNewsPresenter;
    private NewsListAdapter mNewsListAdapter;
    /**
     * Kept in step with the adapter's data; the last item's display time sets the offset for
     * load-more.
     */
    private ArrayList<NewsList> mNewsList = new ArrayList<>();
    private String profile;
    private String source_name;
    private String query_by;
    private String source_id;
    /**
     * Paging offsets, sent as strings together with count; a refresh resets both to "0", and
     * load-more sets from_offset to the last item's display time.
     */
    private String from_offset = "0";
    private String to_offset = "0";
    private String count = "8";
    private TextView tvBar;
    private View headerView;
    private int headerHeight;
    /**
     * Created on the thread that constructs the activity, so the posted fetch runnables run on
     * that thread.
     */
    private Handler handler = new Handler();

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_source_type_detail);
        // The presenter gets this activity as its NewsView; getIntentData fills the source fields
        // that initView reads for the header, so it has to run before initView.
        mSimilarNewsPresenter = new SimilarNewsPresenterImpl(this);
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
        // The adapter starts with no data; items arrive later through setNewData and addData.
        mNewsListAdapter = new NewsListAdapter(this, null, "");
        headerView = getLayoutInflater().inflate(R.layout.head_view, (ViewGroup) rvSourceTypeDetail.getParent(), false);
        ImageView iv_head = headerView.findViewById(R.id.iv_head);
        TextView tv_head_type = headerView.findViewById(R.id.tv_head_type);
        TextView tv_head_source = headerView.findViewById(R.id.tv_head_source);
        // If the profile image fails to load, the app icon is shown in its place.
        Picasso.with(this).load(profile).error(R.mipmap.icon).into(iv_head);
        tv_head_type.setText("");
        tv_head_source.setText(source_name);
        tvBar.setText(source_name);

        mNewsListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked item is taken from mNewsList, which must match the adapter's order;
                // NOTIFICATION_NEWS is set true for every item opened from this list.
                NewsList chosenNews = mNewsList.get(position);
                Intent intent = new Intent(SimilarNewsActivity.this, NewsDetailActivity.class);
                intent.putExtra(Constants.NEWS_DETAIL_ID, chosenNews);
                intent.putExtra(Constants.NOTIFICATION_NEWS, true);
                startActivity(intent);
            }
        });

        mNewsListAdapter.setOnLoadMoreListener(this, rvSourceTypeDetail);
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
        // The header is added before the first data, and setNewData receives a copy, so the
        // adapter does not hold mNewsList itself.
        mNewsListAdapter.addHeaderView(headerView);
        mNewsListAdapter.setNewData(new ArrayList<>(mNewsList));

        rvSourceTypeDetail.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            // Worked example: with a 250-pixel header, 250 / 5 * 4 is 200; at a header top of -150
            // the sum is 50, so the title stays hidden, and at -210 it is -10, so the title shows.
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Show the bar title once the header has mostly scrolled out of view
                if (headerView.getHeight() / 5 * 4 + mNewsListAdapter.getHeaderLayout().getTop() >= 0) {
                    tvBar.setVisibility(View.INVISIBLE);
                } else {
                    tvBar.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    private void getIntentData() {
        Intent intent = getIntent();
        profile = intent.getStringExtra(Constants.PROFILE);
        // A missing source id reads as 0 and is sent as "0", since the presenter takes string
        // arguments.
        source_id = String.valueOf(intent.getLongExtra(Constants.SOURCE_ID, 0));
        source_name = intent.getStringExtra(Constants.SOURCE_NAME);
        query_by = intent.getStringExtra(Constants.SOURCETYPE_QUERY_BY);
    }

    @Override
    protected void initData() {
        // The first fetch is a refresh, and the spinner is turned on here because no pull gesture
        // started it; hideProgress turns it off.
        onRefresh();
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void loadSuccess(ArrayList<NewsList> loadedNews, int newCount, boolean isEndpage) {
        // An end-of-data answer and an empty page both stop load-more and add a "no more" footer;
        // refreshSuccess later removes that footer.
        if (isEndpage) {
            mNewsListAdapter.loadMoreEnd(true);
            View footer = getLayoutInflater().inflate(R.layout.footer_no_more, (ViewGroup) rvSourceTypeDetail.getParent(), false);
            mNewsListAdapter.addFooterView(footer);
        } else {
            if (loadedNews != null && loadedNews.size() > 0) {
                // New items go after the current last item in both lists; with 8 held and 8
                // loaded, they fill positions 8 to 15.
                int position = mNewsList.size();
                mNewsList.addAll(position, loadedNews);
                mNewsListAdapter.addData(position, loadedNews);
            } else {
                mNewsListAdapter.loadMoreEnd(true);
                View footer = getLayoutInflater().inflate(R.layout.footer_no_more, (ViewGroup) rvSourceTypeDetail.getParent(), false);
                mNewsListAdapter.addFooterView(footer);
            }
        }

    }

    @Override
    public void refreshSuccess(ArrayList<NewsList> loadedNews, int newCount) {
        // A null or empty refresh keeps the current list; footers are still cleared and load-more
        // reset below.
        if (loadedNews != null && loadedNews.size() != 0) {
            mNewsList.clear();
            // The adapter is given loadedNews itself, while mNewsList holds its own copy of the
            // same items.
            mNewsListAdapter.setNewData(null);
            mNewsList.addAll(0, loadedNews);
            mNewsListAdapter.setNewData(loadedNews);
            // The toast wording depends on the new count: 1 and 2 use their own strings, while 3
            // to 10 and 11 or more prefix the number, so 5 gives "5 " plus new_tips_more; a count
            // of 0 or less shows no toast.
            if (newCount > 0) {
                String tips;
                if (newCount == 1) {
                    tips = getResources().getString(R.string.new_tips_one);
                } else if (newCount == 2) {
                    tips = getResources().getString(R.string.new_tips_two);
                } else if (newCount >= 3 && newCount <= 10) {
                    tips = newCount + " " + getResources().getString(R.string.new_tips_more);
                } else if (newCount >= 11) {
                    tips = newCount + " " + getResources().getString(R.string.new_tips_ten_more);
                } else {
                    tips = "";
                }
                ToastUtil.showShort(tips);
            }
        }
        // Removing the footers drops any "no more" footer left by an earlier load-more, so paging
        // can resume after a refresh.
        mNewsListAdapter.removeAllFooterView();
        mNewsListAdapter.loadMoreComplete();

    }

    @Override
    public void hideProgress() {
        mSwipeRefreshLayout.setRefreshing(false);
        // Both the pull spinner and the load-more state are reset, whichever request finished.
        mNewsListAdapter.loadMoreComplete();
    }

    @Override
    public void loadError(ArrayList<NewsList> loadedNews, String error, boolean isEndpage) {
        if (isEndpage) {
            mNewsListAdapter.loadMoreEnd(true);
            View footer = getLayoutInflater().inflate(R.layout.footer_no_more, (ViewGroup) rvSourceTypeDetail.getParent(), false);
            mNewsListAdapter.addFooterView(footer);
        } else {
            // On a load error that still returns items, the whole list is replaced by them rather
            // than appended, and the adapter gets a fresh copy.
            if (loadedNews != null && loadedNews.size() > 0) {
                mNewsList.clear();
                mNewsList.addAll(0, loadedNews);
                mNewsListAdapter.setNewData(new ArrayList<>(mNewsList));
            } else {
                mNewsListAdapter.loadMoreEnd(true);
                View footer = getLayoutInflater().inflate(R.layout.footer_no_more, (ViewGroup) rvSourceTypeDetail.getParent(), false);
                mNewsListAdapter.addFooterView(footer);
            }
        }
    }

    @Override
    public void refreshError(ArrayList<NewsList> loadedNews, String error) {
        // A refresh error only shows the message; the current list stays as it was.
        ToastUtil.showShort(error);
    }

    @Override
    public void onRefresh() {

        if (mNewsList.size() != 0) {
                this.from_offset = this.to_offset = "0";
        } else {
            this.from_offset = this.to_offset = "0";
        }
        // The request runs on the handler about 10 ms later and reads the offset fields at that
        // moment.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSimilarNewsPresenter.refreshNews(source_id, from_offset, to_offset, count, query_by);
            }
        },10);
    }

    @Override
    public void onLoadMoreRequested() {

        if (mNewsList.size() != 0) {
            // The next page starts from the last shown item's display time: a value of 1500 gives
            // from_offset "1500" with to_offset "0"; with no items both are "0".
            long last_display_time = mNewsList.get(mNewsList.size() - 1).getDisplay_time();
            this.from_offset = String.valueOf(last_display_time);
            this.to_offset = "0";
        } else {
            this.from_offset = this.to_offset = "0";
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
        // mNewsList itself is passed to the presenter along with the offsets.
        mSimilarNewsPresenter.loadNews(source_id,from_offset, to_offset, count, query_by,mNewsList);
            }
        },10);

    }

}
