/*
 * Holds only shared string constants. Extras must be written and read under the same key, and
 * EventBus subscribers tell a MessageEvent apart only by comparing its type string. Changing a
 * value here therefore breaks the pairing between a poster and its receivers without any error.
 */
package app.framework.config;

/**
 * Intent/bundle keys, preference keys and EventBus MessageEvent types shared by the screens.
 */
public class Constants {

    // Intent and bundle keys
    public static final String CHANNEL_ID = "channel_id";
    /**
     * Extra keys carried between screens; the sender and the receiver must use the same constant.
     */
    public static final String CHANNEL_POSITION = "channel_position";
    public static final String NEWS_DETAIL_ID = "news_detail_id";
    public static final String NEWS_LIST = "news_list";
    public static final String NEWS_POSITION = "news_position";
    public static final String NOTIFICATION_NEWS = "notifition_news";
    public static final String NOTIF_NEWS_ID = "notif_news_id";
    public static final String PROFILE = "profile";
    public static final String SOURCE_ID = "source_id";
    public static final String SOURCE_NAME = "source_name";
    public static final String SOURCETYPE_ID = "sourcetype_id";
    public static final String SOURCETYPE_NAME = "sourcetype_name";
    public static final String SOURCETYPE_QUERY_BY = "sourcetype_query_by";

    // query_by values of a channel
    public static final String QUERY_BY_CATEGORY = "category";
    /**
     * The two values a channel's query mode can take.
     */
    public static final String QUERY_BY_COUNTRY = "country";

    // Phone country code: preference key and the code used when none is known
    public static final String KEY_COUNTRY_CODE = "country_code";
    /**
     * Calling code to fall back on when nothing is stored under KEY_COUNTRY_CODE.
     */
    public static final String DEFAULT_COUNTRY_CODE = "+20";

    // MessageEvent types
    public static final String EVENT_COUNTRY_CODE = "event_country_code";
    /**
     * Event types must all be distinct strings, since a subscriber matches an event on this string
     * alone.
     */
    public static final String EVENT_REFRESH_CONTACT_LIST = "event_refresh_contact_list";
    public static final String EVENT_RESPONSE_AD_SPLASH = "event_response_ad_splash";
    public static final String EVENT_RESPONSE_AD_LIST = "event_response_ad_list";
    public static final String EVENT_RESPONSE_AD_DETAIL = "event_response_ad_detail";
    public static final String LOGOUT = "logout";
    public static final String REFRESH_USERINFO = "refresh_userinfo";
    public static final String REFRESH_CHANNEL = "refresh_channel";
    public static final String REFRESH_SUBSCRIBE = "refresh_subscribe";
    public static final String SUBSCRIBE_BACK_TO_TOP = "subscribe_back_to_top";
    public static final String NEWS_LIST_TO_TOP = "news_list_to_top";
    public static final String NEWS_LIST_BACK_TOP = "news_list_back_top";
    public static final String NEWS_LIST_LEAVE_TOP = "news_list_leave_top";
    public static final String NEWSLIST_REFRESH_START = "newslist_refresh_start";
    public static final String NEWSLIST_REFRESH_END = "newslist_refresh_end";
    /**
     * The refresh prefix below becomes per channel by appending the id: channel "12" gives
     * "refresh_newslist_12", so each list reacts only to its own refresh. APP_SHARE_TYPE is the
     * same string as APP_SHARE, so a share dialog given it posts events that APP_SHARE subscribers
     * receive.
     */
    public static final String NEWS_SAVEIMAGE = "news_saveimage";
    // Prefix: the channel id is appended
    public static final String REFRESH_NEWSLIST = "refresh_newslist_";
    // Share dialog choice (number 0..5), posted as APP_SHARE, or APP_SHARE + article id
    public static final String APP_SHARE = "app_share";
    // Given to the share dialog: the type it posts its choice under (+ article id when given)
    public static final String APP_SHARE_TYPE = APP_SHARE;
    // Share outcome: number 1 success, 2 error, 3 cancel
    public static final String CALLBACK_SHARE_TYPE = "callback_share_type";
}
