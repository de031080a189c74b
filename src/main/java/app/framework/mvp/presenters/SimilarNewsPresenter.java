/*
 * News similar to one source: refresh the first page or load the next.
 */
package app.framework.mvp.presenters;

import app.framework.entity.data.NewsList;

import java.util.ArrayList;

public interface SimilarNewsPresenter {
    void refreshNews(String sourceId, String fromOffset, String toOffset, String count, String queryBy);

    /**
     * shownList is the list already shown, given back when loading fails.
     */
    void loadNews(String sourceId, String fromOffset, String toOffset, String count, String queryBy, ArrayList<NewsList> shownList);
}
