/*
 * Keeps offline copies per site. saveOffLineNewsListAndNews writes the list rows, the article
 * details through CacheUtil and a refresh stamp; loadOffLineNewsList and getOffLineNewsListCount
 * read the rows back under the same getPrefix prefix. Every call opens and closes the SnappyDB
 * files it touches. Errors are logged and lead to partial saves, empty lists or 0 rather than
 * exceptions.
 */
package app.framework.utils;

import app.framework.entity.data.NewsList;
import app.framework.entity.data.SourceOffLine;

import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A site's news downloaded for offline reading. The rows live in NewsList.snadb under
 * "OFFLINE:<type id>:<site id>:<display_time padded to 10 digits>:<news id>", so key order is
 * display_time order; the articles go to CacheUtil, where the detail page looks first. Uses its own
 * handles, so SnappyDBUtil's shared handle is left alone.
 */
public class DataOffLineUtil {

    /**
     * Replaces the site's earlier download with list. time (epoch milliseconds) is stored as the
     * site's news refresh stamp in Control.snadb.
     */
    public static void saveOffLineNewsListAndNews(long time, String typeId, String sourceId, ArrayList<SourceOffLine> list) {
        // The prefix ends in ":", so in findKeys site "1" never matches the keys of site "12".
        String prefix = getPrefix(typeId, sourceId);
        try {
            DB db = DBFactory.open(UiUtil.getContext(), SnappyDBUtil.DBN_NEWS_LIST);
            try {
                // Old rows are deleted before the new ones go in, so a download replaces the
                // site's rows instead of adding to them. Details already in CacheUtil are
                // overwritten per id but never deleted.
                for (String key : db.findKeys(prefix)) {
                    db.del(key);
                }
                for (SourceOffLine item : list) {
                    NewsList news = item.getNews();
                    // %010d zero-pads the time so text order matches numeric order: 987654321
                    // becomes "0987654321" and sorts before "1000000000". The id suffix keeps two
                    // rows with the same time apart.
                    db.put(prefix + String.format(Locale.US, "%010d", news.getDisplay_time()) + ":" + news.getId(), news);
                    // Each detail is written through its own CacheUtil handle on Cache.snadb while
                    // this handle stays open on NewsList.snadb.
                    CacheUtil.getInstance().saveNewsDetailCache(Toolbox.toMd5(news.getId()), item.getDetail());
                }
            } finally {
                db.close();
            }
            // The stamp is written only after all rows are stored. If storing the rows throws, the
            // catch skips this step and the old stamp stays.
            db = DBFactory.open(UiUtil.getContext(), SnappyDBUtil.DBN_CONTROL);
            try {
                // This key matches the one TimeUtil.canClearSourceNews reads, so the write
                // restarts the site's one-hour refresh window.
                db.putLong(SnappyDBUtil.SORT_SOURCE_NEWS_REFRESH_TIME + ":" + typeId + ":" + sourceId, time);
            } finally {
                db.close();
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        }
    }

    /**
     * Up to number downloaded rows of the site, newest display_time first.
     */
    public static ArrayList<NewsList> loadOffLineNewsList(String typeId, String sourceId, int number) {
        ArrayList<NewsList> newsArray = new ArrayList<>();
        try {
            DB db = DBFactory.open(UiUtil.getContext(), SnappyDBUtil.DBN_NEWS_LIST);
            try {
                // findKeys returns the keys sorted, so the array runs from the oldest display_time
                // to the newest.
                String[] keys = db.findKeys(getPrefix(typeId, sourceId));
                // Walking backwards gives newest first and stops after number rows. For 5 keys and
                // number 3 it reads keys[4], keys[3] and keys[2]; a number of 0 or less gives an
                // empty list.
                for (int i = keys.length - 1; i >= 0 && newsArray.size() < number; i--) {
                    newsArray.add(db.getObject(keys[i], NewsList.class));
                }
            } finally {
                db.close();
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        }
        return newsArray;
    }

    /**
     * How many rows of the site are downloaded; 0 on error.
     */
    public static Long getOffLineNewsListCount(String typeId, String sourceId) {
        try {
            DB db = DBFactory.open(UiUtil.getContext(), SnappyDBUtil.DBN_NEWS_LIST);
            try {
                // countKeys returns an int, which is widened here to fill the boxed Long.
                return (long) db.countKeys(getPrefix(typeId, sourceId));
            } finally {
                db.close();
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            return 0L;
        }
    }

    private static String getPrefix(String typeId, String sourceId) {
        return SnappyDBUtil.SORT_OFFLINE + ":" + typeId + ":" + sourceId + ":";
    }
}
