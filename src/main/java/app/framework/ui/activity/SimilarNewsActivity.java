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

/**
 * Lists news for one source, with a header that shows the source and paged loading keyed on
 * display time.
 */
public class SimilarNewsActivity extends BaseActivity implements NewsView, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView rvSourceTypeDetail;
    private SimilarNewsPresenter mSourceNewsPresenter;
    private NewsListAdapter mNewsListAdapter;
    private ArrayList<NewsList> mNewsList = new ArrayList<>();
    private String profile;
    private String source_name;
    private String query_by;
    private String source_id;
    private String from_offset = "0";
    private String to_offset = "0";
    private String count = "8";
    private TextView tvBar;
    private View inflate;
    private int headerHeight;
    private Handler handler = new Handler();

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_source_type_detail);
        mSourceNewsPresenter = new SimilarNewsPresenterImpl(this);
        getIntentData();
    }

    @Override
    protected void initView() {
        SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
        mSwipeBackLayout.setEdgeSize(50);
        mSwipeBackLayout.setEdgeTrackingEnabled(2);
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swiperefresh);
        tvBar = (TextView) findViewById(R.id.tv_base_bar);
        tvBar.setVisibility(View.INVISIBLE);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.white);
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.main_green);
        rvSourceTypeDetail = (RecyclerView) findViewById(R.id.rv_source_type_detail);
        rvSourceTypeDetail.setLayoutManager(new LinearLayoutManager(this));
        mNewsListAdapter = new NewsListAdapter(this, null, "");
        inflate = getLayoutInflater().inflate(R.layout.head_view, (ViewGroup) rvSourceTypeDetail.getParent(), false);
        ImageView iv_head = (ImageView) inflate.findViewById(R.id.iv_head);
        TextView tv_head_type = (TextView) inflate.findViewById(R.id.tv_head_type);
        TextView tv_head_source = (TextView) inflate.findViewById(R.id.tv_head_source);
        // profile and source_name come from getIntentData, which runs in onActivityCreated before
        // initView, so they are set here.
        Picasso.with(this).load(profile).error(R.mipmap.icon).into(iv_head);
        tv_head_type.setText("");
        tv_head_source.setText(source_name);
        tvBar.setText(source_name);

        mNewsListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NewsList mNews = mNewsList.get(position);
                Intent intent = new Intent(SimilarNewsActivity.this, NewsDetailActivity.class);
                intent.putExtra(Constants.NEWS_DETAIL_ID, mNews);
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
        mNewsListAdapter.addHeaderView(inflate);
        mNewsListAdapter.setNewData(new ArrayList<>(mNewsList));

        rvSourceTypeDetail.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Show the bar title once the header has mostly scrolled out of view
                if (inflate.getHeight() / 5 * 4 + mNewsListAdapter.getHeaderLayout().getTop() >= 0) {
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
        // A missing SOURCE_ID becomes "0" rather than null.
        source_id = String.valueOf(intent.getLongExtra(Constants.SOURCE_ID, 0));
        source_name = intent.getStringExtra(Constants.SOURCE_NAME);
        query_by = intent.getStringExtra(Constants.SOURCETYPE_QUERY_BY);
    }

    @Override
    protected void initData() {
        // The refresh spinner is started by hand because calling onRefresh directly does not show
        // it.
        onRefresh();
        mSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void showProgress() {
    }

    @Override
    public void loadSuccess(ArrayList<NewsList> mNewsLists, int newCount, boolean isEndpage) {
        // At the last page the adapter stops asking for more and a "no more" footer is added;
        // refreshSuccess removes every footer again.
        if (isEndpage) {
            mNewsListAdapter.loadMoreEnd(true);
            View footer = getLayoutInflater().inflate(R.layout.footer_no_more, (ViewGroup) rvSourceTypeDetail.getParent(), false);
            mNewsListAdapter.addFooterView(footer);
        } else {
            if (mNewsLists != null && mNewsLists.size() > 0) {
                // New items go at the end of both the backing list and the adapter so item clicks
                // still find the same news by position.
                int position = mNewsList.size();
                mNewsList.addAll(position, mNewsLists);
                mNewsListAdapter.addData(position, mNewsLists);
            } else {
                mNewsListAdapter.loadMoreEnd(true);
                View footer = getLayoutInflater().inflate(R.layout.footer_no_more, (ViewGroup) rvSourceTypeDetail.getParent(), false);
                mNewsListAdapter.addFooterView(footer);
            }
        }

    }

    @Override
    public void refreshSuccess(ArrayList<NewsList> mNewsLists, int newCount) {
        if (mNewsLists != null && mNewsLists.size() != 0) {
            mNewsList.clear();
            // Clearing first drops the old data; the adapter then holds the new list object, while
            // mNewsList is a separate copy used for clicks and paging.
            mNewsListAdapter.setNewData(null);
            mNewsList.addAll(0, mNewsLists);
            mNewsListAdapter.setNewData(mNewsLists);
            // Example: newCount 5 gives "5 " plus new_tips_more; 1 and 2 use their own strings,
            // and 11 or more use new_tips_ten_more.
            if (newCount > 0) {
                String newcount;
                if (newCount == 1) {
                    newcount = getResources().getString(R.string.new_tips_one);
                } else if (newCount == 2) {
                    newcount = getResources().getString(R.string.new_tips_two);
                } else if (newCount >= 3 && newCount <= 10) {
                    newcount = newCount + " " + getResources().getString(R.string.new_tips_more);
                } else if (newCount >= 11) {
                    newcount = newCount + " " + getResources().getString(R.string.new_tips_ten_more);
                } else {
                    newcount = "";
                }
                ToastUtil.showShort(newcount);
            }
        }
        mNewsListAdapter.removeAllFooterView();
        mNewsListAdapter.loadMoreComplete();

    }

    @Override
    public void hideProgress() {
        mSwipeRefreshLayout.setRefreshing(false);
        mNewsListAdapter.loadMoreComplete();
    }

    @Override
    public void loadError(ArrayList<NewsList> mNewsLists, String error, boolean isEndpage) {
        if (isEndpage) {
            mNewsListAdapter.loadMoreEnd(true);
            View footer = getLayoutInflater().inflate(R.layout.footer_no_more, (ViewGroup) rvSourceTypeDetail.getParent(), false);
            mNewsListAdapter.addFooterView(footer);
        } else {
            if (mNewsLists != null && mNewsLists.size() > 0) {
                mNewsList.clear();
                mNewsList.addAll(0, mNewsLists);
                mNewsListAdapter.setNewData(new ArrayList<>(mNewsList));
            } else {
                mNewsListAdapter.loadMoreEnd(true);
                View footer = getLayoutInflater().inflate(R.layout.footer_no_more, (ViewGroup) rvSourceTypeDetail.getParent(), false);
                mNewsListAdapter.addFooterView(footer);
            }
        }
    }

    @Override
    public void refreshError(ArrayList<NewsList> mNewsLists, String error) {
        ToastUtil.showShort(error);
    }

    @Override
    public void onRefresh() {

        if (mNewsList.size() != 0) {
                // Both branches reset offsets to "0", so a refresh always fetches from the start.
                this.from_offset = this.to_offset = "0";
        } else {
            this.from_offset = this.to_offset = "0";
        }
        // The request runs after a 10 ms delay on the main handler, so it goes out after the
        // current UI pass.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSourceNewsPresenter.refreshNews(source_id, from_offset, to_offset, count, query_by);
            }
        },10);
    }

    @Override
    public void onLoadMoreRequested() {

        if (mNewsList.size() != 0) {
            // The next page starts at the display time of the last shown item, so paging relies on
            // the list being ordered by display time.
            long last_display_time = mNewsList.get(mNewsList.size() - 1).getDisplay_time();
            this.from_offset = String.valueOf(last_display_time);
            this.to_offset = "0";
        } else {
            this.from_offset = this.to_offset = "0";
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
        mSourceNewsPresenter.loadNews(source_id,from_offset, to_offset, count, query_by,mNewsList);
            }
        },10);

    }

}
