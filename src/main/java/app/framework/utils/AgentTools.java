/*
 * Builds analytics events for the news screens and posts each one to the server at once, one HTTP
 * request per event. Each public method gathers its fields into a string map, with newsMap
 * supplying the shared news_id and list_id. send then wraps the map in an EventDataBean, puts its
 * JSON into a one-element JSONArray, and hands an API.sendEvents job to TaskManager. Nothing is
 * queued or retried; a failed request is only logged together with its payload.
 */
package app.framework.utils;

import android.content.Context;

import app.framework.entity.EventDataBean;
import app.framework.entity.data.NewsList;
import app.framework.manager.TaskManager;
import app.framework.net.API;
import app.framework.net.NetworkJob;
import app.framework.net.NetworkListener;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;

/**
 * The screens' analytics events, each sent to the server as an EventDataBean.
 */
public class AgentTools {
    private static final int EVENT_DETAIL_OPEN = 3101;
    private static final int EVENT_READ_NEWS = 3103;
    private static final int EVENT_COLLECTION = 3104;
    private static final int EVENT_SHARE = 3105;

    /**
     * findId and channelId go in as given, so a null becomes a null map value; how that is sent
     * depends on EventDataBean.toJson.
     */
    public static void agentDetailOpen(Context context, long newsId, String findId, String channelId, int categoryId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("news_id", String.valueOf(newsId));
        map.put("find_id", findId);
        map.put("channel_id", channelId);
        map.put("category_id", String.valueOf(categoryId));
        send(EVENT_DETAIL_OPEN, map);
    }

    /**
     * The float and long are sent as their decimal strings; for example, 0.5f becomes "0.5" and
     * 12000 becomes "12000".
     */
    public static void agentReadNews(Context context, NewsList news, float readPercent, long readMillis, int listId) {
        HashMap<String, String> map = newsMap(news, listId);
        map.put("read_percent", String.valueOf(readPercent));
        map.put("read_time", String.valueOf(readMillis));
        send(EVENT_READ_NEWS, map);
    }

    /**
     * Unlike the other methods, this one takes its event id from the caller, so push events carry
     * whatever code the push handler passes.
     */
    public static void agentPushEvent(Context context, long newsId, int eventId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("news_id", String.valueOf(newsId));
        send(eventId, map);
    }

    public static void agentCollectionAction(Context context, String collected, NewsList news, int listId) {
        HashMap<String, String> map = newsMap(news, listId);
        map.put("collect", collected);
        send(EVENT_COLLECTION, map);
    }

    public static void agentShareAction(Context context, NewsList news, String platform, int listId) {
        HashMap<String, String> map = newsMap(news, listId);
        map.put("platform", platform);
        send(EVENT_SHARE, map);
    }

    /**
     * news.getId() is read directly, so a null news throws NullPointerException before anything is
     * sent.
     */
    private static HashMap<String, String> newsMap(NewsList news, int listId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("news_id", news.getId());
        map.put("list_id", String.valueOf(listId));
        return map;
    }

    private static void send(int eventId, HashMap<String, String> map) {
        // final so the error callback can log exactly the payload that was sent.
        final JSONArray events = new JSONArray();
        events.put(new EventDataBean(eventId, map).toJson());
        // The job runs through TaskManager's HTTP task queue. Only the HTTP-error callback is
        // overridden here.
        TaskManager.getInstance().startHttpTask(new NetworkJob(API.sendEvents(events.toString()), new NetworkListener() {
            @Override
            public void onHttpErrorOnUIThread(Request request, Response response) {
                CLog.e("AGENT", "event not sent: " + response.code() + " " + events);
            }
        }));
    }
}
