/*
 * Shows one news article, or a list of them as swipeable pages, with each page a
 * NewsDetailFragment built from the intent extras. initView reads the extras and flips the start
 * position, because the pages run in reverse list order. initData builds the fragments and the
 * pager, and for a list it also builds a line indicator bound to the pager. onPageSelected tracks
 * the current page, and onDestroy turns that page back into a list index to store the last read
 * item for the channel. A REFRESH_CHANNEL event rebuilds the pages, and closing a pushed article
 * while the app is not in the foreground starts MainActivity.
 */
package app.framework.ui.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.framework.config.Constants;
import app.framework.customview.SwipeBackLayout;
import app.framework.entity.MessageEvent;
import app.framework.entity.data.NewsList;
import app.framework.ui.adapter.NewsDetailStatePagerAdapter;
import app.framework.ui.fragment.BaseFragment;
import app.framework.ui.fragment.NewsDetailFragment;
import app.framework.utils.CLog;
import app.framework.utils.SharePreferUtil;

import com.torletix.news.R;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.DummyPagerTitleView;

import org.greenrobot.eventbus.EventBus;

public class NewsDetailActivity extends BaseActivity implements ViewPager.OnPageChangeListener{


    private ViewPager mVpDetail;
    private NewsDetailStatePagerAdapter newsDetailStatePagerAdapter;
    private MagicIndicator magicIndicator;
    private List<BaseFragment> fragmentList;
    /**
     * Passed to every fragment, and used in onDestroy as the key under which the last read item is
     * stored.
     */
    private String channel_id;
    private NewsList mNewsList;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_news_detail);
    }

    private ArrayList<NewsList> newsLists = new ArrayList<>();
    private boolean fromNotification;
    private boolean isNightMode = false;
    /**
     * Holds the list position from the intent until initView flips it; after that it is always a
     * page index, set by onPageSelected.
     */
    private int currentItemNum = 0;
    private int itemPosition = 0;
    private String umMsg;
    private boolean isPush=false;

    @Override
    protected void initView() {
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        swipeBackLayout.setEdgeSize(50);
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_RIGHT | SwipeBackLayout.EDGE_BOTTOM);
        mVpDetail = findViewById(R.id.vp_detail);
        magicIndicator = findViewById(R.id.magic_indicator);
        Intent intent = getIntent();
        // A missing list leaves this null, which sends initData down the single-article path using
        // the NEWS_DETAIL_ID extra.
        newsLists = (ArrayList<NewsList>) intent.getSerializableExtra(Constants.NEWS_LIST);
        mNewsList = (NewsList) intent.getSerializableExtra(Constants.NEWS_DETAIL_ID);
        channel_id = intent.getStringExtra(Constants.CHANNEL_ID);
        fromNotification = intent.getBooleanExtra(Constants.NOTIFICATION_NEWS, false);
        currentItemNum = intent.getIntExtra(Constants.NEWS_POSITION, 0);
        umMsg = intent.getStringExtra("open_umeng_msg");
        isPush = intent.getBooleanExtra("is_push_news", false);
        TextUtils.isEmpty(umMsg);
        // Pages are shown in reverse order of the list
        if (newsLists != null && newsLists.size() > 0) {
            // For example, a list of 5 with position 1 opens on page 5 - 1 - 1 = 3.
            currentItemNum = newsLists.size() - 1 - currentItemNum;
        }
    }

    @Override
    protected void initData() {
        fragmentList = new ArrayList<>();
        fragmentList.clear();
        if (newsLists != null && newsLists.size()>0) {
            for (int i = 0; i < newsLists.size(); i++) {
                // Page i shows list item size-1-i, so page 0 holds the last list item and the last
                // page holds the first.
                fragmentList.add(i, NewsDetailFragment.newInstance(newsLists.get(newsLists.size() - 1 - i), channel_id, fromNotification));
            }
            mVpDetail.setOnPageChangeListener(this);
            newsDetailStatePagerAdapter = new NewsDetailStatePagerAdapter(getSupportFragmentManager(), fragmentList);
            mVpDetail.setAdapter(newsDetailStatePagerAdapter);
            // On a refresh, currentItemNum is the page last selected, so the rebuilt pager reopens
            // on the same page.
            mVpDetail.setCurrentItem(currentItemNum);
            initMagicIndicator();
            magicIndicator.setVisibility(View.VISIBLE);
            CLog.i("YWQ","fragmentList.size()="+fragmentList.size());
        } else {
            // The single-article path sets no current item, so the pager stays on page 0, and the
            // indicator is hidden because there is nothing to swipe between.
            fragmentList.add(NewsDetailFragment.newInstance(mNewsList, channel_id, fromNotification));
            mVpDetail.setOnPageChangeListener(this);
            newsDetailStatePagerAdapter = new NewsDetailStatePagerAdapter(getSupportFragmentManager(), fragmentList);
            mVpDetail.setAdapter(newsDetailStatePagerAdapter);
            magicIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (newsLists != null && newsLists.size() > 0) {
            CLog.i("YWQ", "currentItemNum=" + (newsLists.size() - 1 - currentItemNum));
            // Undoes the flip from initView: with 5 items and page 3 on screen, the item at list
            // index 1 is stored as the channel's history.
            SharePreferUtil.setHistoryData(channel_id, newsLists.get(newsLists.size() - 1 - currentItemNum).getId());
            CLog.i("YWQ", "销毁" + (newsLists.size() - 1 - currentItemNum));
        }
        // Only pushed articles do this: if the app's process is not at foreground importance when
        // the page closes, the main screen is started.
        if (isPush) {
            if (isBackground(getApplication())) {
                startActivity(new Intent(NewsDetailActivity.this, MainActivity.class));
            }
        }
        // Posted on every destroy, whichever path was taken.
        EventBus.getDefault().post(new MessageEvent("CAN_CLICK"));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // This is a page index, not a list index; onDestroy converts it back.
        currentItemNum = position;
        CLog.i("YWQ", "onPageSelected=" + currentItemNum);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if (event.getType().equals(Constants.REFRESH_CHANNEL)) {
            initData();
        }
    }

    private void initMagicIndicator() {
        // The night mode preference is read each time the indicator is built, so a refresh picks
        // up a change.
        isNightMode = SharePreferUtil.getBoolean("sp_night_mode", false);
        if (isNightMode) {
            magicIndicator.setBackgroundColor(getResources().getColor(R.color.black01));
        }else {
            magicIndicator.setBackgroundColor(getResources().getColor(R.color.white_02));
        }
        CommonNavigator  commonNavigator = new CommonNavigator(this);
        // Adjust mode spreads the slots across the full width, one slot per fragment.
        commonNavigator.setAdjustMode(true);
        CommonNavigatorAdapter adapter= new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return fragmentList == null ? 0 : fragmentList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                // The title views are dummies, so the indicator draws only the moving line and no
                // text.
                return new DummyPagerTitleView(context);
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
                linePagerIndicator.setLineHeight(context.getResources().getDimension(R.dimen.indicator_line_height));
                linePagerIndicator.setColors(Color.parseColor("#079D77"));
                return linePagerIndicator;
            }
        };
        commonNavigator.setAdapter(adapter);
        magicIndicator.setNavigator(commonNavigator);
        // Moves the indicator to the start page before binding, so it does not begin at slot 0
        // while the pager shows another page.
        magicIndicator.onPageSelected(currentItemNum);
        // A channel refresh binds again, so the listener of the earlier binding is dropped first.
        mVpDetail.clearOnPageChangeListeners();
        ViewPagerHelper.bind(magicIndicator, mVpDetail);
    }

    /**
     * Returns true when the first process entry named after this package is not at foreground
     * importance, and returns false when no entry matches.
     */
    public static boolean isBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(context.getPackageName()))

                return !(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        }
        return false;
    }
}
