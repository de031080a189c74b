/*
 * Drives the news detail screen and the screens it opens against NewsServer, which is started
 * before each test and stopped after it. open builds NewsDetailActivity for one news id and keeps
 * its controller and first fragment in mDetail and mPage, which the tests and tearDown share.
 * bridge waits until the page's WebView has loaded the bundled detail page, then returns its
 * JavaScript interface, so tests can call what the page script would call. Tests cover comments,
 * favourites, sharing, the gallery, the day and night skin, and the source's news list.
 */
package app.framework.ui;

import static app.framework.ui.Helpers.idleFor;
import static app.framework.ui.Helpers.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.framework.config.Constants;
import app.framework.entity.data.NewsComment;
import app.framework.entity.data.NewsList;
import app.framework.server.NewsServer;
import app.framework.ui.activity.NewsDetailActivity;
import app.framework.ui.activity.NewsPhotoDetailActivity;
import app.framework.ui.activity.SimilarNewsActivity;
import app.framework.ui.activity.WebContentActivity;
import app.framework.ui.adapter.NewsCommentListAdapter;
import app.framework.ui.adapter.NewsListAdapter;
import app.framework.ui.fragment.NewsDetailFragment;
import app.framework.utils.CacheUtil;
import app.framework.utils.SharePreferUtil;
import app.framework.utils.SnappyDBUtil;
import app.framework.utils.Toolbox;

import com.sun.net.httpserver.HttpServer;
import com.torletix.news.R;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {
    /**
     * The title the server gives news 1001; several checks compare against it.
     */
    private static final String TITLE = "Leaders meet to agree on a new climate fund";
    /**
     * Set by open or directly by a test. tearDown closes it, so every test must open a detail
     * first.
     */
    private ActivityController<NewsDetailActivity> mDetail;
    private NewsDetailFragment mPage;
    private String mBase;

    @Before
    public void setUp() {
        // mBase is a format pattern; String.format fills its placeholder with a path such as
        // "img/a.png".
        mBase = Helpers.startServer();
    }

    @After
    public void tearDown() throws InterruptedException {
        mDetail.pause().stop().destroy();
        // Lets the requests of the closing page reach the server before it stops.
        int calls;
        // Repeats until the call count stays the same over a round in which both looper time and
        // real time advanced, so the server stops only once the closing page has stopped sending
        // requests.
        do {
            calls = NewsServer.calls().size();
            idleFor(100);
            Thread.sleep(100);
        } while (calls != NewsServer.calls().size());
        NewsServer.stop();
    }

    private void open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
        intent.putExtra(Constants.NEWS_DETAIL_ID, new NewsList(id));
        intent.putExtra(Constants.CHANNEL_ID, "1");
        mDetail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup();
        // 100 ms of looper time lets the pager create its first page; get(0) takes that fragment
        // as the detail page.
        idleFor(100);
        mPage = (NewsDetailFragment) mDetail.get().getSupportFragmentManager().getFragments().get(0);
    }

    private NewsDetailFragment.JsInteration bridge() {
        WebView web = mPage.getView().findViewById(R.id.detail_webview);
        // Waiting for the asset URL shows the fragment has set up the WebView before the
        // "sigmadetail" interface is read.
        waitFor(() -> "file:///android_asset/detail/index.html".equals(shadowOf(web).getLastLoadedUrl()));
        return (NewsDetailFragment.JsInteration) shadowOf(web).getJavascriptInterface("sigmadetail");
    }

    private NewsCommentListAdapter comments(int size) {
        RecyclerView list = mPage.getView().findViewById(R.id.rv_comment_list);
        NewsCommentListAdapter adapter = (NewsCommentListAdapter) list.getAdapter();
        // Waits until exactly size comments are held: news 1001 loads 2, and a posted comment
        // makes 3.
        waitFor(() -> adapter.getData().size() == size);
        return adapter;
    }

    @Test
    public void detailLoadsFromServerAndIsCached() {
        open("1001");
        NewsDetailFragment.JsInteration bridge = bridge();
        assertEquals(TITLE, bridge.getTitle());
        assertTrue(bridge.hasRelatedNotNull());
        assertTrue(bridge.getRelated().contains("Aid convoy reaches flooded villages"));
        // The cache is keyed by the MD5 of the id.
        assertEquals(TITLE, CacheUtil.getInstance().getNewsDetailCache(Toolbox.toMd5("1001")).getTitle());
    }

    @Test
    public void noAdShowsNoActionButton() {
        open("1001");
        bridge();
        assertFalse(mPage.getView().findViewById(R.id.ads_action).isShown());
    }

    @Test
    public void favoriteOnThenOffIsStored() {
        open("1001");
        mPage.getView().findViewById(R.id.btn_favorate).performClick();
        // Adding takes effect at once; removing asks for confirmation, and its left button
        // confirms.
        assertTrue(isFavorite("1001"));
        mPage.getView().findViewById(R.id.btn_favorate).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.left_btn_double_dialog).performClick();
        assertFalse(isFavorite("1001"));
    }

    @Test
    public void addedCommentShowsInTheList() {
        SharePreferUtil.putString("token", "tk-501");
        SharePreferUtil.putString("user_name", "Amira");
        open("1001");
        comments(2);
        mPage.getView().findViewById(R.id.fl_comment).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.custom_input_dialog_content)).setText("Fair enough");
        dialog.findViewById(R.id.left_btn_double_dialog).performClick();
        // The new comment is placed first and carries the stored user name.
        NewsComment added = comments(3).getData().get(0);
        assertEquals("Fair enough", added.getComment());
        assertEquals("Amira", added.getUser().getUsername());
    }

    @Test
    public void failedLikeIsRolledBack() {
        open("1001");
        NewsComment comment = comments(2).getData().get(0);
        RecyclerView list = mPage.getView().findViewById(R.id.rv_comment_list);
        // No account is stored, so the server refuses the like.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.iv_like).performClick();
        // The like shows at once and must be undone when the server refuses it.
        assertTrue(comment.isLiked());
        waitFor(() -> !comment.isLiked());
    }

    @Test
    public void doubleTappedReportStaysReported() {
        SharePreferUtil.putString("token", "tk-501");
        open("1001");
        NewsComment comment = comments(2).getData().get(0);
        RecyclerView list = mPage.getView().findViewById(R.id.rv_comment_list);
        View report = list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_report);
        report.performClick();
        // Two quick taps must still end in one reported state with the button hidden, not toggled
        // back.
        report.performClick();
        waitFor(() -> "report success".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(comment.isReported());
        assertFalse(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_report).isShown());
    }

    @Test
    public void toolBarTakesTheNightSkinWhenSwitchedAndWhenOpenedAtNight() {
        open("1001");
        mPage.getView().findViewById(R.id.btn_dayornight).performClick();
        assertEquals(mDetail.get().getColor(R.color.detail_bar_bg_night), barColor(mDetail.get()));
        // The first activity stays open. Switching the second page back to day must also recolour
        // the first, so both follow one shared setting.
        ActivityController<NewsDetailActivity> first = mDetail;
        open("1002");
        assertEquals(mDetail.get().getColor(R.color.detail_bar_bg_night), barColor(mDetail.get()));
        mPage.getView().findViewById(R.id.btn_dayornight).performClick();
        assertEquals(mDetail.get().getColor(R.color.detail_bar_bg), barColor(mDetail.get()));
        assertEquals(mDetail.get().getColor(R.color.detail_bar_bg), barColor(first.get()));
        // Closed here because tearDown only closes mDetail, which now holds the second activity.
        first.pause().stop().destroy();
    }

    /** The background colour of the tool bar on the detail's shown page. */
    private static int barColor(NewsDetailActivity detail) {
        idleFor(100);
        ViewPager pager = detail.findViewById(R.id.vp_detail);
        // instantiateItem on the current index returns the existing fragment, which is the page
        // actually shown.
        View page = ((androidx.fragment.app.Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
        return ((ColorDrawable) page.findViewById(R.id.tab_bar).getBackground()).getColor();
    }

    @Test
    public void galleryCountsPagesAndSavesTheShownImage() {
        open("1001");
        String[] images = {String.format(mBase, "img/a.png"), String.format(mBase, "img/b.png"), String.format(mBase, "img/c.png")};
        // The tapped index is passed as a string together with all image URLs; the gallery opens
        // on that index.
        bridge().onImgClick("1", images);
        Intent intent = shadowOf(mDetail.get()).getNextStartedActivity();
        NewsPhotoDetailActivity photo = Robolectric.buildActivity(NewsPhotoDetailActivity.class, intent).setup().get();
        TextView counter = photo.findViewById(R.id.photo_detail_title_page);
        assertEquals("3/2", counter.getText().toString());
        ((ViewPager) photo.findViewById(R.id.vp_photo)).setCurrentItem(0);
        assertEquals("3/3", counter.getText().toString());

        photo.findViewById(R.id.btn_download).performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(photo).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric only records the permission request, so the grant is delivered by calling
        // onRequestPermissionsResult directly.
        photo.onRequestPermissionsResult(0, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "News");
        // The image is saved under Pictures/News; the test waits for exactly one non-empty file.
        waitFor(() -> dir.list() != null && dir.list().length == 1);
        assertTrue(new File(dir, dir.list()[0]).length() > 0);
        assertEquals(photo.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryStillSavesAnImageThatTakesAWhileToLoad() throws Exception {
        // Granted up front so the download needs no permission round trip.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        byte[] png;
        // Real PNG bytes from NewsServer let the slow host serve a valid image.
        try (InputStream in = new URL(String.format(mBase, "img/a.png")).openStream()) {
            png = in.readAllBytes();
        }
        // An image host that answers only when the test lets it.
        CountDownLatch answer = new CountDownLatch(1);
        // Port 0 picks a free port, and the handler waits on the latch, so the image stays in
        // transit until countDown.
        HttpServer host = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        host.createContext("/", exchange -> {
            try {
                answer.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        host.start();
        try {
            open("1001");
            String image = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + host.getAddress().getPort() + "/slow.png";
            bridge().onImgClick("0", new String[]{image});
            Intent intent = shadowOf(mDetail.get()).getNextStartedActivity();
            NewsPhotoDetailActivity photo = Robolectric.buildActivity(NewsPhotoDetailActivity.class, intent).setup().get();
            photo.findViewById(R.id.btn_download).performClick();
            // Memory is collected while the image is still on its way.
            System.gc();
            answer.countDown();
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "News");
            waitFor(() -> dir.list() != null && dir.list().length == 1);
            assertEquals(photo.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());
        } finally {
            // Counting down again in finally releases a handler that is still waiting if the test
            // fails early, before the host stops.
            answer.countDown();
            host.stop(0);
        }
    }

    @Test
    public void pageShareButtonsShareWithoutTheShareDialog() {
        open("1001");
        // The article page's own WhatsApp and Twitter buttons; the stand-ins report cancel.
        for (int type : new int[]{0, 2}) {
            // Cleared each round so the assertion sees only this share's toast.
            ShadowToast.reset();
            bridge().shareOnPlatform(type);
            idleFor(100);
            assertEquals(mDetail.get().getString(R.string.cancel), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void shareByEmailAndSmsOpensTheComposersWithTheText() {
        open("1001");
        bridge();
        int[] targets = {R.id.share_email, R.id.share_sms};
        String[] schemes = {"mailto", "smsto"};
        for (int i = 0; i < targets.length; i++) {
            mPage.getView().findViewById(R.id.btn_share).performClick();
            ShadowDialog.getLatestDialog().findViewById(targets[i]).performClick();
            Intent composer = shadowOf(mDetail.get()).getNextStartedActivity();
            assertEquals(Intent.ACTION_SENDTO, composer.getAction());
            assertEquals(schemes[i], composer.getData().getScheme());
            // The shared text must start with the title followed by a newline.
            assertTrue(composer.getStringExtra(Intent.EXTRA_TEXT).startsWith(TITLE + "\n"));
        }
    }

    @Test
    public void sourceOpensItsNewsAndLoadMoreEnds() {
        open("1001");
        bridge().onSourceClick();
        Intent intent = shadowOf(mDetail.get()).getNextStartedActivity();
        ActivityController<SimilarNewsActivity> similar = Robolectric.buildActivity(SimilarNewsActivity.class, intent).setup();
        assertEquals("Global Wire", ((TextView) similar.get().findViewById(R.id.tv_head_source)).getText().toString());
        RecyclerView list = similar.get().findViewById(R.id.rv_source_type_detail);
        NewsListAdapter adapter = (NewsListAdapter) list.getAdapter();
        waitFor(() -> adapter.getData().size() == 3);
        TextView first = list.getLayoutManager().findViewByPosition(1).findViewById(R.id.tv_title);
        assertEquals(TITLE, first.getText().toString());
        assertEquals("1006", adapter.getData().get(2).getId());
        // Global Wire has no older news: load more ends with the "no more" footer.
        list.scrollToPosition(adapter.getItemCount() - 1);
        // Scrolling to the last item starts a load more. One footer and an unchanged count of 3
        // mark the end of the list.
        waitFor(() -> adapter.getFooterLayoutCount() == 1);
        assertEquals(3, adapter.getData().size());
        // The load-more request must carry the display_time of the last shown news.
        assertTrue(NewsServer.calls().toString().contains("display_time=" + adapter.getData().get(2).getDisplay_time()));
        similar.pause().stop().destroy();
    }

    @Test
    public void similarNewsPageAfterAFailedLoadMoreIsAddedOnce() {
        open("1001");
        bridge().onSourceClick();
        Intent intent = shadowOf(mDetail.get()).getNextStartedActivity();
        ActivityController<SimilarNewsActivity> similar = Robolectric.buildActivity(SimilarNewsActivity.class, intent).setup();
        RecyclerView list = similar.get().findViewById(R.id.rv_source_type_detail);
        NewsListAdapter adapter = (NewsListAdapter) list.getAdapter();
        waitFor(() -> adapter.getData().size() == 3);
        // With the server gone a load more fails and gives back the shown news.
        NewsServer.stop();
        List<NewsList> shown = adapter.getData();
        list.scrollToPosition(adapter.getItemCount() - 1);
        // Waits on identity: a failed load more replaces the adapter's list object while keeping
        // its 3 items.
        waitFor(() -> adapter.getData() != shown);
        assertEquals(3, adapter.getData().size());
        // The next older page, as the server gives it once it is back, comes in once.
        ArrayList<NewsList> older = new ArrayList<>();
        for (int i = 1; i <= 2; i++) {
            NewsList news = new NewsList("90" + i);
            news.title = "Older news " + i;
            // The older items are 60 and 120 units before the last shown display_time, so they
            // follow it in order.
            news.display_time = adapter.getData().get(2).getDisplay_time() - 60 * i;
            older.add(news);
        }
        // The page is delivered directly as a load result; 5 distinct ids show nothing was added
        // twice.
        similar.get().loadSuccess(older, older.size(), false);
        assertEquals(5, adapter.getData().size());
        assertEquals(5, adapter.getData().stream().map(NewsList::getId).distinct().count());
        similar.pause().stop().destroy();
    }

    @Test
    public void originalOpensTheWebPage() {
        open("1001");
        bridge().onCheckSource();
        Activity page = Robolectric.buildActivity(WebContentActivity.class, shadowOf(mDetail.get()).getNextStartedActivity()).setup().get();
        // The original page URL is the server base filled with "page/" and the id.
        assertEquals(String.format(mBase, "page/1001"), shadowOf((WebView) page.findViewById(R.id.web_content)).getLastLoadedUrl());
    }

    @Test
    public void dayNightInAListRebindsTheIndicatorOnce() {
        ArrayList<NewsList> list = new ArrayList<>();
        for (String id : new String[]{"1001", "1003", "1004"}) {
            list.add(new NewsList(id));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class);
        intent.putExtra(Constants.NEWS_LIST, list);
        intent.putExtra(Constants.NEWS_DETAIL_ID, list.get(0));
        intent.putExtra(Constants.NEWS_POSITION, 0);
        intent.putExtra(Constants.CHANNEL_ID, "1");
        mDetail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup();
        idleFor(100);
        ViewPager pager = mDetail.get().findViewById(R.id.vp_detail);
        // Reflection reads ViewPager's private listener list to count page-change listeners before
        // switching skins.
        List<?> listeners = org.robolectric.util.ReflectionHelpers.getField(pager, "mOnPageChangeListeners");
        int bound = listeners.size();
        // Night on, then off again: each posts a channel refresh that rebuilds the pages.
        for (int i = 0; i < 2; i++) {
            // Looked up again each round because every refresh rebuilds the pages.
            androidx.fragment.app.FragmentStatePagerAdapter pages = (androidx.fragment.app.FragmentStatePagerAdapter) pager.getAdapter();
            pages.getItem(pager.getCurrentItem()).getView().findViewById(R.id.btn_dayornight).performClick();
            idleFor(100);
        }
        // Still on the opened news (list index 0 is the last page), with one indicator binding.
        assertEquals(2, pager.getCurrentItem());
        // The same count as before shows that rebuilding the pages added no listener.
        assertEquals(bound, ((List<?>) org.robolectric.util.ReflectionHelpers.getField(pager, "mOnPageChangeListeners")).size());
    }

    private static boolean isFavorite(String id) {
        // Opens the news database before each check, since checkFavorite reads from the opened
        // database.
        SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_NEWS);
        return SnappyDBUtil.checkFavorite(id);
    }
}
