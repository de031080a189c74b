/*
 * Holds one offline news as both its list row and its full detail, read through getters only.
 */
package app.framework.entity.data;

/**
 * One downloaded news of a site: its list row and its full article.
 */
public class SourceOffLine {
    private NewsList news;
    private NewsDetail detail;

    public NewsList getNews() {
        return news;
    }

    public NewsDetail getDetail() {
        return detail;
    }
}
