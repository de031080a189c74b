/*
 * Shows the news channels as pages of a ViewPager with a tab strip above them, and rebuilds both
 * from the stored channel list whenever a refresh event arrives. fillChannelList loads channels
 * from the channel database and keeps those marked as shown, in reverse stored order. It builds
 * one list fragment per kept channel and saves the selected channel's id in shared preferences
 * under CURRENT_CHANNEL, updating it on each page change. A floating button posts an event asking
 * the lists to scroll to the top, and scroll events posted back show or hide it.
 */
package app.framework.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.framework.config.Constants;
import app.framework.entity.ChannelTab;
import app.framework.entity.MessageEvent;
import app.framework.ui.activity.ChannelEditActivity;
import app.framework.ui.adapter.NewsAdapter;
import app.framework.utils.BarUtil;
import app.framework.utils.CLog;
import app.framework.utils.SharePreferUtil;
import app.framework.utils.SnappyDBUtil;

import com.torletix.news.R;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.greenrobot.eventbus.EventBus;

public class NewsFragment extends BaseFragment
{
    private MagicIndicator tabs;
    private ViewPager mVpContent;
    private ImageButton editChannel;
    private ImageView fab;
    private NewsAdapter newsAdapter;
    private CommonNavigator mCommonNavigator;
    private ArrayList<ChannelTab> channelList = new ArrayList<>();

    @Override
    protected View initView()
    {
        View view = View.inflate(getActivity(), R.layout.fragment_news, null);
        tabs = view.findViewById(R.id.tabs);
        mVpContent = view.findViewById(R.id.vp_content);
        // Keeps up to 12 pages alive on each side of the current one, so switching between nearby
        // channels keeps their fragments.
        mVpContent.setOffscreenPageLimit(12);
        editChannel = view.findViewById(R.id.btn_edit_channel);
        fab = view.findViewById(R.id.fab);
        fillChannelList(tabs, mVpContent);
        editChannel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ChannelEditActivity.startAction(getActivity());
            }
        });
        fab.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EventBus.getDefault().post(new MessageEvent(Constants.NEWS_LIST_TO_TOP));
                // Hidden right away; a later NEWS_LIST_LEAVE_TOP event shows it again.
                fab.setVisibility(View.GONE);
            }
        });
        return view;
    }

    @Override
    public void onMessageEvent(MessageEvent event)
    {
        // The base class handles the event first, then this fragment reacts by event type.
        super.onMessageEvent(event);
        if (event.getType().equals(Constants.REFRESH_CHANNEL))
        {
            fillChannelList(tabs, mVpContent);
        }
        else if (event.getType().equals(Constants.NEWS_LIST_LEAVE_TOP))
        {
            fab.setVisibility(View.VISIBLE);
        }
        else if (event.getType().equals(Constants.NEWS_LIST_BACK_TOP))
        {
            fab.setVisibility(View.GONE);
        }
    }

    private void fillChannelList(MagicIndicator indicator, ViewPager viewPager)
    {
        final ArrayList<String> channelNames = new ArrayList<>();
        final ArrayList<String> channelIds = new ArrayList<>();
        ArrayList<Fragment> fragments = new ArrayList<>();
        // The channel database has to be open before loadChannelList reads from it.
        SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_CHANNEL);
        channelList = SnappyDBUtil.loadChannelList();
        // Walks the stored list from its end. With stored [A shown, B hidden, C shown], the pages
        // become [C, A].
        for (int i = 0; i < channelList.size(); i++)
        {
            if (channelList.get(channelList.size() - 1 - i).isShow())
            {
                channelNames.add(channelList.get(channelList.size() - 1 - i).getName());
                channelIds.add(channelList.get(channelList.size() - 1 - i).getId());
                // The index passed is the loop counter, not the page position. In the example
                // above, C gets 0 and A gets 2.
                fragments.add(createListFragment(channelList.get(channelList.size() - 1 - i), i));
            }
        }
        // The first build creates the adapter; later refreshes give the same adapter the new
        // fragments and names.
        if (newsAdapter == null)
        {
            newsAdapter = new NewsAdapter(getChildFragmentManager(), fragments, channelNames);
        }
        else
        {
            newsAdapter.setFragments(getChildFragmentManager(), fragments, channelNames);
        }
        viewPager.setAdapter(newsAdapter);
        // A new navigator is built on every refresh. Its adapter captures this build's
        // channelNames.
        mCommonNavigator = new CommonNavigator(getActivity());
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter()
        {
            @Override
            public int getCount()
            {
                return channelNames.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index)
            {
                SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
                simplePagerTitleView.setText(channelNames.get(index));
                simplePagerTitleView.setNormalColor(getResources().getColor(R.color.white));
                simplePagerTitleView.setSelectedColor(Color.WHITE);
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                // Each title view loads the font from the assets folder again.
                Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/droidkufi_regular.ttf");
                simplePagerTitleView.setTypeface(typeface);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        viewPager.setCurrentItem(index);
                    }
                });

                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context)
            {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // The indicator line spans the whole width of the selected title.
                indicator.setMode(LinePagerIndicator.MODE_MATCH_EDGE);
                indicator.setColors(Color.WHITE);
                return indicator;
            }
        });
        indicator.setNavigator(mCommonNavigator);
        // A refresh drops the listeners of the earlier build, the indicator's and the channel one.
        viewPager.clearOnPageChangeListeners();
        // Must follow the clear above, or the clear would also remove this binding between the tab
        // strip and the pager.
        ViewPagerHelper.bind(indicator, viewPager);

        //初始时跳转到显示的最后一栏
        viewPager.setCurrentItem(channelNames.size() > 0 ? channelNames.size() - 1 : 0);
        String currentChannelId = channelIds.size() > 0 ? channelIds.get(channelIds.size() - 1) : "";
        CLog.e("DBC", "Current channel -> " + currentChannelId);
        SharePreferUtil.putString("CURRENT_CHANNEL", currentChannelId);
        // Each refresh adds this listener anew with its own id list; the old one was cleared above.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageSelected(int position)
            {
                // Guards against positions beyond this build's id list.
                if (position <= channelIds.size() - 1)
                {
                    SharePreferUtil.putString("CURRENT_CHANNEL", channelIds.get(position));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }

    @Override
    public void onVisible()
    {
        //状态栏背景色以及白色图标
        BarUtil.commonBarInit(this, R.color.main_green, R.color.white);
    }

    @Override
    public boolean immersionBarEnabled()
    {
        return false;
    }

    /**
     * Passes the channel's id, the given index and its query_by value to the list fragment as
     * arguments.
     */
    private NewsListFragment createListFragment(ChannelTab channelTab, int index)
    {
        NewsListFragment fragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(Constants.CHANNEL_ID, channelTab.getId());
        bundle.putInt(Constants.CHANNEL_POSITION, index);
        bundle.putString(Constants.SOURCETYPE_QUERY_BY, channelTab.getQuery_by());
        fragment.setArguments(bundle);
        return fragment;
    }
}
