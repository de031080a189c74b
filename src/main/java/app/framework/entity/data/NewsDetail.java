/*
 * Read-only article model with getters only. Its string fields start as empty strings and
 * source_info starts as an empty SourceInfo. A detail whose fields were never set therefore
 * returns "" or an object rather than null.
 */
package app.framework.entity.data;

/**
 * The full article. data_type is "news" for text articles; anything else is a video whose url is
 * embedded. publish_time is in epoch seconds.
 */
public class NewsDetail {
    private long id;
    private String title = "";
    private String content = "";
    private String url = "";
    private String share_link = "";
    /**
     * Defaults to "news", so a detail whose type was never set is handled as a text article.
     */
    private String data_type = "news";
    private String source = "";
    private long publish_time;
    /**
     * Vote counts exactly as received; this class never changes them.
     */
    private int like_count;
    private int dislike_count;
    private SourceInfo source_info = new SourceInfo();

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getShare_link() {
        return share_link;
    }

    public String getData_type() {
        return data_type;
    }

    public String getSource() {
        return source;
    }

    public long getPublish_time() {
        return publish_time;
    }

    public int getLike_count() {
        return like_count;
    }

    public int getDislike_count() {
        return dislike_count;
    }

    public SourceInfo getSource_info() {
        return source_info;
    }

    /**
     * The site the article comes from; name is null when the site is unknown.
     */
    public static class SourceInfo {
        /**
         * Starts at 0 and stays so unless it is set when the object is filled.
         */
        private long id;
        private String name;
        private String profile;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getProfile() {
            return profile;
        }
    }
}
