/*
 * Covers the source list and the subscription flow: subscribing and unsubscribing sources, offline
 * downloads, paging a source's news and the row dividers. setUp starts the test news server and
 * waits for SourceTypeActivity's first type to show its two sources, and each test uses that list
 * as mSources. Tests stop the server part-way through to force the offline and failure paths, and
 * tearDown stops it again. The row helper idles before each lookup so the RecyclerView has been
 * laid out, and tap sends real touch events so the adapter's item-click handling runs instead of a
 * view's click.
 */
package app.framework.ui;

import static app.framework.ui.Helpers.idle;
import static app.framework.ui.Helpers.idleFor;
import static app.framework.ui.Helpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.framework.entity.data.NewsList;
import app.framework.server.NewsServer;
import app.framework.ui.activity.SourceTypeActivity;
import app.framework.ui.activity.SourceTypeDetailActivity;
import app.framework.ui.adapter.SubscribeAdapter;
import app.framework.ui.fragment.SubscribeFragment;
import app.framework.utils.DataOffLineUtil;
import app.framework.utils.SnappyDBUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torletix.news.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SubscribeTest {
    /**
     * Built fresh in setUp for every test, and holds the source list that most tests start from.
     */
    private SourceTypeActivity mTypes;
    private RecyclerView mSources;

    @Before
    public void setUp() {
        // This class starts and stops the server itself instead of inheriting it, so setUp and
        // tearDown must stay paired.
        Helpers.startServer();
        mTypes = Robolectric.buildActivity(SourceTypeActivity.class).setup().get();
        // First type "Newspapers": Daily Courier, Morning Herald
        waitFor(() -> mTypes.findViewById(R.id.rv_source) != null
                && ((RecyclerView) mTypes.findViewById(R.id.rv_source)).getAdapter().getItemCount() == 2);
        mSources = mTypes.findViewById(R.id.rv_source);
    }

    @After
    public void tearDown() {
        NewsServer.stop();
    }

    @Test
    public void subscribeShowsTheSourceInItsSectionAndUnsubscribeRemovesIt() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SubscribeFragment()).commitNow();
        RecyclerView subscribed = host.findViewById(R.id.rv_subscibe);
        SubscribeAdapter adapter = (SubscribeAdapter) subscribed.getAdapter();
        // The subscribed list starts empty, with the empty-state text showing.
        assertEquals(0, adapter.getData().size());

        row(mSources, 0).findViewById(R.id.cb_source).performClick();
        idle();
        // One subscription adds two adapter items: a section head for the type, and the source row
        // under it.
        assertEquals(2, adapter.getData().size());
        assertEquals("Newspapers", ((TextView) row(subscribed, 0).findViewById(R.id.tv_section_head)).getText().toString());
        assertEquals("Daily Courier", ((TextView) row(subscribed, 1).findViewById(R.id.tv_title_source)).getText().toString());
        assertEquals(View.GONE, host.findViewById(R.id.ll_copywriting).getVisibility());

        CheckBox box = row(mSources, 0).findViewById(R.id.cb_source);
        box.performClick();
        idle();
        // Clicking the checkbox of a subscribed source does not uncheck it straight away; it opens
        // a confirmation dialog first.
        assertTrue(box.isChecked());
        // The left button confirms, which removes both items and shows the empty-state text again.
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn_double_dialog).performClick();
        idle();
        assertEquals(0, adapter.getData().size());
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_copywriting).getVisibility());
    }

    @Test
    public void offlineDownloadIsShownWithTheServerStopped() {
        row(mSources, 0).findViewById(R.id.img_offline).performClick();
        // Waits until the offline store holds 4 news for this source before the server is stopped.
        waitFor(() -> DataOffLineUtil.getOffLineNewsListCount("1", "201") == 4);
        NewsServer.stop();

        tap(mSources, row(mSources, 0));
        Intent intent = shadowOf(mTypes).getNextStartedActivity();
        assertEquals(SourceTypeDetailActivity.class.getName(), intent.getComponent().getClassName());
        SourceTypeDetailActivity detail = Robolectric.buildActivity(SourceTypeDetailActivity.class, intent).setup().get();
        RecyclerView news = detail.findViewById(R.id.rv_source_type_detail);
        BaseQuickAdapter adapter = (BaseQuickAdapter) news.getAdapter();
        // Gives the detail list time to load from the offline store, since the server is no longer
        // running.
        idleFor(100);
        List<NewsList> data = adapter.getData();
        // Daily Courier's four news, newest first
        assertEquals(4, data.size());
        assertEquals("Cairo opens a new metro line", data.get(0).getTitle());
        assertEquals("Central bank keeps interest rates unchanged", data.get(3).getTitle());
    }

    /** On a smaller phone the list's end is below the screen until scrolled to. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void sourceNewsPageAfterAFailedLoadMoreIsAddedOnce() {
        tap(mSources, row(mSources, 0));
        SourceTypeDetailActivity detail = Robolectric.buildActivity(SourceTypeDetailActivity.class,
                shadowOf(mTypes).getNextStartedActivity()).setup().get();
        RecyclerView news = detail.findViewById(R.id.rv_source_type_detail);
        BaseQuickAdapter<NewsList, ?> adapter = (BaseQuickAdapter<NewsList, ?>) news.getAdapter();
        waitFor(() -> adapter.getData().size() == 4);
        // With the server gone a load more fails and gives back the shown news.
        NewsServer.stop();
        List<NewsList> shown = adapter.getData();
        news.scrollToPosition(adapter.getItemCount() - 1);
        // A failed load more replaces the adapter's list with a new list holding the same news, so
        // the test waits on a change of list identity and then checks that the count is still 4.
        waitFor(() -> adapter.getData() != shown);
        assertEquals(4, adapter.getData().size());
        // The next older page, as the server gives it once it is back, comes in once.
        ArrayList<NewsList> older = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            NewsList item = new NewsList("90" + i);
            item.title = "Older news " + i;
            // Each older item is 60 s times its index earlier than the last shown news, so they
            // sort after it.
            item.display_time = adapter.getData().get(3).getDisplay_time() - 60 * i;
            older.add(item);
        }
        detail.loadSuccess(older, older.size(), false);
        assertEquals(6, adapter.getData().size());
        // Six distinct ids mean the two added items were neither dropped nor added twice.
        assertEquals(6, adapter.getData().stream().map(NewsList::getId).distinct().count());
    }

    @Test
    public void refreshAfterCachedTypesChecksTheNewFirstType() {
        SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_CONTROL);
        // Stores a refresh time of 0 under the key for type list 0, so the cached types count as
        // stale and the screen refreshes after showing them.
        SnappyDBUtil.saveLongValue(SnappyDBUtil.SORT_SOURCE_TYPE_REFRESH_TIME + ":0", 0);
        SourceTypeActivity types = Robolectric.buildActivity(SourceTypeActivity.class).setup().get();
        waitFor(() -> types.findViewById(R.id.rl_loading).getVisibility() == View.GONE);
        RadioGroup group = types.findViewById(R.id.rg_source_type);
        assertTrue(((RadioButton) group.getChildAt(0)).isChecked());
        // After the refresh the first radio button is checked, and its id is 0.
        assertEquals(0, group.getCheckedRadioButtonId());
    }

    @Test
    public void sourceAndSubscribedRowsTakeTheDividerColour() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SubscribeFragment()).commitNow();
        row(mSources, 0).findViewById(R.id.cb_source).performClick();
        RecyclerView subscribed = host.findViewById(R.id.rv_subscibe);
        int line = host.getColor(R.color.bg_item_line);
        // The same divider colour must apply to a row in the source list and to the source row at
        // position 1 of the subscribed list.
        assertEquals(line, ((ColorDrawable) row(mSources, 0).findViewById(R.id.item_line).getBackground()).getColor());
        assertEquals(line, ((ColorDrawable) row(subscribed, 1).findViewById(R.id.item_line).getBackground()).getColor());
    }

    /**
     * Idles first so that pending layout runs; a position that is not laid out returns null.
     */
    private static View row(RecyclerView list, int position) {
        idle();
        return list.getLayoutManager().findViewByPosition(position);
    }

    private static void tap(RecyclerView list, View row) {
        // A down and an up event 50 ms apart, 10 px inside the row's left edge at half its height,
        // make the list's touch handling see a tap on that row.
        long t = SystemClock.uptimeMillis();
        float x = row.getLeft() + 10;
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }
}
