/*
 * Stores and reads NewsDetail objects in SnappyDB. The singleton holds no open handle: each call
 * opens the file, does one lookup or write, and closes it in finally. Callers must hash the id the
 * same way for save and get, because the key is the prefix plus the md5 they pass. Errors are only
 * logged, so a failed save is silent and a failed read looks like a cache miss.
 */
package app.framework.utils;

import app.framework.entity.data.NewsDetail;

import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.SnappydbException;

/**
 * Article details kept on the device under the MD5 of the news id (Toolbox.toMd5), in their own
 * store Cache.snadb, so a detail read once, or downloaded for offline reading, opens without the
 * server. Uses its own handle, so SnappyDBUtil's shared handle is left alone.
 */
public class CacheUtil {
    private static final String DBN_CACHE = "Cache.snadb";
    private static final String SORT_DETAIL = "DETAIL:";
    /**
     * Created lazily inside the synchronized getInstance. The instance has no fields, so it serves
     * only as a shared entry point.
     */
    private static CacheUtil sInstance;

    public static synchronized CacheUtil getInstance() {
        if (sInstance == null) {
            sInstance = new CacheUtil();
        }
        return sInstance;
    }

    /**
     * The cached detail, or null when there is none or the store can't be read.
     */
    public NewsDetail getNewsDetailCache(String md5) {
        try {
            DB db = DBFactory.open(UiUtil.getContext(), DBN_CACHE);
            try {
                // Checking exists first makes a missing key return null directly instead of going
                // through the exception path.
                return db.exists(SORT_DETAIL + md5) ? db.getObject(SORT_DETAIL + md5, NewsDetail.class) : null;
            } finally {
                // finally runs after the return value has been read, so the object is already
                // loaded when the handle closes.
                db.close();
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            return null;
        }
    }

    public void saveNewsDetailCache(String md5, NewsDetail newsDetail) {
        try {
            DB db = DBFactory.open(UiUtil.getContext(), DBN_CACHE);
            try {
                // Saving again under the same md5 replaces the earlier detail.
                db.put(SORT_DETAIL + md5, newsDetail);
            } finally {
                db.close();
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        }
    }
}
