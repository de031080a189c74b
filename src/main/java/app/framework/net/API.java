/*
 * Builds every OkHttp Request the app sends, and runs third-party sign-in. The private get and
 * post helpers turn name/value pairs into a query string or a form body, resolve the path through
 * the sBaseHost format, and tag the request with a parse Type that NetworkJob reads back. All
 * calls go out through the shared CLIENT and its interceptor. RetrofitUtils reuses both CLIENT and
 * url, so its calls reach the same host with the same headers.
 */
package app.framework.net;

import com.google.gson.reflect.TypeToken;
import com.torletix.news.BuildConfig;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;

import app.framework.config.Constants;
import app.framework.entity.MessageEvent;
import app.framework.entity.VersionResult;
import app.framework.entity.data.AuthRet;
import app.framework.entity.data.NewsComment;
import app.framework.entity.data.NewsDetail;
import app.framework.entity.data.NewsList;
import app.framework.entity.data.Source;
import app.framework.entity.data.SourceOffLineRet;
import app.framework.entity.data.SourceType;
import app.framework.entity.data.UserInfoRet;
import app.framework.manager.TaskManager;
import app.framework.utils.CLog;
import app.framework.utils.SharePreferUtil;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Requests of the news API. Each carries as tag the Type its {@link NetworkJob} parses the body
 * into (String: the raw body); the endpoints are listed at the top of the server stand-in
 * (stubs/app/framework/server/NewsServer.java). Every request carries the stored token and
 * device id as headers.
 */
public class API {
    /**
     * Fixed share text, built once at class load from the application id.
     */
    public static final String SHARE_INFO = "Get the latest news from your country and the world: "
            + "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID;

    /**
     * Read on every url call, so setBaseHost affects requests built afterwards but not ones
     * already built.
     */
    private static String sBaseHost = BuildConfig.BASE_HOST;

    static final OkHttpClient CLIENT = new OkHttpClient.Builder().addInterceptor(chain -> {
        Request.Builder builder = chain.request().newBuilder();
        // The preferences are read on each request, so a token stored after sign-in applies at
        // once without rebuilding the client. An empty value omits the header, and header replaces
        // any header of the same name already on the request.
        for (String key : new String[]{"token", "device_id"}) {
            String value = SharePreferUtil.getString(key, "");
            if (!value.isEmpty()) {
                builder.header(key, value);
            }
        }
        return chain.proceed(builder.build());
    }).build();

    /**
     * Points every request at another host; a format with one %s for the path, like
     * BuildConfig.BASE_HOST (the default).
     */
    public static void setBaseHost(String baseHost) {
        sBaseHost = baseHost;
    }

    static String url(String path) {
        // With a format "base/%s", url("news") gives "base/news" and url("") gives "base/", which
        // RetrofitUtils uses as its base URL.
        return String.format(sBaseHost, path);
    }

    private static Request get(String path, Type type, String... params) {
        HttpUrl.Builder url = HttpUrl.get(url(path)).newBuilder();
        // params alternate name and value. A pair whose value is null is left out entirely, which
        // is how getSimilarNews's null type id drops from the query.
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) {
                url.addQueryParameter(params[i], params[i + 1]);
            }
        }
        // Tagged under Type.class, the key NetworkJob uses to read the Type back.
        return new Request.Builder().url(url.build()).tag(Type.class, type).build();
    }

    private static Request post(String path, Type type, String... params) {
        FormBody.Builder body = new FormBody.Builder();
        // Same pairing and null rule as get. With no params the body is an empty form, which
        // thirdPlatform relies on for sign-out.
        for (int i = 0; i < params.length; i += 2) {
            if (params[i + 1] != null) {
                body.add(params[i], params[i + 1]);
            }
        }
        return new Request.Builder().url(url(path)).post(body.build()).tag(Type.class, type).build();
    }

    public static Request getApkVersion() {
        return get("version", VersionResult.class);
    }

    public static Request sendGpsData(String lat, String lon) {
        return post("gps", String.class, "lat", lat, "lon", lon);
    }

    /** Binds this device to the signed-in user; gives an AuthRet. */
    public static Request getRegister() {
        return post("device/register", AuthRet.class);
    }

    /** Sends the stored user name; gives a UserInfoRet. */
    public static Request updateNickName() {
        // Reads the stored name when the request is built. With none stored it sends an empty
        // name, which post keeps because it drops only null values.
        return updateUserName(SharePreferUtil.getString("user_name", ""));
    }

    public static Request updateUserName(String name) {
        return post("user/nickname", UserInfoRet.class, "name", name);
    }

    /** Third-party sign-in, run with {@link #thirdPlatform(Request)}. */
    public static Request getLogin(String id, String pictureUrl, String name, String token, String platform) {
        return post("user/third_login", AuthRet.class, "id", id, "picture", pictureUrl, "name", name,
                "token", token, "platform", platform);
    }

    public static Request getLogout() {
        return post("user/third_logout", AuthRet.class);
    }

    public static Request getUserInfoByPhoneNumOrUserId(String key) {
        return get("user/info", UserInfoRet.class, "key", key);
    }

    public static Request addBlackList(String id, String name) {
        return post("user/black_add", String.class, "id", id, "name", name);
    }

    public static Request deleteBlackList(String id, String name) {
        return post("user/black_delete", String.class, "id", id, "name", name);
    }

    /** Gives an ArrayList of NewsList; fromOffset is the display_time to load older items from. */
    public static Request getNewsList(String fromOffset, String toOffset, String count, String channelId,
                                      String queryBy, String isoCode) {
        return get("news", new TypeToken<ArrayList<NewsList>>() {}.getType(), "display_time", fromOffset,
                "to_offset", toOffset, "count", count, "channel_id", channelId, "query_by", queryBy, "iso_code", isoCode);
    }

    public static Request getNewsDetail(String id) {
        return get("news/detail", NewsDetail.class, "id", id);
    }

    /** Raw JSON array of NewsList, as the detail page reads it. */
    public static Request getRelated(String id, String channelId) {
        return get("news/related", String.class, "id", id, "channel_id", channelId);
    }

    public static Request getCommentList(String articleId) {
        return get("comment/list", new TypeToken<ArrayList<NewsComment>>() {}.getType(), "article_id", articleId);
    }

    public static Request addComment(String articleId, String content) {
        return post("comment/add", NewsComment.class, "article_id", articleId, "content", content);
    }

    public static Request replyComment(String articleId, int commentId, String content) {
        return post("comment/reply", NewsComment.class, "article_id", articleId, "comment_id",
                String.valueOf(commentId), "content", content);
    }

    /** action: "like", "cancel_like" or "report". */
    public static Request commentAction(String action, int commentId) {
        // The action becomes the last path segment, so "like" posts to comment/like.
        return post("comment/" + action, String.class, "comment_id", String.valueOf(commentId));
    }

    public static Request getSourceTypes() {
        return get("source/types", new TypeToken<ArrayList<SourceType>>() {}.getType());
    }

    public static Request getSources(String typeId, String queryBy) {
        return get("source/list", new TypeToken<ArrayList<Source>>() {}.getType(), "type_id", typeId, "query_by", queryBy);
    }

    /** Gives an ArrayList of NewsList, or with offLine "on" a SourceOffLineRet. */
    public static Request getSourceNews(String sourceId, String fromOffset, String toOffset, String count,
                                        String typeId, String queryBy, String offLine) {
        // Only the exact string "on" selects the offline result type; null or any other value
        // parses into the plain list.
        Type type = "on".equals(offLine) ? SourceOffLineRet.class : new TypeToken<ArrayList<NewsList>>() {}.getType();
        return get("source/news", type, "source_id", sourceId, "display_time", fromOffset, "to_offset", toOffset,
                "count", count, "type_id", typeId, "query_by", queryBy, "off_line", offLine);
    }

    /** The news of a source, whatever its type. */
    public static Request getSimilarNews(String sourceId, String fromOffset, String toOffset, String count, String queryBy) {
        // Passing null for the type and offLine leaves type_id and off_line out of the query and
        // selects the list type.
        return getSourceNews(sourceId, fromOffset, toOffset, count, null, queryBy, null);
    }

    /** eventsJson: a JSON array of EventDataBean.toJson() objects. */
    public static Request sendEvents(String eventsJson) {
        // Sent as a JSON body rather than a form, so it bypasses the get and post helpers; the
        // String.class tag keeps the response raw.
        return new Request.Builder().url(url("event")).tag(Type.class, String.class)
                .post(RequestBody.create(MediaType.get("application/json; charset=utf-8"), eventsJson)).build();
    }

    /**
     * Runs a third-party sign-in ({@link #getLogin}) or sign-out ({@link #getLogout}). On success
     * stores the account the server gives and the platform's picture, name and auth type (1
     * Facebook, 3 Twitter; 0 after sign-out), then posts REFRESH_USERINFO.
     */
    public static void thirdPlatform(Request request) {
        TaskManager.getInstance().startHttpTask(new NetworkJob(request, new NetworkListener() {
            @Override
            public void onResult(Object result) {
                // The result must be an AuthRet, as getLogin and getLogout both request. A nonzero
                // error_code ends the callback silently: nothing is stored and no event is posted.
                if (((AuthRet) result).getError_code() != 0) {
                    return;
                }
                // Picture, name and platform are read back from the request's own form fields
                // rather than the reply, so this needs a request built by post. Sign-out's empty
                // form leaves them as "", "" and 0.
                FormBody form = (FormBody) request.body();
                String picture = "";
                String name = "";
                int authType = 0;
                for (int i = 0; i < form.size(); i++) {
                    switch (form.name(i)) {
                        case "picture":
                            picture = form.value(i);
                            break;
                        case "name":
                            name = form.value(i);
                            break;
                        case "platform":
                            // Any platform value other than "twitter" maps to 1.
                            authType = "twitter".equals(form.value(i)) ? 3 : 1;
                            break;
                    }
                }
                // Only the user id comes from the reply. The event is posted after all four values
                // are stored.
                SharePreferUtil.putString("userID", ((AuthRet) result).getAuthRet().getId());
                SharePreferUtil.putString("OAUTH_IMG", picture);
                SharePreferUtil.putString("OAUTH_NAME", name);
                SharePreferUtil.putInt("auth_type", authType);
                EventBus.getDefault().post(new MessageEvent(Constants.REFRESH_USERINFO));
            }

            @Override
            public void onHttpErrorOnUIThread(Request req, Response response) {
                // Failures are only logged; code 0 here means the request never reached the
                // server.
                CLog.e("third platform " + req.url() + ": " + response.code() + " " + response.message());
            }
        }));
    }
}
