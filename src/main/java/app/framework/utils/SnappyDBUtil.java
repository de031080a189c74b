/*
 * Stores news lists, news details, read records, channel tabs, video channels, sources, source
 * types, subscriptions, favorites, ads and single typed values in SnappyDB, addressing each record
 * by a colon-joined key made of a category prefix and padded id segments. Every operation uses one
 * static handle. A caller picks a store with openDB and then makes one call, and almost every call
 * closes the handle in its finally block, so each further call needs openDB again. Lists are read
 * back by prefix and range scans in byte-wise key order, and zero-padded ids and indexes keep that
 * order numeric while their widths match. cleanDB instead opens six named stores itself, wipes
 * them and destroys them.
 */
package app.framework.utils;

import android.content.Context;

import app.framework.entity.ChannelTab;
import app.framework.entity.data.Favorite;
import app.framework.entity.data.NativeAdModel;
import app.framework.entity.data.NewsDetail;
import app.framework.entity.data.NewsList;
import app.framework.entity.data.Source;
import app.framework.entity.data.SourceType;
import app.framework.entity.data.Subscribe;
import app.framework.entity.data.VideoChannel;

import com.snappydb.DB;
import com.snappydb.DBFactory;
import com.snappydb.KeyIterator;
import com.snappydb.SnappyDB;
import com.snappydb.SnappydbException;
import com.tencent.qcloud.tim.uikit.utils.PathUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Has no instance fields. The open methods hand back one lazily created instance, and every
 * operation is a static method working on the shared handle.
 */
public class SnappyDBUtil {

    /**
     * Store names passed to the open methods. Each opens a separate database, so a key written
     * while one store is open is not seen after opening another. cleanDB opens six of these by
     * name.
     */
    public static final String DBN_NEWS = "News.snadb";
    public static final String DBN_NEWS_LIST = "NewsList.snadb";
    public static final String DBN_CHANNEL = "Channel.snadb";
    public static final String DBN_SOURCE = "Source.snadb";
    public static final String DBN_PREFERENCES = "Preferences.snadb";
    public static final String DBN_CONTROL = "Control.snadb";
    public static final String DBN_AD = "Ad.snadb";
    public static final String DBN_VIDEO_CHANNEL = "VideoChannel.snadb";

    /**
     * Last directory segment of the external cache path built by getSDBPath.
     */
    private static final String CACHE_NAME = "Cache";

    /**
     * Prefix of secondary index keys. Under a news-list prefix it maps an item id to the stored
     * item, so a later save of the same id can find and delete the item's old time-keyed entry.
     * Under FAVORITE it maps a favorite id to its 10-digit slot number.
     */
    public static final String CACHE_MEMORY = "CACHE_MEMORY";
    /**
     * Category prefix for news details. Lookups with this bare value, as in cleanDB, also match
     * NEWS_LIST keys because "NEWS" begins "NEWS_LIST". The detail methods add ":" to keep the two
     * apart.
     */
    public final static String SORT_NEWS = "NEWS";
    public final static String SORT_NEWSLIST = "NEWS_LIST";
    public final static String SORT_FIXED_CHANNEL = "FIXED_CHANNEL";
    public final static String SORT_COUNTRY_CHANNEL = "COUNTRY_CHANNEL";
    public final static String SORT_NORMAL_CHANNEL = "NORMAL_CHANNEL";
    public final static String SORT_VIDEO_CHANNEL = "SORT_VIDEO_CHANNEL";
    public final static String SORT_SOURCE_TYPE = "SOURCE_TYPE";
    /**
     * The bare prefix "SOURCE" also begins "SOURCE_TYPE", so a sweep with it covers both. The
     * source methods append ":" and the type id.
     */
    public final static String SORT_SOURCE = "SOURCE";
    public final static String SORT_SUBSCRIBE = "SUBSCRIBE";
    public final static String SORT_FAVORITE = "FAVORITE";
    public final static String SORT_RECORD = "RECORD";
    public final static String SORT_ONLINE = "ONLINE";
    public final static String SORT_OFFLINE = "OFFLINE";

    /**
     * Prefixes of refresh-time keys. cleanDB deletes keys starting with five of these six from the
     * Control store.
     */
    public final static String SORT_AD_REFRESH_TIME = "AD_REFRESH_TIME";
    public final static String SORT_REFRESH_TIME = "REFRESH_TIME";
    public final static String SORT_SOURCE_TYPE_REFRESH_TIME = "SOURCE_TYPE_REFRESH_TIME";
    public final static String SORT_SOURCE_REFRESH_TIME = "SOURCE_REFRESH_TIME";
    public final static String SORT_SOURCE_NEWS_REFRESH_TIME = "SORT_SOURCE_NEWS_REFRESH_TIME";
    public final static String SORT_VIDEO_CHANNEL_REFRESH_TIME = "VIDEO_CHANNEL_REFRESH_TIME";

    /**
     * Segment that formatKey uses in place of a null or empty key part, so null and "" address the
     * same records.
     */
    private static final String ID_NULL = "DEFAULT";

    /**
     * Returned by the open methods. It carries no state, since all data access goes through the
     * static handle below.
     */
    private static SnappyDBUtil snappyDBUtil;
    /**
     * The one handle that every operation reads and writes. It points at whichever store the last
     * open call reached, and most operations leave it closed.
     */
    private static DB snappyDB;

    /**
     * Ad keys are AD:catalog:source:profile: followed by a 10-digit running number assigned by
     * saveAd.
     */
    public final static String SORT_AD = "AD";

    /**
     * Like every scalar setter here, this writes to the currently open store and closes the store
     * whatever the outcome. A SnappyDB failure is logged and reported as false.
     */
    public static boolean saveStringValue(String key, String value) {
        boolean result = true;
        try {
            snappyDB.put(key, value);
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            result = false;
        } finally {
            closeDB();
        }
        return result;
    }

    /**
     * The exists check decides between the stored value and valueDefault. A SnappyDB error yields
     * "" rather than the default.
     */
    public static String loadStringValue(String key, String valueDefault) {
        String value = null;
        try {
            if (snappyDB.exists(key)) {
                value = snappyDB.get(key);
            } else {
                value = valueDefault;
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            value = "";
        } finally {
            closeDB();
        }
        return value;
    }

    /**
     * Deleting an absent key is skipped and still returns true. False means SnappyDB threw.
     */
    public static boolean delValue(String key) {
        boolean result = true;
        try {
            if (snappyDB.exists(key)) {
                snappyDB.del(key);
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            result = false;
        } finally {
            closeDB();
        }
        return result;
    }

    public static boolean saveIntValue(String key, int value) {
        boolean result = true;
        try {
            snappyDB.putInt(key, value);
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            result = false;
        } finally {
            closeDB();
        }
        return result;
    }

    /**
     * On a SnappyDB error the result is the initial 0, not valueDefault. For example,
     * loadIntValue("k", 7) returns 7 when k is absent but 0 if the read throws.
     */
    public static int loadIntValue(String key, int valueDefault) {
        int value = 0;
        try {
            if (snappyDB.exists(key)) {
                value = snappyDB.getInt(key);
            } else {
                value = valueDefault;
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        } finally {
            closeDB();
        }
        return value;
    }

    public static boolean saveShortValue(String key, short value) {
        boolean result = true;
        try {
            snappyDB.putShort(key, value);
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            result = false;
        } finally {
            closeDB();
        }
        return result;
    }

    /**
     * Same pattern as loadIntValue: valueDefault for a missing key, and 0 after an error.
     */
    public static short loadShortValue(String key, short valueDefault) {
        short value = 0;
        try {
            if (snappyDB.exists(key)) {
                value = snappyDB.getShort(key);
            } else {
                value = valueDefault;
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        } finally {
            closeDB();
        }
        return value;
    }

    public static boolean saveLongValue(String key, long value) {
        boolean result = true;
        try {
            snappyDB.putLong(key, value);
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            result = false;
        } finally {
            closeDB();
        }
        return result;
    }

    /**
     * valueDefault for a missing key; 0L after an error.
     */
    public static long loadLongValue(String key, long valueDefault) {
        long value = 0;
        try {
            if (snappyDB.exists(key)) {
                value = snappyDB.getLong(key);
            } else {
                value = valueDefault;
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        } finally {
            closeDB();
        }
        return value;
    }

    public static boolean saveDoubleValue(String key, double value) {
        boolean result = true;
        try {
            snappyDB.putDouble(key, value);
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            result = false;
        } finally {
            closeDB();
        }
        return result;
    }

    /**
     * valueDefault for a missing key; 0.0 after an error.
     */
    public static double loadDoubleValue(String key, double valueDefault) {
        double value = 0;
        try {
            if (snappyDB.exists(key)) {
                value = snappyDB.getDouble(key);
            } else {
                value = valueDefault;
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        } finally {
            closeDB();
        }
        return value;
    }

    public static boolean saveFloatValue(String key, float value) {
        boolean result = true;
        try {
            snappyDB.putFloat(key, value);
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            result = false;
        } finally {
            closeDB();
        }
        return result;
    }

    /**
     * valueDefault for a missing key; 0f after an error.
     */
    public static float loadFloatValue(String key, float valueDefault) {
        float value = 0;
        try {
            if (snappyDB.exists(key)) {
                value = snappyDB.getFloat(key);
            } else {
                value = valueDefault;
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        } finally {
            closeDB();
        }
        return value;
    }

    public static boolean saveBooleanValue(String key, boolean value) {
        boolean result = true;
        try {
            snappyDB.putBoolean(key, value);
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            result = false;
        } finally {
            closeDB();
        }
        return result;
    }

    /**
     * After an error the result is false, even when valueDefault is true.
     */
    public static boolean loadBooleanValue(String key, boolean valueDefault) {
        boolean value = false;
        try {
            if (snappyDB.exists(key)) {
                value = snappyDB.getBoolean(key);
            } else {
                value = valueDefault;
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        } finally {
            closeDB();
        }
        return value;
    }

    private SnappyDBUtil() {
    }

    /**
     * getSDBPath creates the external cache directory when it is missing, so the exists test sends
     * the call to the internal store only when that creation failed. An open must precede each
     * operation because the operations close the handle.
     */
    public static SnappyDBUtil openDB(Context context, String dbName) {
        if (snappyDBUtil == null) {
            snappyDBUtil = new SnappyDBUtil();
        }
        File dbDirectory = new File(getSDBPath(context));
        if (dbDirectory.exists()) {
            openExternalStorageDB(context, dbName);
        } else {
            openNormalDB(dbName);
        }
        return snappyDBUtil;
    }

    /**
     * The store lives under getSDBPath. The builder gets its context from UiUtil, and only the
     * path uses the context passed in. If the build throws, the same name is opened in the
     * internal default location instead.
     */
    public static SnappyDBUtil openExternalStorageDB(Context context, String dbName) {
        if (snappyDBUtil == null) {
            snappyDBUtil = new SnappyDBUtil();
        }
        try {
            snappyDB = new SnappyDB.Builder(UiUtil.getContext()).directory(getSDBPath(context)).name(dbName).build();
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            openNormalDB(dbName);
        }
        return snappyDBUtil;
    }

    /**
     * Opens dbName in DBFactory's default location, using the context from UiUtil. A failure is
     * only logged and leaves the static handle as it was.
     */
    public static SnappyDBUtil openNormalDB(String dbName) {
        if (snappyDBUtil == null) {
            snappyDBUtil = new SnappyDBUtil();
        }
        try {
            snappyDB = DBFactory.open(UiUtil.getContext(), dbName);
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        }
        return snappyDBUtil;
    }

    /**
     * Uses its own local handles on stores in the internal default location (DBFactory.open), not
     * the shared handle and not the external path that openDB may choose. Each store is swept by
     * category prefix, then closed and destroyed, in the order Control, News, Channel, Source, Ad,
     * VideoChannel. The first SnappyDB error returns false and leaves the later stores untouched.
     */
    public static boolean cleanDB() {
        try {
            DB db = DBFactory.open(UiUtil.getContext(), DBN_CONTROL);
            // Each findKeys here is a prefix match, so REFRESH_TIME, for example, covers every key
            // that begins with it, whatever ids follow.
            String[] keysRefreshTime = db.findKeys(SORT_REFRESH_TIME);
            for (String keyRefreshTime : keysRefreshTime) {
                db.del(keyRefreshTime);
            }
            keysRefreshTime = db.findKeys(SORT_SOURCE_TYPE_REFRESH_TIME);
            for (String keyRefreshTime : keysRefreshTime) {
                db.del(keyRefreshTime);
            }
            keysRefreshTime = db.findKeys(SORT_SOURCE_REFRESH_TIME);
            for (String keyRefreshTime : keysRefreshTime) {
                db.del(keyRefreshTime);
            }
            keysRefreshTime = db.findKeys(SORT_AD_REFRESH_TIME);
            for (String keyRefreshTime : keysRefreshTime) {
                db.del(keyRefreshTime);
            }
            keysRefreshTime = db.findKeys(SORT_VIDEO_CHANNEL_REFRESH_TIME);
            for (String keyRefreshTime : keysRefreshTime) {
                db.del(keyRefreshTime);
            }
            // Closing before db is reassigned means at most one of these local handles is open at
            // a time.
            db.close();
            db.destroy();
            db = DBFactory.open(UiUtil.getContext(), DBN_NEWS);
            // The CACHE_MEMORY sweep removes both the news-list id index and the favorite id
            // index, since both start with this prefix.
            String[] keysRefreshPosition = db.findKeys(CACHE_MEMORY);
            for (String keyRefreshPosition : keysRefreshPosition) {
                db.del(keyRefreshPosition);
            }
            String keys[] = db.findKeys(SORT_NEWSLIST);
            for (String keyNews : keys) {
                db.del(keyNews);
            }
            // The bare "NEWS" prefix would also match NEWS_LIST keys, which the sweep just above
            // has already removed.
            keys = db.findKeys(SORT_NEWS);
            for (String keyNews : keys) {
                db.del(keyNews);
            }
            String keysFavorite [] = db.findKeys(SORT_FAVORITE);
            for (String keyFavorite : keysFavorite) {
                db.del(keyFavorite);
            }
            String keysRecord[] = db.findKeys(SORT_RECORD);
            for (String keyRecord : keysRecord) {
                db.del(keyRecord);
            }

            db.close();
            db.destroy();
            db = DBFactory.open(UiUtil.getContext(), DBN_CHANNEL);
            keys = db.findKeys(SORT_FIXED_CHANNEL);
            for (String key : keys) {
                db.del(key);
            }
            keys = db.findKeys(SORT_COUNTRY_CHANNEL);
            for (String key : keys) {
                db.del(key);
            }
            keys = db.findKeys(SORT_NORMAL_CHANNEL);
            for (String key : keys) {
                db.del(key);
            }
            db.close();
            db.destroy();

            db = DBFactory.open(UiUtil.getContext(), DBN_SOURCE);
            // SOURCE_TYPE keys are removed first; the bare SOURCE sweep that follows would match
            // them too.
            keys = db.findKeys(SORT_SOURCE_TYPE);
            for (String key : keys) {
                db.del(key);
            }
            keys = db.findKeys(SORT_SOURCE);
            for (String key : keys) {
                db.del(key);
            }
            keys = db.findKeys(SORT_SUBSCRIBE);
            for (String key : keys) {
                db.del(key);
            }
            db.close();
            db.destroy();
            db = DBFactory.open(UiUtil.getContext(), DBN_AD);
            keys = db.findKeys(SORT_AD);
            for (String key : keys) {
                db.del(key);
            }
            db.close();
            db.destroy();
            db = DBFactory.open(UiUtil.getContext(), DBN_VIDEO_CHANNEL);
            keys = db.findKeys(SORT_VIDEO_CHANNEL);
            for (String key : keys) {
                db.del(key);
            }
            db.close();
            db.destroy();
            return true;
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            return false;
        }

    }

    /**
     * Counts stored news-list entries under the same catalog/source/profile prefix that
     * saveNewsList uses. It returns 0 below five entries and 5 otherwise: 3 entries give 0, and 12
     * give 5. An error also yields 0.
     */
    public static int getAdPosition(String catalogId, String sourceId, String sourceProfile) {
        int result = 0;
        try {
            String keyPrefix = SORT_NEWSLIST + ":" + getFormatKey(catalogId) + ":" + getFormatKey(sourceId) + ":" + getFormatKey(sourceProfile) + ":";
            int count = snappyDB.countKeys(keyPrefix);
            if (count < 5) {
                return 0;
            } else {
                return 5;
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        } finally {
            closeDB();
        }
        return result;
    }

    /**
     * Appends under the next running number. With two ads already under the prefix, the new key
     * ends in 0000000003; the first ad gets 0000000001, and the zero-padding keeps key order equal
     * to numeric order.
     */
    public static boolean saveAd(String catalogId, String sourceId, String sourceProfile, NativeAdModel nativeAdModel) {
        try {
            String keyPrefix = SORT_AD + ":" + getFormatKey(catalogId) + ":" + getFormatKey(sourceId) + ":" + getFormatKey(sourceProfile) + ":";
            int count = snappyDB.countKeys(keyPrefix);
            snappyDB.put(keyPrefix + formatIdLength(count + 1), nativeAdModel);
            return true;
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        } finally {
            closeDB();
        }
        return false;
    }

    /**
     * Shifts the stored position of every ad under the prefix by number, which may be negative,
     * and rewrites each object under the same key. For example, positions 5 and 11 with number 3
     * become 8 and 14. A prefix with no ads returns true without changing anything.
     */
    public static boolean refreshAd(String catalogId, String sourceId, String sourceProfile, int number) {
        try {
            String keyPrefix = SORT_AD + ":" + getFormatKey(catalogId) + ":" + getFormatKey(sourceId) + ":" + getFormatKey(sourceProfile) + ":";
            String keys[] = snappyDB.findKeys(keyPrefix);
            for (String key : keys) {
                NativeAdModel nativeAdModel = snappyDB.getObject(key, NativeAdModel.class);
                nativeAdModel.setPosition(nativeAdModel.getPosition() + number);
                snappyDB.put(key, nativeAdModel);
            }
            return true;
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        } finally {
            closeDB();
        }
        return false;
    }

    /**
     * Ads come back in key order, that is, by ascending running number. The raw list holds
     * NativeAdModel objects and is empty on error or when none are stored.
     */
    public static ArrayList loadAdList(String catalogId, String sourceId, String sourceProfile) {
        ArrayList adList = new ArrayList();
        try {
            String keyPrefix = SORT_AD + ":" + getFormatKey(catalogId) + ":" + getFormatKey(sourceId) + ":" + getFormatKey(sourceProfile) + ":";
            String keys[] = snappyDB.findKeys(keyPrefix);
            for (String key : keys) {
                NativeAdModel nativeAdModel = snappyDB.getObject(key, NativeAdModel.class);
                adList.add(adList.size(), nativeAdModel);
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        } finally {
            closeDB();
        }
        return adList;
    }

    /**
     * Writes each item twice: by display time under the list prefix, which sets the list order,
     * and by id under the CACHE_MEMORY copy of that prefix, which lets a later save of the same id
     * delete the old time key. Two items with the same display time share one key, so the later
     * one overwrites the earlier. A null list returns false; an empty list returns true having
     * written nothing.
     */
    public static boolean saveNewsList(ArrayList<NewsList> data, String catalogId, String sourceId, String sourceProfile) {
        String keyPrefix = SORT_NEWSLIST + ":" + getFormatKey(catalogId) + ":" + getFormatKey(sourceId) + ":" + getFormatKey(sourceProfile) + ":";
        String keyPrefixRefresh = CACHE_MEMORY + ":" + keyPrefix;
        try {
            if (data != null) {
                for (NewsList newsInfo : data) {
                    // Without this lookup, an item resent with a changed display time would stay
                    // listed under both its old time and its new time.
                    if (snappyDB.exists(keyPrefixRefresh + newsInfo.getId())) {
                        NewsList newsInfoOld = snappyDB.getObject(keyPrefixRefresh + newsInfo.getId(), NewsList.class);
                        snappyDB.del(keyPrefix + newsInfoOld.getDisplay_time());
                    }
                    // Display times are appended unpadded, so key order matches time order only
                    // while all of them have the same number of digits.
                    snappyDB.put(keyPrefix + newsInfo.getDisplay_time(), newsInfo);
                    snappyDB.put(keyPrefixRefresh + newsInfo.getId(), newsInfo);
                }
            } else {
                return false;
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            return false;
        } finally {
            closeDB();
        }
        return true;
    }

    /**
     * Returns at most number entries, newest display time first. number is lowered by one and then
     * clamped to the key count. Asking for 20 with 8 stored gives next(8), all of them; asking for
     * 5 with 8 stored gives next(5).
     */
    public static ArrayList<NewsList> loadNewsList(String catalogId, String sourceId, String sourceProfile, int number) {
        ArrayList<NewsList> newsArray = new ArrayList<>();
        number = number - 1;
        try {
            String keyPrefix = SORT_NEWSLIST + ":" + getFormatKey(catalogId) + ":" + getFormatKey(sourceId) + ":" + getFormatKey(sourceProfile) + ":";
            // The full prefix scan serves only to find the first and last keys, which bound the
            // reverse iterator.
            String keys[] = snappyDB.findKeys(keyPrefix);
            KeyIterator keyIterator;
            if (keys.length > 0) {
                if (keys.length < number + 1) {
                    number = keys.length - 1;
                }
                // Newest entries first
                keyIterator = snappyDB.findKeysBetweenReverseIterator(keys[keys.length - 1], keys[0]);
                keys = keyIterator.next(number + 1);
                for (String key : keys) {
                    NewsList newsList = snappyDB.getObject(key, NewsList.class);
                    newsArray.add(newsArray.size(), newsList);
                }
                keyIterator.close();
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        } finally {
            closeDB();
        }
        return newsArray;
    }

    /**
     * Drops every list entry whose display_time is at least 86400 (60 × 60 × 24) below the current
     * timestamp divided by 1000, and drops its id index key with it. If that divided value is
     * 100000, an entry at 13000 lags by 87000 and is deleted, while one at 20000 lags by 80000 and
     * stays.
     */
    public static void cleanNewsList(String catalogId, String sourceId, String sourceProfile) {
        try {
            String keyPrefix = SORT_NEWSLIST + ":" + getFormatKey(catalogId) + ":" + getFormatKey(sourceId) + ":" + getFormatKey(sourceProfile) + ":";
            String keyPrefixRefresh = CACHE_MEMORY + ":" + keyPrefix;
            String keys[] = snappyDB.findKeys(keyPrefix);
            for (String key : keys) {
                NewsList newsInfo = snappyDB.getObject(key, NewsList.class);
                long timeCurrent  = TimeUtil.getTimestamp()/1000;
                double timeDelay = timeCurrent - newsInfo.display_time;
                if (timeDelay >= 60 * 60 * 24) {
                    snappyDB.del(key);
                    snappyDB.del(keyPrefixRefresh + newsInfo.getId());
                }
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        } finally {
            closeDB();
        }
    }

    /**
     * Pages backwards from timeStampStart. The range scan yields every key from the oldest up to
     * the start key, and the loop reads the last number + 1 of them, newest first. With keys
     * t1..t10, start t7 and number 3, it reads t7, t6, t5, t4 and returns t6, t5, t4.
     * timeStampStart is appended unformatted, so it is compared as text with the stored display
     * times.
     */
    public static ArrayList<NewsList> loadMoreNewsList(String catalogId, String sourceId, String sourceProfile, String timeStampStart, int number, String timeStampEnd) {
        ArrayList<NewsList> newsArray = new ArrayList<>();
        try {
            String keyPrefix = SORT_NEWSLIST + ":" + getFormatKey(catalogId) + ":" + getFormatKey(sourceId) + ":" + getFormatKey(sourceProfile) + ":";
            String keys[] = snappyDB.findKeys(keyPrefix);
            if (keys.length > 0) {
                keys = snappyDB.findKeysBetween(keys[0], keyPrefix + timeStampStart);
                // The clamp keeps the loop inside the range. With only 2 keys up to the start and
                // number 3, number becomes 1, so just those 2 are read, leaving 1 after the
                // removal.
                if (keys.length < number + 1) {
                    number = keys.length - 1;
                }
                for (int i = 0; i < number + 1; i++) {
                    NewsList newsList = snappyDB.getObject(keys[keys.length - 1 - i], NewsList.class);
                    newsArray.add(newsList);
                }
                // Drop the entry at the start timestamp itself; none is read when the start is
                // older than every stored key
                if (!newsArray.isEmpty()) {
                    newsArray.remove(0);
                }
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        } finally {
            closeDB();
        }
        return newsArray;
    }

    /**
     * The detail key is NEWS: plus the raw id, without getFormatKey padding, and loadNewsDetail
     * builds it the same way.
     */
    public static boolean saveNewsDetail(NewsDetail newsDetail) {
        try {
            snappyDB.put(SORT_NEWS + ":" + newsDetail.getId(), newsDetail);
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            return false;
        } finally {
            closeDB();
        }
        return true;
    }

    /**
     * isDataExist is called with false so the handle stays open for the get, and the finally here
     * closes it. That check is a prefix match, so for a requested 12 it also passes when only 123
     * exists. The get then throws, and the catch returns null.
     */
    public static NewsDetail loadNewsDetail(String id) {
        try {
            id = SORT_NEWS + ":" + id;
            if (!isDataExist(id, false)) {
                return null;
            }
            return snappyDB.get(id, NewsDetail.class);
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            return null;
        } finally {
            closeDB();
        }
    }

    /**
     * Records the title last seen for an id. The id goes through getFormatKey, so null and ""
     * share one record.
     */
    public static boolean saveNewsRecord(String id, String title) {
        try {
            snappyDB.put(SORT_RECORD + ":" + getFormatKey(id), title);
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            return false;
        } finally {
            closeDB();
        }
        return true;
    }

    public static String loadNewsRecord(String id) {
        try {
            id = SORT_RECORD + ":" + getFormatKey(id);
            if (!isDataExist(id, false)) {
                return null;
            }
            return snappyDB.get(id);
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            return null;
        } finally {
            closeDB();
        }
    }

    /**
     * An item counts as read only if the stored title equals the given one, so a record saved
     * under a different title reads as unread. The existence check is a prefix match; if the exact
     * key is missing, get throws and the result is false.
     */
    public static boolean isNewsRead(String id, String title) {
        try {
            id = SORT_RECORD + ":" + getFormatKey(id);
            if (!isDataExist(id, false)) {
                return false;
            }
            String value = snappyDB.get(id);
            return value.equals(title);
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            return false;
        } finally {
            closeDB();
        }
    }

    /**
     * Keys are NORMAL_CHANNEL: plus the two-digit list index from formatIndexKey. indexOf returns
     * the first equal element, so equal tabs collapse onto one key. Keys left from an earlier,
     * longer list are not removed here.
     */
    public static boolean saveNormalChannelList(ArrayList<ChannelTab> data) {
        try {
            if (data != null) {
                for (ChannelTab channelTab : data) {
                    snappyDB.put(SORT_NORMAL_CHANNEL + ":" + formatIndexKey(data.indexOf(channelTab)), channelTab);
                }
            } else {
                return false;
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            return false;
        } finally {
            closeDB();
        }
        return true;
    }

    /**
     * Same layout under COUNTRY_CHANNEL. Unlike initCountryChannelList, this adds to whatever
     * country keys already exist.
     */
    public static boolean saveCountryChannelList(ArrayList<ChannelTab> data) {
        try {
            if (data != null) {
                for (ChannelTab channelTab : data) {
                    snappyDB.put(SORT_COUNTRY_CHANNEL + ":" + formatIndexKey(data.indexOf(channelTab)), channelTab);
                }
            } else {
                return false;
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            return false;
        } finally {
            closeDB();
        }
        return true;
    }

    /**
     * Deletes every COUNTRY_CHANNEL: key before writing, so the stored country list becomes
     * exactly the given list. A null list returns false before anything is deleted.
     */
    public static boolean initCountryChannelList(ArrayList<ChannelTab> data) {
        try {
            if (data != null) {
                String[] keys = snappyDB.findKeys(SORT_COUNTRY_CHANNEL + ":");
                for (String key : keys) {
                    snappyDB.del(key);
                }
                for (ChannelTab channelTab : data) {
                    snappyDB.put(SORT_COUNTRY_CHANNEL + ":" + formatIndexKey(data.indexOf(channelTab)), channelTab);
                }
            } else {
                return false;
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            return false;
        } finally {
            closeDB();
        }
        return true;
    }

    /**
     * Fixed tabs use the same index keys under FIXED_CHANNEL.
     */
    public static boolean saveFixedChannelList(ArrayList<ChannelTab> data) {
        try {
            if (data != null) {
                for (ChannelTab channelTab : data) {
                    snappyDB.put(SORT_FIXED_CHANNEL + ":" + formatIndexKey(data.indexOf(channelTab)), channelTab);
                }
            } else {
                return false;
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            return false;
        } finally {
            closeDB();
        }
        return true;
    }

    /**
     * A null group does not stop the others: the remaining groups are still written, and the
     * result is false. A SnappyDB error returns false at once, possibly after some groups were
     * already written.
     */
    public static boolean saveChannelList(ArrayList<ChannelTab> channelTabListFixed, ArrayList<ChannelTab> channelTabListCountry, ArrayList<ChannelTab> channelTabListNormal) {
        boolean allSaved = true;
        try {
            if (channelTabListFixed != null) {
                for (ChannelTab channelTab : channelTabListFixed) {
                    snappyDB.put(SORT_FIXED_CHANNEL + ":" + formatIndexKey(channelTabListFixed.indexOf(channelTab)), channelTab);
                }
            } else {
                allSaved = false;
            }
            if (channelTabListCountry != null) {
                for (ChannelTab channelTab : channelTabListCountry) {
                    snappyDB.put(SORT_COUNTRY_CHANNEL + ":" + formatIndexKey(channelTabListCountry.indexOf(channelTab)), channelTab);
                }
            } else {
                allSaved = false;
            }
            if (channelTabListNormal != null) {
                for (ChannelTab channelTab : channelTabListNormal) {
                    snappyDB.put(SORT_NORMAL_CHANNEL + ":" + formatIndexKey(channelTabListNormal.indexOf(channelTab)), channelTab);
                }
            } else {
                allSaved = false;
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            return false;
        } finally {
            closeDB();
        }
        return allSaved;
    }

    /**
     * Concatenates fixed, then country, then normal tabs, each in key order. Key order equals
     * list-index order for indexes up to 99, since "100" sorts before "11".
     */
    public static ArrayList<ChannelTab> loadChannelList() {
        ArrayList<ChannelTab> channelTabArrayList = new ArrayList<>();
        try {
            String keys[] = null;
            keys = snappyDB.findKeys(SORT_FIXED_CHANNEL);
            for (int i = 0; i < keys.length; i++) {
                channelTabArrayList.add(snappyDB.getObject(keys[i], ChannelTab.class));
            }
            keys = snappyDB.findKeys(SORT_COUNTRY_CHANNEL);
            for (int i = 0; i < keys.length; i++) {
                channelTabArrayList.add(snappyDB.getObject(keys[i], ChannelTab.class));
            }
            keys = snappyDB.findKeys(SORT_NORMAL_CHANNEL);
            for (int i = 0; i < keys.length; i++) {
                channelTabArrayList.add(snappyDB.getObject(keys[i], ChannelTab.class));
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        } finally {
            closeDB();
        }
        return channelTabArrayList;
    }

    public static ArrayList<ChannelTab> loadFixedChannelList() {
        ArrayList<ChannelTab> channelTabArrayList = new ArrayList<>();
        try {
            String keys[] = null;
            keys = snappyDB.findKeys(SORT_FIXED_CHANNEL);
            for (int i = 0; i < keys.length; i++) {
                channelTabArrayList.add(snappyDB.getObject(keys[i], ChannelTab.class));
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        } finally {
            closeDB();
        }
        return channelTabArrayList;
    }

    public static ArrayList<ChannelTab> loadNormalChannelList() {
        ArrayList<ChannelTab> channelTabArrayList = new ArrayList<>();
        try {
            String keys[] = null;
            keys = snappyDB.findKeys(SORT_NORMAL_CHANNEL);
            for (int i = 0; i < keys.length; i++) {
                channelTabArrayList.add(snappyDB.getObject(keys[i], ChannelTab.class));
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        } finally {
            closeDB();
        }
        return channelTabArrayList;
    }

    public static ArrayList<ChannelTab> loadCountryChannelList() {
        ArrayList<ChannelTab> channelTabArrayList = new ArrayList<>();
        try {
            String keys[] = null;
            keys = snappyDB.findKeys(SORT_COUNTRY_CHANNEL);
            for (int i = 0; i < keys.length; i++) {
                channelTabArrayList.add(snappyDB.getObject(keys[i], ChannelTab.class));
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        } finally {
            closeDB();
        }
        return channelTabArrayList;
    }

    /**
     * Sum of the three group key counts. An error yields 0, the same as an empty store.
     */
    public static int loadChannelCount() {
        int count = 0;
        try {
            String keysFixed[] = snappyDB.findKeys(SORT_FIXED_CHANNEL);
            String keysCountry[] = snappyDB.findKeys(SORT_COUNTRY_CHANNEL);
            String keysNormal[] = snappyDB.findKeys(SORT_NORMAL_CHANNEL);
            count = keysFixed.length+keysCountry.length+keysNormal.length;
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        } finally {
            closeDB();
        }
        return count;
    }

    /**
     * Each key carries the two-digit list index, which sets the order, and the channel id. A
     * channel saved at a new index is therefore stored again rather than replacing its old entry.
     * cleanVideoChannel removes every such key.
     */
    public static boolean saveVideoChannel(ArrayList<VideoChannel> data) {
        try {
            if (data != null) {
                for (VideoChannel videoChannel : data) {
                    snappyDB.put(SORT_VIDEO_CHANNEL + ":" + formatIndexKey(data.indexOf(videoChannel)) + ":" + videoChannel.getId(), videoChannel);
                }
            } else {
                return false;
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            return false;
        } finally {
            closeDB();
        }
        return true;
    }

    public static boolean cleanVideoChannel() {
        try {
            String[] keys = snappyDB.findKeys(SORT_VIDEO_CHANNEL + ":");
            for (String key : keys) {
                snappyDB.del(key);
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            return false;
        } finally {
            closeDB();
        }
        return true;
    }

    /**
     * Returned in key order: by list index, then by id.
     */
    public static ArrayList<VideoChannel> loadVideoChannel() {
        ArrayList<VideoChannel> videoChannelList = new ArrayList<>();
        try {
            String keys[] = null;
            keys = snappyDB.findKeys(SORT_VIDEO_CHANNEL);
            for (int i = 0; i < keys.length; i++) {
                videoChannelList.add(snappyDB.getObject(keys[i], VideoChannel.class));
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        } finally {
            closeDB();
        }
        return videoChannelList;
    }

    /**
     * Overwrites each Source's order_id with its two-digit list index before building the key, so
     * the caller's objects are changed too. A slot that already holds something is skipped,
     * keeping whatever addSubscribe or removeSubscribe last wrote there. To replace the list,
     * cleanSourceList must run first.
     */
    public static boolean saveSourceList(ArrayList<Source> data, String typeId) {
        try {
            if (data != null) {
                for (Source source : data) {
                    source.setOrder_id(formatIndexKey(data.indexOf(source)));
                    String key = SORT_SOURCE + ":" + getFormatKey(typeId) + ":" + source.getOrder_id();
                    // isDataExist matches by prefix and leaves the handle open, so the loop can
                    // keep writing. Index 10 counts as present whenever a key for index 100
                    // exists.
                    if (isDataExist(key, false)) {
                        continue;
                    }
                    snappyDB.put(key, source);
                }
            } else {
                return false;
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            return false;
        } finally {
            closeDB();
        }
        return true;
    }

    /**
     * Removes only the given type's sources; subscriptions under SUBSCRIBE are left in place.
     */
    public static boolean cleanSourceList(String typeId) {
        try {
            String keyPrefix = SORT_SOURCE + ":" + getFormatKey(typeId) + ":";
            String keys[] = snappyDB.findKeys(keyPrefix);
            for (String key : keys) {
                snappyDB.del(key);
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            return false;
        } finally {
            closeDB();
        }
        return true;
    }

    /**
     * Returns up to number sources in key order.
     */
    public static ArrayList<Source> loadSourceList(String typeId, int number) {
        // With 3 sources stored and number 10, number becomes 9, is clamped to 2, and next(3)
        // returns all three.
        ArrayList<Source> sourceArray = new ArrayList<>();
        number = number - 1;
        try {
            String keyPrefix = SORT_SOURCE + ":" + getFormatKey(typeId) + ":";
            String keys[] = snappyDB.findKeys(keyPrefix);
            KeyIterator keyIterator;
            if (keys.length > 0) {
                if (keys.length < number + 1) {
                    number = keys.length - 1;
                }
                keyIterator = snappyDB.findKeysIterator(keyPrefix);
                keys = keyIterator.next(number+1);
                for (String key : keys) {
                    Source source = snappyDB.getObject(key, Source.class);
                    sourceArray.add(source);
                }
                keyIterator.close();
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        } finally {
            closeDB();
        }
        return sourceArray;
    }

    /**
     * Reads number + 1 keys from orderId's key on and drops the first one, orderId's own.
     */
    public static ArrayList<Source> loadMoreSourceList(String typeId, String orderId, int number) {
        // The clamp uses the count of all keys of the type, not just of those after orderId. With
        // keys 00..09, orderId 04 and number 3, the range 04..09 yields 04, 05, 06, 07, and the
        // result is 05, 06, 07. If orderId has no key of its own, the first key after it is the
        // one removed.
        ArrayList<Source> sourceArray = new ArrayList<>();
        try {
            String keyPrefix = SORT_SOURCE + ":" + getFormatKey(typeId) + ":";
            String keys[] = snappyDB.findKeys(keyPrefix);
            KeyIterator keyIterator;
            if (keys.length > 0) {
                if (keys.length < number + 1) {
                    number = keys.length - 1;
                }
                keyIterator = snappyDB.findKeysBetweenIterator(keyPrefix + orderId, keys[keys.length-1]);
                keys = keyIterator.next(number+1);

                for (String key : keys) {
                    Source source = snappyDB.getObject(key, Source.class);
                    sourceArray.add(source);
                }
                sourceArray.remove(0);
                keyIterator.close();
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        } finally {
            closeDB();
        }
        return sourceArray;
    }

    /**
     * Keys are SOURCE_TYPE:, then the two-digit list index, then the type id. loadSourceType reads
     * them back in that order.
     */
    public static boolean saveSourceType(ArrayList<SourceType> data) {
        try {
            if (data != null) {
                for (SourceType sourceType : data) {
                    snappyDB.put(SORT_SOURCE_TYPE + ":" + formatIndexKey(data.indexOf(sourceType)) + ":" + sourceType.getId(), sourceType);
                }
            } else {
                return false;
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            return false;
        } finally {
            closeDB();
        }
        return true;
    }

    public static boolean cleanSourceType() {
        try {
            String[] keys = snappyDB.findKeys(SORT_SOURCE_TYPE + ":");
            for (String key : keys) {
                snappyDB.del(key);
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            return false;
        } finally {
            closeDB();
        }
        return true;
    }

    public static ArrayList<SourceType> loadSourceType() {
        ArrayList<SourceType> sourceTypeArrayList = new ArrayList<>();
        try {
            String keys[] = null;
            keys = snappyDB.findKeys(SORT_SOURCE_TYPE);
            for (int i = 0; i < keys.length; i++) {
                sourceTypeArrayList.add(snappyDB.getObject(keys[i], SourceType.class));
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        } finally {
            closeDB();
        }
        return sourceTypeArrayList;
    }

    /**
     * Writes the Subscribe record under SUBSCRIBE:type:id and writes the source back into its
     * order_id slot under the same type. The order_id set by saveSourceList therefore decides
     * which source slot is replaced.
     */
    public static boolean addSubscribe(Source source, String typeId, String typeName, String queryBy) {
        try {
            Subscribe subscribe = new Subscribe(source, typeId, typeName, queryBy);
            snappyDB.put(SORT_SUBSCRIBE + ":" + getFormatKey(subscribe.getTypeId()) + ":" + subscribe.getId(), subscribe);
            snappyDB.put(SORT_SOURCE + ":" + getFormatKey(subscribe.getTypeId()) + ":" + source.getOrder_id(), source);
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            return false;
        } finally {
            closeDB();
        }
        return true;
    }

    /**
     * Deletes the subscription key for this source id and writes the source back at its order_id
     * slot under the type prefix.
     */
    public static boolean removeSubscribe(Source source, String typeId, String typeName, String queryBy) {
        try {
            Subscribe subscribe = new Subscribe(source, typeId, typeName, queryBy);
            snappyDB.del(SORT_SUBSCRIBE + ":" + getFormatKey(typeId) + ":" + source.getId());
            snappyDB.put(SORT_SOURCE + ":" + getFormatKey(subscribe.getTypeId()) + ":" + subscribe.getOrder_id(), source);
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            return false;
        } finally {
            closeDB();
        }
        return true;
    }

    /**
     * Deletes the subscription, rebuilds a Source from the record's id, name, profile, subscribe
     * flag and order_id, and writes it to the slot that order_id names.
     */
    public static boolean removeSubscribe(Subscribe subscribe) {
        try {
            snappyDB.del(SORT_SUBSCRIBE + ":" + getFormatKey(subscribe.getTypeId()) + ":" + subscribe.getId());
            snappyDB.put(SORT_SOURCE + ":" + getFormatKey(subscribe.getTypeId()) + ":" + subscribe.getOrder_id()
                    , new Source(subscribe.getId(), subscribe.getName(), subscribe.getProfile(), subscribe.isSubscribe(), subscribe.getOrder_id()));
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            return false;
        } finally {
            closeDB();
        }
        return true;
    }

    /**
     * Scans SUBSCRIBE keys of every type and keeps only the records whose subscribe flag is set.
     */
    public static ArrayList<Subscribe> loadSubscribeList() {
        ArrayList<Subscribe> subscribeArrayList = new ArrayList<>();
        try {
            String keys[] = null;
            keys = snappyDB.findKeys(SORT_SUBSCRIBE);
            for (String key : keys) {
                Subscribe subscribe = snappyDB.getObject(key, Subscribe.class);
                if (subscribe.isSubscribe()) {
                    subscribeArrayList.add(subscribe);
                }
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        } finally {
            closeDB();
        }
        return subscribeArrayList;
    }


    /**
     * Slot ids are the list index padded to 10 digits, so index 3 becomes 0000000003. The
     * CACHE_MEMORY:FAVORITE:id index records each favorite's slot, so a favorite saved again first
     * loses its old slot entry and is not listed twice.
     */
    public static boolean saveFavoriteList(ArrayList<Favorite> data) {
        try {
            if (data != null) {
                for (Favorite favorite : data) {
                    String id = formatIdLength(String.valueOf(data.indexOf(favorite)));
                    String keyPrefixRefresh = CACHE_MEMORY + ":" + SORT_FAVORITE + ":";
                    if (snappyDB.exists(keyPrefixRefresh + getFormatKey(favorite.getId()))) {
                        String idOld = snappyDB.get(keyPrefixRefresh + getFormatKey(favorite.getId()));
                        snappyDB.del(SORT_FAVORITE + ":" + idOld);
                    }
                    snappyDB.put(SORT_FAVORITE + ":" + id, favorite);
                    snappyDB.put(keyPrefixRefresh + getFormatKey(favorite.getId()), id);
                }
            } else {
                return false;
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            return false;
        } finally {
            closeDB();
        }
        return true;
    }

    /**
     * Same counting as loadNewsList: at most number favorites, highest slot first. For slots
     * assigned by addFavorite, that means the most recently added come first.
     */
    public static ArrayList<Favorite> loadFavoriteList(int number) {
        ArrayList<Favorite> favoriteArrayList = new ArrayList<>();
        number = number - 1;
        try {
            String keys[] = null;
            keys = snappyDB.findKeys(SORT_FAVORITE + ":");
            KeyIterator keyIterator;
            if (keys.length > 0) {
                if (keys.length < number + 1) {
                    number = keys.length - 1;
                }
                // Newest entries first
                keyIterator = snappyDB.findKeysBetweenReverseIterator(keys[keys.length - 1], keys[0]);
                keys = keyIterator.next(number + 1);
                for (String key : keys) {
                    Favorite favorite = snappyDB.getObject(key, Favorite.class);

                    favoriteArrayList.add(favoriteArrayList.size(), favorite);
                }
                keyIterator.close();

            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        } finally {
            closeDB();
        }
        return favoriteArrayList;
    }

    /**
     * Both key sets are collected before any delete; then the slots and their id index are removed
     * together.
     */
    public static boolean cleanFavoriteList() {
        try {
            String keyPrefixRefresh = CACHE_MEMORY + ":" + SORT_FAVORITE + ":";
            String keys[] = snappyDB.findKeys(SORT_FAVORITE + ":");
            String keysRefresh[] = snappyDB.findKeys(keyPrefixRefresh);
            for (String key : keys) {
                snappyDB.del(key);
            }
            for (String key : keysRefresh) {
                snappyDB.del(key);
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            return false;
        } finally {
            closeDB();
        }
        return true;
    }

    /**
     * Finds the slot through the id index. An id that was never saved is a no-op that returns
     * true.
     */
    public static boolean removeFavorite(String id) {
        try {
            String keyPrefixRefresh = CACHE_MEMORY + ":" + SORT_FAVORITE + ":";
            if (snappyDB.exists(keyPrefixRefresh + getFormatKey(id))) {
                String idOld = snappyDB.get(keyPrefixRefresh + getFormatKey(id));
                snappyDB.del(SORT_FAVORITE + ":" + idOld);
                snappyDB.del(keyPrefixRefresh + getFormatKey(id));
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            return false;
        } finally {
            closeDB();
        }
        return true;
    }

    /**
     * Checks only the id index, not the slot itself. It catches every Exception, not just
     * SnappyDB's, and answers false.
     */
    public static boolean checkFavorite(String id) {
        try {
            String keyPrefixRefresh = CACHE_MEMORY + ":" + SORT_FAVORITE + ":";
            return snappyDB.exists(keyPrefixRefresh + getFormatKey(id));
        } catch (Exception e) {
            CLog.e(e.toString());
            return false;
        } finally {
            closeDB();
        }
    }

    /**
     * The new slot is one past the numeric value of the last FAVORITE key, which key order makes
     * the highest. After FAVORITE:0000000007 comes 0000000008, and with none stored the slot is
     * 0000000000. A null subscribeName is saved as "0".
     */
    public static boolean addFavorite(NewsList newsList, Long time, String subscribeName) {
        try {
            subscribeName = subscribeName == null ? "0" : subscribeName;
            Favorite favorite = new Favorite(newsList, time, subscribeName);
            String keyPrefixRefresh = CACHE_MEMORY + ":" + SORT_FAVORITE + ":";
            String favoriteKeys[] = snappyDB.findKeys(SORT_FAVORITE + ":");
            String id = null;
            if (favoriteKeys.length > 0) {
                // split(":")[1] takes the text after the single colon in FAVORITE:nnnnnnnnnn, and
                // Long.valueOf drops its leading zeros before 1 is added.
                id = formatIdLength(String.valueOf(Long.valueOf(favoriteKeys[favoriteKeys.length - 1].split(":")[1]) + 1));
            } else {
                id = formatIdLength(String.valueOf(0));
            }
            snappyDB.put(SORT_FAVORITE + ":" + id, favorite);
            snappyDB.put(keyPrefixRefresh + getFormatKey(favorite.getId()), id);
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            return false;
        } finally {
            closeDB();
        }
        return true;
    }

    /**
     * Accepts the two bounds in either order by comparing them as integers, then subtracts one
     * from the count of keys between them. With entries 10, 20 and 30 and bounds 30 and 10, three
     * keys lie in the range and the result is 2. The bounds are appended unpadded after indexId's
     * segment, so they are matched as stored text.
     */
    public static int getCount(String catalogId, String sourceId, String sourceProfile, String indexId, String indexIdStart, String indexIdEnd) {
        int count = 0;
        try {
            boolean startIsLower = Integer.parseInt(indexIdStart) <= Integer.parseInt(indexIdEnd);
            String indexIdLow = startIsLower ? indexIdStart : indexIdEnd;
            String indexIdHigh = startIsLower ? indexIdEnd : indexIdStart;
            String keyPrefix = SORT_NEWSLIST + ":" + getFormatKey(catalogId) + ":" + getFormatKey(sourceId) + ":" + getFormatKey(sourceProfile) + ":" + getFormatKey(indexId) + ":";
            count = snappyDB.countKeysBetween(keyPrefix + indexIdLow, keyPrefix + indexIdHigh) - 1;
            return count;
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        } finally {
            closeDB();
        }
        return count;
    }

    /**
     * Unlike the other operations, this one leaves the handle open, so a following operation can
     * still use the same store. An error yields 0.
     */
    public static int getCount(String keyPrefix) {
        try {
            String keys[] = snappyDB.findKeys(keyPrefix);
            if (keys != null) {
                return keys.length;
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        }
        return 0;
    }

    /**
     * keyPrefix is matched as a prefix, not as an exact key. With advanceClose true the handle is
     * closed as in other operations. With false it stays open so the internal callers can go on to
     * read or write, and they close it in their own finally blocks.
     */
    public static boolean isDataExist(String keyPrefix, boolean advanceClose) {
        try {
            String keys[] = snappyDB.findKeys(keyPrefix);
            if (keys != null && keys.length > 0) {
                return true;
            }
        } catch (SnappydbException e) {
            CLog.e(e.toString());
            return false;
        } finally {
            if (advanceClose) {
                closeDB();
            }
        }
        return false;
    }

    /**
     * Left-pads with zeros to 10 characters, so "7" becomes "0000000007". An id of 10 or more
     * characters is returned unchanged.
     */
    private static String formatIdLength(String id) {
        String idFormat = "";
        while (idFormat.length() < 10 - id.length()) {
            idFormat += "0";
        }
        idFormat += id;
        return idFormat;
    }

    /**
     * Same padding for an int. A negative id keeps its minus sign after the zeros, so -5 becomes
     * "00000000-5".
     */
    private static String formatIdLength(int id) {
        String idFormat = "";
        while (idFormat.length() < 10 - String.valueOf(id).length()) {
            idFormat += "0";
        }
        idFormat += id;
        return idFormat;
    }

    private static String formatKey(String key) {
        return (key == null || key.length() == 0) ? ID_NULL : key;
    }

    /**
     * Pads 0 to 9 to two digits: 3 becomes "03", and 42 stays "42". A negative index also gets a
     * leading 0, so -1 becomes "0-1".
     */
    private static String formatIndexKey(int index) {
        return (index <= 9) ? "0" + String.valueOf(index) : String.valueOf(index);
    }

    /**
     * Prefixes "0" to any string of at most nine characters, whatever its content: "12" becomes
     * "012" and "123456789" becomes "0123456789". A ten-character string is unchanged.
     */
    private static String formatIndexKey(String index) {
        return (index.length() <= 9) ? "0" + index : index;
    }

    /**
     * Applied to every id segment in list keys. Null or "" becomes DEFAULT, and anything else goes
     * through formatIndexKey, so "5" becomes "05".
     */
    private static String getFormatKey(String key) {
        return formatKey((key != null && key.length() != 0) ? formatIndexKey(key) : key);
    }

    /**
     * Right-pads with zeros to 15 characters, so "abc" becomes "abc" followed by twelve zeros.
     * Null, and ids of 15 or more characters, come back unchanged.
     */
    private static String getCorrectKey(String id) {
        String idFormat = id;
        if (id != null) {
            if (id.length() < 15) {
                for (int i = idFormat.length(); i < 15; i++) {
                    idFormat += "0";
                }
            }
            id = idFormat;
        }
        return id;
    }

    /**
     * A close failure is only logged; the stored data stays.
     */
    private static void closeDB() {
        // Closes whichever store the shared handle currently points at; the field itself is not
        // cleared.
        try {
            snappyDB.close();
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        }
    }

    /**
     * Destroys the store behind the shared handle; a failure is only logged.
     */
    private static void destroyDB() {
        try {
            snappyDB.destroy();
        } catch (SnappydbException e) {
            CLog.e(e.toString());
        }
    }

    /**
     * Builds the path external private cache root / package name / Cache and creates it with
     * mkdirs when missing. The mkdirs result is ignored here; openDB's own exists test is what
     * catches a failed creation.
     */
    private static String getSDBPath(Context context) {
        String cacheDirectory = PathUtil.getExternalStoragePrivateCacheRootPath(context) + File.separator + UiUtil.getContext().getPackageName() + File.separator + CACHE_NAME;
        File dbDirectory = new File(cacheDirectory);
        if (!dbDirectory.exists()) {
            dbDirectory.mkdirs();
        }
        return cacheDirectory;
    }
}
