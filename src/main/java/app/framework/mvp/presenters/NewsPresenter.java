/*
 * Refreshes a channel's first page and loads further pages, with queryBy and isoCode passed on to
 * the request.
 */
package app.framework.mvp.presenters;

import app.framework.entity.data.NewsList;

import java.util.ArrayList;

/**
 * The news of a channel, from the server, cached per channel.
 */
public interface NewsPresenter {
    /**
     * Counts are decimal strings; count is also parsed as an int when cached items are read.
     */
    void refreshNews(String fromOffset, String toOffset, String count, String channelId, String queryBy, String isoCode);

    /**
     * Loads the items older than fromOffset (a display_time); shownList is the list shown so far.
     */
    void loadNews(String fromOffset, String toOffset, String count, String channelId, String queryBy,
                  ArrayList<NewsList> shownList, String isoCode);
}
