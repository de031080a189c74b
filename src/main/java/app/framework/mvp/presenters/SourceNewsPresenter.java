/*
 * Site news: refresh or load more, optionally from the site's offline download.
 */
package app.framework.mvp.presenters;

import app.framework.entity.data.NewsList;

import java.util.ArrayList;

/**
 * offLine "on": a site with an offline download is read from it, not from the server.
 */
public interface SourceNewsPresenter {
    void refreshNews(String sourceId, String fromOffset, String toOffset, String count, String sourceTypeId, String queryBy, String offLine);

    /**
     * shownList is the list shown so far, for appending or for failures.
     */
    void loadNews(String sourceId, String fromOffset, String toOffset, String count, String sourceTypeId, String queryBy, String offLine, ArrayList<NewsList> shownList);
}
