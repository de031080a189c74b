/*
 * Formats times and decides whether cached lists are due for a reload. Each can* method builds a
 * Control.snadb key from a SnappyDBUtil prefix and ids, and isDue compares the current time with
 * the stamp stored there against one of the two intervals. The formatting helpers do not touch the
 * stamps.
 */
package app.framework.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Time and format helpers, and the refresh checks that read the stamps screens store in
 * Control.snadb through SnappyDBUtil.saveLongValue.
 */
public class TimeUtil {
    // How long a channel's news list stays fresh before the page asks the server again.
    private static final long NEWS_REFRESH_INTERVAL = 10 * 60 * 1000L;
    // The same for source types, a type's sources and a site's news.
    private static final long SOURCE_REFRESH_INTERVAL = 60 * 60 * 1000L;

    /**
     * Now in epoch milliseconds.
     */
    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * Seconds as "mm:ss", or "h:mm:ss" from one hour on; for example 75 gives "01:15".
     */
    public static String secToTime(int seconds) {
        // For example, 3725 gives hours 1, minutes 62 % 60 = 2 and secs 5, which format as
        // "1:02:05".
        int hours = seconds / 3600;
        int minutes = seconds / 60 % 60;
        int secs = seconds % 60;
        return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
                : String.format(Locale.US, "%02d:%02d", minutes, secs);
    }

    /**
     * Epoch seconds as "yyyy-MM-dd HH:mm" in the device's time zone.
     */
    public static String getStrTime(long seconds) {
        // Seconds are multiplied by 1000 because Date takes milliseconds. A new SimpleDateFormat
        // is made on each call, so no formatter instance is shared between threads.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(seconds * 1000L));
    }

    /**
     * Stamp written by NewsListFragment after a refresh of the channel.
     */
    public static boolean canRefresh(String channelId) {
        return isDue(SnappyDBUtil.SORT_REFRESH_TIME + ":" + channelId, NEWS_REFRESH_INTERVAL);
    }

    /**
     * Stamp written by SourceFragment after it loaded the type's sources.
     */
    public static boolean canRefreshSource(String sourceTypeId) {
        return isDue(SnappyDBUtil.SORT_SOURCE_REFRESH_TIME + ":" + sourceTypeId, SOURCE_REFRESH_INTERVAL);
    }

    /**
     * Stamp written by SourceTypeActivity after it loaded the types.
     */
    public static boolean canRefreshSourceType() {
        // Source types have a single global stamp under the fixed id "0".
        return isDue(SnappyDBUtil.SORT_SOURCE_TYPE_REFRESH_TIME + ":0", SOURCE_REFRESH_INTERVAL);
    }

    /**
     * Stamp written by SourceTypeDetailActivity and by an offline download of the site's news.
     */
    public static boolean canClearSourceNews(String sourceTypeId, String sourceId) {
        // This is the same key that DataOffLineUtil writes after an offline download.
        return isDue(SnappyDBUtil.SORT_SOURCE_NEWS_REFRESH_TIME + ":" + sourceTypeId + ":" + sourceId, SOURCE_REFRESH_INTERVAL);
    }

    /**
     * True when the stamp is missing or at least interval old. Leaves the shared handle closed.
     */
    private static boolean isDue(String key, long interval) {
        // loadLongValue reads through SnappyDBUtil's shared handle, so the control file is opened
        // on that handle first.
        SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_CONTROL);
        // The default of 0 makes a missing stamp look older than any interval. A channel stamped 9
        // minutes ago gives 540000 < 600000, so it is not due; after 10 minutes it is. A stamp in
        // the future gives a negative difference and stays not due until the clock passes it.
        return getTimestamp() - SnappyDBUtil.loadLongValue(key, 0) >= interval;
    }
}
