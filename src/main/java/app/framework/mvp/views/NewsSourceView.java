/*
 * SourceNewsPresenterImpl drives this view, calling hideProgress and then exactly one of the
 * refresh, load or offline callbacks per request.
 */
package app.framework.mvp.views;

import app.framework.entity.data.NewsList;

import java.util.ArrayList;

/**
 * A site's news, from the server or from its offline download.
 */
public interface NewsSourceView {
    /**
     * Called only for server requests; the offline path skips it and goes straight to
     * hideProgress.
     */
    void showProgress();

    /**
     * Called before each result below.
     */
    void hideProgress();

    /**
     * @param num how many items appeared since the last refresh
     */
    void refreshSuccess(ArrayList<NewsList> list, int num);

    /**
     * SourceNewsPresenterImpl passes an empty list here, with the network message as error.
     */
    void refreshError(ArrayList<NewsList> list, String error);

    /**
     * @param isLast true when there is nothing older
     */
    void loadSuccess(ArrayList<NewsList> list, int num, boolean isLast);

    /**
     * @param list the shown items
     */
    void loadError(ArrayList<NewsList> list, String error, boolean isLast);

    /**
     * The newest downloaded items.
     */
    void refreshOffLine(ArrayList<NewsList> list);

    /**
     * @param list the shown downloaded items followed by the next older ones
     * @param isLast true when the download holds nothing older
     */
    void loadOffLine(ArrayList<NewsList> list, boolean isLast);
}
