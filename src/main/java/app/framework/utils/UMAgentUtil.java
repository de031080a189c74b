/*
 * Each method has the same name and parameters as its AgentTools counterpart, except that
 * agentPushEvent takes a String event id. Each one turns its arguments into one info line under
 * the tag "UMAgent".
 */
package app.framework.utils;

import android.content.Context;

import app.framework.entity.data.NewsList;

/**
 * Stand-in for the analytics SDK's event calls: the events are only logged, nothing is sent.
 */
public class UMAgentUtil {

    public static void agentDetailOpen(Context context, long newsId, String findId, String channelId, int categoryId) {
        CLog.i("UMAgent", "detail_open " + newsId + " find " + findId + " channel " + channelId + " category " + categoryId);
    }

    public static void agentReadNews(Context context, NewsList news, float readPercent, long readMillis, int listId) {
        // news must be non-null, because getId is called on it directly. Values print in Java's
        // default form, for example "read 42 0.75 3000ms list 2".
        CLog.i("UMAgent", "read " + news.getId() + " " + readPercent + " " + readMillis + "ms list " + listId);
    }

    public static void agentPushEvent(Context context, long newsId, String eventId) {
        // eventId is a String here, while AgentTools.agentPushEvent takes an int.
        CLog.i("UMAgent", "push " + eventId + " " + newsId);
    }

    public static void agentCollectionAction(Context context, String collected, NewsList news, int listId) {
        CLog.i("UMAgent", "collection " + collected + " " + news.getId() + " list " + listId);
    }

    public static void agentShareAction(Context context, NewsList news, String platform, int listId) {
        CLog.i("UMAgent", "share " + platform + " " + news.getId() + " list " + listId);
    }
}
