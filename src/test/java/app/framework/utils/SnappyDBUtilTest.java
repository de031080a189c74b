/*
 * Exercises SnappyDBUtil's static store calls under Robolectric: news paging and cleanup by
 * display_time, re-saving news, channel ordering, source subscriptions, favorites and cleanDB.
 * Each call is preceded by openNormalDB for the store it touches (DBN_NEWS, DBN_CHANNEL,
 * DBN_SOURCE or DBN_CONTROL). The helpers turn loaded lists into comma-joined id strings, with "+"
 * or "-" for the show and subscribe flags, so one assertEquals checks both order and flags. All
 * times are epoch seconds counted back from mNow.
 */
package app.framework.utils;

import static app.framework.utils.SnappyDBUtil.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.framework.entity.ChannelTab;
import app.framework.entity.data.NewsList;
import app.framework.entity.data.Source;
import app.framework.entity.data.Subscribe;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The store's rules as the screens use them: each call opens its store first, as they do.
 */
@RunWith(RobolectricTestRunner.class)
public class SnappyDBUtilTest {
    /**
     * Channel that news, favorites and the refresh time are stored under; "8" is used elsewhere as
     * a channel with nothing saved.
     */
    private static final String CH = "7";
    /**
     * Epoch seconds, the unit of display_time, so offsets below are in seconds and 86400 is one
     * day.
     */
    private final long mNow = System.currentTimeMillis() / 1000;

    @SafeVarargs
    private static <T> ArrayList<T> list(T... items) {
        // Copies into a growable ArrayList, the type the store's save calls take here;
        // Arrays.asList alone is fixed-size.
        return new ArrayList<>(Arrays.asList(items));
    }

    private static NewsList news(String id, long displayTime) {
        NewsList news = new NewsList(id);
        news.display_time = displayTime;
        return news;
    }

    private static ChannelTab tab(String id, boolean show) {
        return new ChannelTab(id, id, "", show);
    }

    /**
     * An empty list gives "", which is what the empty-result assertions compare against.
     */
    private static String ids(List<? extends NewsList> items) {
        return items.stream().map(NewsList::getId).collect(Collectors.joining(","));
    }

    private static String shown(List<ChannelTab> tabs) {
        // For example, "f1+,c1-" is f1 shown and c1 hidden.
        return tabs.stream().map(t -> t.getId() + (t.isShow() ? "+" : "-")).collect(Collectors.joining(","));
    }

    private static String subscribed(List<Source> sources) {
        return sources.stream().map(s -> s.getId() + (s.isSubscribe() ? "+" : "-")).collect(Collectors.joining(","));
    }

    /**
     * The two leading arguments are null both here and in loadNews and loadMore, so saving and
     * loading address the same list.
     */
    private static void saveNews(NewsList... items) {
        openNormalDB(DBN_NEWS);
        saveNewsList(list(items), null, null, CH);
    }

    private static String loadNews(int number) {
        openNormalDB(DBN_NEWS);
        return ids(loadNewsList(null, null, CH, number));
    }

    private static String loadMore(long lastShown, int number) {
        openNormalDB(DBN_NEWS);
        // lastShown is passed as a decimal string, as the store call takes it.
        return ids(loadMoreNewsList(null, null, CH, String.valueOf(lastShown), number, "0"));
    }

    @Test
    public void newsListPagesNewestFirstAndLoadsMoreBeforeTheLastShown() {
        saveNews(news("n1", mNow - 40), news("n2", mNow - 30), news("n3", mNow - 20), news("n4", mNow - 10));
        // Newest first: n4 at mNow-10 is the latest, so a page of one holds only n4.
        assertEquals("n4", loadNews(1));
        assertEquals("n4,n3,n2,n1", loadNews(8));
        // mNow-20 is n3's time; only strictly older items follow, n2 then n1, and the count 1
        // keeps just n2.
        assertEquals("n2", loadMore(mNow - 20, 1));
        assertEquals("n2,n1", loadMore(mNow - 20, 10));
        // mNow-50 is older than every saved item, so nothing remains.
        assertEquals("", loadMore(mNow - 50, 10));
        openNormalDB(DBN_NEWS);
        assertTrue(loadNewsList(null, null, "8", 8).isEmpty());
    }

    @Test
    public void newsSavedAgainMovesToItsNewDisplayTime() {
        saveNews(news("n1", mNow - 30), news("n2", mNow - 20));
        // Saving n1 again with a newer time must move it to the front and keep a single copy.
        saveNews(news("n1", mNow - 10));
        assertEquals("n1,n2", loadNews(8));
        // An id that begins another id is a news of its own
        openNormalDB(DBN_NEWS);
        // "n" is a prefix of "n1", yet the test expects it stored and listed as a separate item.
        assertTrue(saveNewsList(list(news("n", mNow - 5)), null, null, CH));
        assertEquals("n,n1,n2", loadNews(8));
    }

    @Test
    public void cleanNewsListDropsNewsADayOldOrOlder() {
        // n1 is exactly 86400 s old and is expected to be dropped; n2 at 86000 s and n3 stay.
        saveNews(news("n1", mNow - 86400), news("n2", mNow - 86000), news("n3", mNow));
        openNormalDB(DBN_NEWS);
        cleanNewsList(null, null, CH);
        assertEquals("n3,n2", loadNews(8));
    }

    @Test
    public void channelEditorChoicesReachTheNewsTabInStoredOrder() {
        openNormalDB(DBN_CHANNEL);
        // Arguments are the fixed, country and normal channel lists, in that order.
        saveChannelList(list(tab("f1", true)), list(tab("c1", false), tab("c2", false)), list(tab("a1", true), tab("a2", true)));
        openNormalDB(DBN_CHANNEL);
        assertTrue(isDataExist(SORT_FIXED_CHANNEL, true));
        // As ChannelEditActivity saves: a country channel shown, the normal ones reordered and one hidden
        openNormalDB(DBN_CHANNEL);
        ArrayList<ChannelTab> country = loadCountryChannelList();
        openNormalDB(DBN_CHANNEL);
        ArrayList<ChannelTab> normal = loadNormalChannelList();
        // Index 1 of the country list is c2, which is switched to shown.
        country.get(1).setShow(true);
        // [a1,a2] becomes [a2,a1]: remove(1) takes a2 and puts it back at the front.
        normal.add(0, normal.remove(1));
        // Index 1 is now a1, which is hidden.
        normal.get(1).setShow(false);
        openNormalDB(DBN_CHANNEL);
        initCountryChannelList(country);
        openNormalDB(DBN_CHANNEL);
        saveNormalChannelList(normal);
        openNormalDB(DBN_CHANNEL);
        // Expected order is fixed, then country, then normal, each group as last saved.
        assertEquals("f1+,c1-,c2+,a2+,a1-", shown(loadChannelList()));
        // A new country choice replaces the whole country set
        openNormalDB(DBN_CHANNEL);
        initCountryChannelList(list(tab("c3", true)));
        openNormalDB(DBN_CHANNEL);
        // c1 and c2 are gone, and the normal order from before is kept.
        assertEquals("f1+,c3+,a2+,a1-", shown(loadChannelList()));
    }

    @Test
    public void subscribedSourcesAreListedAndEitherUnsubscribeDropsThem() {
        Source a = new Source("s1", "Daily", "daily", false, null);
        Source b = new Source("s2", "Herald", "herald", false, null);
        openNormalDB(DBN_SOURCE);
        saveSourceList(list(a, b), "5");
        openNormalDB(DBN_SOURCE);
        // s9 is stored under another type id and must not show up in type "5" or among the
        // subscriptions.
        saveSourceList(list(new Source("s9", "Other", "other", false, null)), "50");
        for (Source source : list(a, b)) {
            source.setSubscribe(true);
            openNormalDB(DBN_SOURCE);
            addSubscribe(source, "5", "Papers", "source");
        }
        openNormalDB(DBN_SOURCE);
        List<Subscribe> subscribes = loadSubscribeList();
        // Subscriptions are listed in the order they were added, and they keep the type name.
        assertEquals("s1,s2", subscribes.stream().map(Subscribe::getId).collect(Collectors.joining(",")));
        assertEquals("Papers", subscribes.get(0).getTypeName());
        openNormalDB(DBN_SOURCE);
        assertEquals("s1+,s2+", subscribed(loadSourceList("5", 100)));
        // SourceFragment: the box cleared writes the source back unsubscribed
        a.setSubscribe(false);
        openNormalDB(DBN_SOURCE);
        addSubscribe(a, "5", "Papers", "source");
        // SubscribeFragment: long press flips the flag and removes the subscription
        Subscribe rest = subscribes.get(1);
        rest.setSubscribe(false);
        openNormalDB(DBN_SOURCE);
        removeSubscribe(rest);
        openNormalDB(DBN_SOURCE);
        assertTrue(loadSubscribeList().isEmpty());
        openNormalDB(DBN_SOURCE);
        assertEquals("s1-,s2-", subscribed(loadSourceList("5", 100)));
        // The Source form writes the source back at its own slot too
        b.setSubscribe(true);
        openNormalDB(DBN_SOURCE);
        addSubscribe(b, "5", "Papers", "source");
        b.setSubscribe(false);
        openNormalDB(DBN_SOURCE);
        // The four-argument overload must also clear the source's flag within its type's list.
        removeSubscribe(b, "5", "Papers", "source");
        openNormalDB(DBN_SOURCE);
        assertTrue(loadSubscribeList().isEmpty());
        openNormalDB(DBN_SOURCE);
        assertEquals("s1-,s2-", subscribed(loadSourceList("5", 100)));
    }

    @Test
    public void moreSourcesFollowTheGivenOrderId() {
        openNormalDB(DBN_SOURCE);
        saveSourceList(list(new Source("s1", "A", "a", false, null), new Source("s2", "B", "b", false, null),
                new Source("s3", "C", "c", false, null), new Source("s4", "D", "d", false, null)), "5");
        openNormalDB(DBN_SOURCE);
        // With a count of 2, the first page holds the first two sources in saved order.
        assertEquals("s1-,s2-", subscribed(loadSourceList("5", 2)));
        openNormalDB(DBN_SOURCE);
        // With order id "01" and a count of 2, the test expects the next two sources, s3 and s4.
        assertEquals("s3-,s4-", subscribed(loadMoreSourceList("5", "01", 2)));
    }

    @Test
    public void favoritesAreCheckedListedNewestFirstAndRemoved() {
        openNormalDB(DBN_NEWS);
        // Nothing has been added yet, so the check is false.
        assertFalse(checkFavorite("n1"));
        for (String id : list("n1", "n2")) {
            openNormalDB(DBN_NEWS);
            addFavorite(news(id, mNow), TimeUtil.getTimestamp(), CH);
        }
        openNormalDB(DBN_NEWS);
        assertTrue(checkFavorite("n1"));
        openNormalDB(DBN_NEWS);
        // A prefix of a stored favorite id does not count as a match.
        assertFalse(checkFavorite("n"));
        openNormalDB(DBN_NEWS);
        // n2 was added after n1, so it comes first; Integer.MAX_VALUE lifts the limit.
        assertEquals("n2,n1", ids(loadFavoriteList(Integer.MAX_VALUE)));
        openNormalDB(DBN_NEWS);
        removeFavorite("n1");
        openNormalDB(DBN_NEWS);
        assertFalse(checkFavorite("n1"));
        openNormalDB(DBN_NEWS);
        // A null channel is still accepted when adding a favorite.
        addFavorite(news("n3", mNow), TimeUtil.getTimestamp(), null);
        openNormalDB(DBN_NEWS);
        assertEquals("n3,n2", ids(loadFavoriteList(Integer.MAX_VALUE)));
    }

    @Test
    public void cleanDBEmptiesEveryStoreAndLeavesItUsable() {
        saveNews(news("n1", mNow));
        openNormalDB(DBN_NEWS);
        addFavorite(news("n1", mNow), TimeUtil.getTimestamp(), CH);
        openNormalDB(DBN_CHANNEL);
        saveChannelList(list(tab("f1", true)), list(tab("c1", true)), list(tab("a1", true)));
        openNormalDB(DBN_SOURCE);
        addSubscribe(new Source("s1", "Daily", "daily", true, "00"), "5", "Papers", "source");
        openNormalDB(DBN_CONTROL);
        // Stores the refresh time under SORT_REFRESH_TIME:CH, so an immediate canRefresh is
        // expected to be false.
        saveLongValue(SORT_REFRESH_TIME + ":" + CH, TimeUtil.getTimestamp());
        assertFalse(TimeUtil.canRefresh(CH));

        // cleanDB must also clear the control store, which is why canRefresh turns true
        // afterwards.
        assertTrue(cleanDB());
        assertTrue(TimeUtil.canRefresh(CH));
        assertEquals("", loadNews(8));
        openNormalDB(DBN_NEWS);
        assertFalse(checkFavorite("n1"));
        openNormalDB(DBN_CHANNEL);
        assertEquals(0, loadChannelCount());
        openNormalDB(DBN_SOURCE);
        assertTrue(loadSubscribeList().isEmpty());
        // After cleanDB the news store must accept and return new data without any extra setup.
        saveNews(news("n2", mNow));
        assertEquals("n2", loadNews(8));
    }
}
