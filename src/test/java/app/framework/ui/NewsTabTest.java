/*
 * Robolectric tests that drive the News tab end to end: a NewsFragment is hosted in a bare
 * AppCompatActivity, its channel pages load from a local NewsServer started through Helpers, and
 * channel lists and news are stored through SnappyDBUtil. Each test finds a channel's list page
 * with page(), waits on adapter data with waitFor or idleFor, and then acts through scrolls,
 * EventBus posts, synthetic touch events or the channel editor activity. setUp must seed the
 * channel store before the fragment is created, because the pager is built from those lists. mHost
 * and mNewsFragment are shared by every helper, and reopenOffline and the thumbnail test swap
 * mNewsFragment for a fresh instance.
 */
package app.framework.ui;

import static app.framework.ui.Helpers.idleFor;
import static app.framework.ui.Helpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.framework.config.Constants;
import app.framework.entity.ChannelTab;
import app.framework.entity.MessageEvent;
import app.framework.entity.data.NewsList;
import app.framework.server.NewsServer;
import app.framework.ui.activity.ChannelEditActivity;
import app.framework.ui.adapter.ChannelAdapter;
import app.framework.ui.adapter.NewsListAdapter;
import app.framework.ui.fragment.NewsFragment;
import app.framework.ui.fragment.NewsListFragment;
import app.framework.utils.AdsPreLoadManager;
import app.framework.utils.SnappyDBUtil;

import com.torletix.news.R;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The qualifier fixes the screen at 411dp by 891dp, so the set of laid-out rows is the same on
 * every run; findViewByPosition returns null for rows that are not laid out, which is why the
 * tests scroll before looking a row up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class NewsTabTest {
    /**
     * Hosts the fragment; its shadow records the intents that taps and the edit button start.
     */
    private AppCompatActivity mHost;
    /**
     * Always the current News tab; page() searches this instance's child fragments, so replacing
     * it moves every later lookup to the new tab.
     */
    private NewsFragment mNewsFragment;

    @Before
    public void setUp() {
        // The server is started before the fragment exists so that the first page load reaches it.
        Helpers.startServer();
        ChannelTab tab = new ChannelTab();
        SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_CHANNEL);
        // The channel database is opened on the line above before the save, and the default fixed,
        // country and normal lists are written before the pager reads them.
        SnappyDBUtil.saveChannelList(tab.getDefaultFixedList(), tab.getDefaultCountryList(), tab.getDefaultNormalList());
        mHost = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        mNewsFragment = new NewsFragment();
        // commitNow runs the transaction at once, so the fragment's view and its pages exist when
        // the test body starts.
        mHost.getSupportFragmentManager().beginTransaction().add(android.R.id.content, mNewsFragment).commitNow();
    }

    @After
    public void tearDown() {
        NewsServer.stop();
    }

    @Test
    public void channelPageRefreshesFromServer() {
        RecyclerView list = page("1");
        NewsListAdapter adapter = (NewsListAdapter) list.getAdapter();
        // The server's first page for channel 1 holds eight news.
        waitFor(() -> adapter.getData().size() == 8);
        assertEquals("Leaders meet to agree on a new climate fund", adapter.getData().get(0).getTitle());
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Leaders meet to agree on a new climate fund", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        // Row dividers must use the bg_item_line colour from resources.
        assertEquals(mHost.getColor(R.color.bg_item_line),
                ((android.graphics.drawable.ColorDrawable) row.findViewById(R.id.item_line).getBackground()).getColor());

        // With the server gone a refresh keeps the items and shows the error tip.
        NewsServer.stop();
        // The tips view sits in the layout two levels above the RecyclerView, not inside the list.
        TextView tips = ((View) list.getParent().getParent()).findViewById(R.id.tips);
        // The refresh key is REFRESH_NEWSLIST with the channel id appended, here addressing
        // channel 1.
        EventBus.getDefault().post(new MessageEvent(Constants.REFRESH_NEWSLIST + "1"));
        waitFor(() -> mHost.getString(R.string.newslist_error).equals(tips.getText().toString()));
        assertEquals(8, adapter.getData().size());
    }

    @Test
    public void loadMoreAppendsOlderItemsUntilNoMore() {
        RecyclerView list = page("1");
        NewsListAdapter adapter = (NewsListAdapter) list.getAdapter();
        waitFor(() -> adapter.getData().size() == 8);
        // Display time of the eighth and last loaded item; every item added by load more must be
        // older than this.
        long oldest = adapter.getData().get(7).getDisplay_time();
        // Showing the last row triggers load more, which brings four more items: 8 + 4 = 12.
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitFor(() -> adapter.getData().size() == 12);
        for (NewsList news : adapter.getData().subList(8, 12)) {
            assertTrue(news.getDisplay_time() < oldest);
        }
        list.scrollToPosition(adapter.getItemCount() - 1);
        // A second load more brings nothing, and the adapter adds one footer instead of data.
        waitFor(() -> adapter.getFooterLayoutCount() == 1);
        assertEquals(12, adapter.getData().size());
        list.scrollToPosition(adapter.getItemCount() - 1);
        idleFor(100);
        View footerRow = list.getChildAt(list.getChildCount() - 1);
        // The footer row is the last attached child, and its first child is the text view showing
        // the no-more message.
        TextView footer = (TextView) ((android.view.ViewGroup) footerRow).getChildAt(0);
        assertEquals(mHost.getString(R.string.newslist_no_more), footer.getText().toString());
    }

    /** Opens the News tab again while the server is down; returns channel 1's list, showing what is stored. */
    private RecyclerView reopenOffline() {
        // Stopping the server first makes the new tab's refresh fail, so it can only show stored
        // news.
        NewsServer.stop();
        mNewsFragment = new NewsFragment();
        mHost.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mNewsFragment).commitNow();
        RecyclerView list = page("1");
        TextView tips = ((View) list.getParent().getParent()).findViewById(R.id.tips);
        // The error tip marks the failed refresh; by then the page has shown whatever the store
        // held.
        waitFor(() -> mHost.getString(R.string.newslist_error).equals(tips.getText().toString()));
        return list;
    }

    /** Taps the row at position as a finger would; returns the news that the tap opened. */
    private NewsList openedByTapAt(RecyclerView list, int position) {
        // The row must be laid out before its bounds can be read, hence the scroll and idle first.
        list.scrollToPosition(position);
        idleFor(100);
        View row = list.getLayoutManager().findViewByPosition(position);
        long t = android.os.SystemClock.uptimeMillis();
        // Vertical centre of the row in list coordinates; the x of 10 pixels lands near the left
        // edge inside the row.
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
        // A DOWN and an UP at the same point 50 ms apart reach the list as one tap.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 10, y, 0));
        // getNextStartedActivity returns the intent the tap started, and the news travels in it as
        // a serializable extra under NEWS_DETAIL_ID.
        return (NewsList) shadowOf(mHost).getNextStartedActivity().getSerializableExtra(Constants.NEWS_DETAIL_ID);
    }

    @Test
    public void loadMoreAfterACacheStartAddsEachItemOnce() {
        NewsListAdapter first = (NewsListAdapter) page("1").getAdapter();
        // Loads page one once so that eight news are stored for the offline start.
        waitFor(() -> first.getData().size() == 8);
        // A News tab opened while the server is down shows the cached page and keeps it.
        RecyclerView list = reopenOffline();
        NewsListAdapter adapter = (NewsListAdapter) list.getAdapter();
        assertEquals(8, adapter.getData().size());

        // The server is back before the scroll, so this load more succeeds from the cached start.
        Helpers.startServer();
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitFor(() -> adapter.getData().size() >= 12);
        // The extra idle lets any second delivery arrive; the two asserts then require exactly 12
        // items with 12 distinct ids, so no news is added twice.
        idleFor(100);
        assertEquals(12, adapter.getData().size());
        assertEquals(12, adapter.getData().stream().map(NewsList::getId).distinct().count());
    }

    @Test
    public void tapBelowTheListAdOpensThatNews() {
        // With a test ad set, the first load shows eight news plus one ad row: 9 items.
        com.facebook.ads.NativeAd.setTestAd("Ad Co", "An ad", "Open");
        RecyclerView list = page("1");
        NewsListAdapter adapter = (NewsListAdapter) list.getAdapter();
        waitFor(() -> adapter.getData().size() == 9);
        // Clearing the ad keeps the next load more at four news: 9 + 4 = 13.
        com.facebook.ads.NativeAd.setTestAd(null, null, null);
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitFor(() -> adapter.getData().size() == 13);
        // The tapped position is used directly as the index into getData, so the row at position 9
        // must open the news stored at index 9.
        assertEquals(adapter.getData().get(9).getId(), openedByTapAt(list, 9).getId());
    }

    @Test
    public void tapAfterAFailedLoadMoreOpensThatNews() {
        NewsListAdapter first = (NewsListAdapter) page("1").getAdapter();
        waitFor(() -> first.getData().size() == 8);
        // page("1") finds the same list again; this load more stores the older four, so twelve
        // news are stored in all.
        page("1").scrollToPosition(first.getItemCount() - 1);
        waitFor(() -> first.getData().size() == 12);
        // Opened again with the server down: the eight newest stored news, and an ad below them.
        RecyclerView list = reopenOffline();
        NewsListAdapter adapter = (NewsListAdapter) list.getAdapter();
        com.facebook.ads.NativeAd.setTestAd("Ad Co", "An ad", "Open");
        // The preload request, made while a test ad is set, adds one ad row to the eight cached
        // news: 8 + 1 = 9.
        AdsPreLoadManager.requestFaceBookListPageAds();
        waitFor(() -> adapter.getData().size() == 9);
        // Load more fails and the rows become the stored news; then another ad comes in.
        list.scrollToPosition(adapter.getItemCount() - 1);
        // Twelve rows after the failed load more, as the stored news replace the rows shown.
        waitFor(() -> adapter.getData().size() == 12);
        AdsPreLoadManager.requestFaceBookListPageAds();
        // A second preload adds one more ad: 12 + 1 = 13.
        waitFor(() -> adapter.getData().size() == 13);
        com.facebook.ads.NativeAd.setTestAd(null, null, null);
        // Row 10 lies after the rows that changed, so the tap must still map to the news now at
        // index 10.
        assertEquals(adapter.getData().get(10).getId(), openedByTapAt(list, 10).getId());
    }

    @Test
    public void channelEditorHideAndShowReachTheNewsTab() {
        ViewPager pager = mNewsFragment.getView().findViewById(R.id.vp_content);
        // The default channels give seven pages before any edit.
        assertEquals(7, pager.getAdapter().getCount());
        mNewsFragment.getView().findViewById(R.id.btn_edit_channel).performClick();
        // The edit button starts the editor through the host; that intent is replayed to build the
        // editor activity.
        Intent intent = shadowOf(mHost).getNextStartedActivity();
        ActivityController<ChannelEditActivity> editor = Robolectric.buildActivity(ChannelEditActivity.class, intent).setup();
        RecyclerView channels = editor.get().findViewById(R.id.rv_channel);
        idleFor(100);
        // Rows: the eight country channels (hidden), then the normal ones: World first.
        channels.getLayoutManager().findViewByPosition(0).findViewById(R.id.cb_channel).performClick();
        channels.scrollToPosition(8);
        idleFor(100);
        channels.getLayoutManager().findViewByPosition(8).findViewById(R.id.cb_channel).performClick();
        // The pager is checked only after the editor has gone through pause, stop and destroy.
        editor.pause().stop().destroy();
        idleFor(100);
        // The count stays seven because one channel was shown and World was hidden; the loop
        // requires World to be absent and Egypt present.
        assertEquals(7, pager.getAdapter().getCount());
        boolean egypt = false;
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            String title = pager.getAdapter().getPageTitle(i).toString();
            assertFalse(title.equals("World"));
            egypt |= title.equals("Egypt");
        }
        assertTrue(egypt);
    }

    @Test
    public void channelEditorDragsWithinAGroupOnly() {
        mNewsFragment.getView().findViewById(R.id.btn_edit_channel).performClick();
        Intent intent = shadowOf(mHost).getNextStartedActivity();
        ActivityController<ChannelEditActivity> editor = Robolectric.buildActivity(ChannelEditActivity.class, intent).setup();
        RecyclerView channels = editor.get().findViewById(R.id.rv_channel);
        ChannelAdapter adapter = (ChannelAdapter) channels.getAdapter();
        // Row 9 is scrolled into view so that rows 8 and 9 are both laid out for the drags.
        channels.scrollToPosition(9);
        idleFor(100);
        // Rows 0-7 are the country channels, 8 on the normal ones: World cannot go among the countries.
        String world = adapter.getItem(8).getName();
        // World, the first normal channel, is dragged one row up toward the last country channel
        // and must stay at row 8.
        drag(channels, 8, -1);
        assertEquals(world, adapter.getItem(8).getName());
        String next = adapter.getItem(9).getName();
        // The row below World can move up within the normal group, so it takes row 8.
        drag(channels, 9, -1);
        assertEquals(next, adapter.getItem(8).getName());
        // The database is opened again before reading, and the saved normal list must start with
        // the moved channel, so the new order was persisted.
        SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_CHANNEL);
        assertEquals(next, SnappyDBUtil.loadNormalChannelList().get(0).getName());
        editor.pause().stop().destroy();
    }

    @Test
    public void channelEditsRebuildThePagesAndDropTheOldPageListeners() {
        ViewPager pager = mNewsFragment.getView().findViewById(R.id.vp_content);
        // Listener count before any edit; after two rebuilds it must be unchanged, so each rebuild
        // has removed the old pages' listeners.
        int listeners = pageListeners(pager);
        mNewsFragment.getView().findViewById(R.id.btn_edit_channel).performClick();
        Intent intent = shadowOf(mHost).getNextStartedActivity();
        ActivityController<ChannelEditActivity> editor = Robolectric.buildActivity(ChannelEditActivity.class, intent).setup();
        RecyclerView channels = editor.get().findViewById(R.id.rv_channel);
        idleFor(100);
        // Hides World (row 8, after the eight country channels); a second save rebuilds again.
        channels.scrollToPosition(8);
        idleFor(100);
        View world = channels.getLayoutManager().findViewByPosition(8);
        // Channel rows use the same divider colour as news rows.
        assertEquals(mHost.getColor(R.color.bg_item_line),
                ((android.graphics.drawable.ColorDrawable) world.findViewById(R.id.item_line).getBackground()).getColor());
        world.findViewById(R.id.cb_channel).performClick();
        editor.pause().stop().destroy();
        idleFor(100);
        // A second channel refresh rebuilds the pages once more.
        EventBus.getDefault().post(new MessageEvent(Constants.REFRESH_CHANNEL));
        idleFor(100);
        assertEquals(listeners, pageListeners(pager));
        androidx.fragment.app.FragmentPagerAdapter adapter = (androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter();
        // Seven pages minus the hidden World leave six.
        assertEquals(6, adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            pager.setCurrentItem(i, false);
            idleFor(100);
            // FragmentPagerAdapter tags its fragments "android:switcher:" followed by the
            // container id and the position, so this finds the fragment the pager shows at i.
            Fragment shown = mNewsFragment.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.vp_content + ":" + i);
            // The shown fragment must be the adapter's own item, with its view attached to this
            // pager.
            assertTrue(shown == adapter.getItem(i) && shown.getView() != null && shown.getView().getParent() == pager);
            String channelId = shown.getArguments().getString(Constants.CHANNEL_ID);
            // No rebuilt page may belong to channel "2".
            assertFalse("2".equals(channelId));
            // Selecting a page stores its channel id under CURRENT_CHANNEL.
            assertEquals(channelId, app.framework.utils.SharePreferUtil.getString("CURRENT_CHANNEL", ""));
        }
    }

    @Test
    public void imageRowsShowTheThumbnailsTheyHave() {
        // Syria's channel has no news on the server, so its page keeps what the store holds.
        String base = Helpers.startServer();
        ChannelTab tab = new ChannelTab();
        SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_CHANNEL);
        SnappyDBUtil.saveChannelList(tab.getDefaultFixedList(), tab.getInitCountryList("SY"), tab.getDefaultNormalList());
        NewsList three = new NewsList("9001");
        three.title = "Two pictures of the old city";
        three.item_type = 2;
        three.display_time = 2000;
        // An item_type 2 news carrying two thumbnails, so its third image view should stay empty.
        three.thumbnails = new java.util.ArrayList<>(java.util.Arrays.asList(String.format(base, "img/a.png"), String.format(base, "img/b.png")));
        NewsList one = new NewsList("9002");
        one.title = "A market reopens";
        one.item_type = 1;
        one.display_time = 1000;
        one.thumbnails = new java.util.ArrayList<>(java.util.Arrays.asList(String.format(base, "img/c.png")));
        SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_NEWS);
        // Both news are saved for channel "102" with the other two list arguments null.
        SnappyDBUtil.saveNewsList(new java.util.ArrayList<>(java.util.Arrays.asList(three, one)), null, null, "102");
        mNewsFragment = new NewsFragment();
        mHost.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, mNewsFragment).commitNow();
        RecyclerView list = page("102");
        NewsListAdapter adapter = (NewsListAdapter) list.getAdapter();
        // Waits for both rows to be laid out as well as loaded, since the row views are read next.
        waitFor(() -> adapter.getData().size() == 2 && list.getLayoutManager().findViewByPosition(1) != null);
        View row = list.getLayoutManager().findViewByPosition(0);
        waitFor(() -> isPicture(row, R.id.image1) && isPicture(row, R.id.image2));
        assertFalse(isPicture(row, R.id.image3));
        View single = list.getLayoutManager().findViewByPosition(1);
        waitFor(() -> isPicture(single, R.id.iv_pic));

        // A refresh that brings the same row a news with no thumbnail shows no picture there.
        NewsList none = new NewsList("9003");
        none.title = "No picture today";
        none.item_type = 1;
        // The replacement news has no thumbnails, and row 1's view previously showed a picture, so
        // the bind must clear it.
        adapter.setNewData(new java.util.ArrayList<>(java.util.Arrays.asList(three, none)));
        idleFor(100);
        assertFalse(isPicture(list.getLayoutManager().findViewByPosition(1), R.id.iv_pic));
    }

    private static boolean isPicture(View row, int id) {
        android.graphics.drawable.Drawable drawable = ((android.widget.ImageView) row.findViewById(id)).getDrawable();
        // A null drawable counts as no picture; otherwise the drawable's class must be
        // PicassoDrawable, the type Picasso sets when it loads an image.
        return drawable != null && drawable.getClass().getSimpleName().equals("PicassoDrawable");
    }

    private static int pageListeners(ViewPager pager) {
        // Reads the ViewPager's private listener list by reflection and returns its size.
        return ((java.util.List<?>) org.robolectric.util.ReflectionHelpers.getField(pager, "mOnPageChangeListeners")).size();
    }

    /** Drags a row by its handle over rows rows (negative: up) and lets go. */
    private static void drag(RecyclerView list, int position, int rows) {
        View row = list.getLayoutManager().findViewByPosition(position);
        View handle = row.findViewById(R.id.iv_drag);
        // Horizontal centre of the drag handle.
        float x = handle.getLeft() + handle.getWidth() / 2f;
        // Vertical centre of the handle, offset by the row's top within the list.
        float y = row.getTop() + handle.getTop() + handle.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Thirteen moves 20 ms apart step a tenth of a row height each, ending 1.3 rows away; for
        // rows = -1 and a height of 100 px the last move is 130 px above the start.
        for (int i = 1; i <= 13; i++) {
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE,
                    x, y + rows * row.getHeight() * i / 10f, 0));
            idleFor(20);
        }
        // Lets go at the same 1.3 row offset, 300 ms after the press.
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP,
                x, y + rows * row.getHeight() * 1.3f, 0));
        // The long idle lets the drop and any reorder finish before the caller reads the adapter.
        idleFor(500);
    }

    private RecyclerView page(String channelId) {
        // Idling first lets pending fragment transactions and loads settle before the search.
        idleFor(100);
        for (Fragment fragment : mNewsFragment.getChildFragmentManager().getFragments()) {
            if (fragment instanceof NewsListFragment
                    && channelId.equals(fragment.getArguments().getString(Constants.CHANNEL_ID))) {
                View view = fragment.getView();
                return view.findViewById(R.id.recycle_view);
            }
        }
        // Failing with the channel id names the missing page in the test report.
        throw new AssertionError("no page for channel " + channelId);
    }
}
