/*
 * When a request starts the view receives showProgress, and after hideProgress one success or
 * error callback. Both error callbacks still carry a list, so a failure need not leave the screen
 * blank.
 */
package app.framework.mvp.views;

import app.framework.entity.data.NewsList;

import java.util.ArrayList;

/**
 * A paged news list: refresh replaces the list, load appends older items.
 */
public interface NewsView {
    void showProgress();

    /**
     * Called before each result below.
     */
    void hideProgress();

    /**
     * @param count how many of the items were not in the cache before
     */
    void refreshSuccess(ArrayList<NewsList> list, int count);

    /**
     * @param list the cached items of the list
     */
    void refreshError(ArrayList<NewsList> list, String error);

    /**
     * @param empty true when there is nothing older
     */
    void loadSuccess(ArrayList<NewsList> list, int count, boolean empty);

    /**
     * @param list the shown items followed by the older cached ones
     * @param empty true when the cache holds nothing older either
     */
    void loadError(ArrayList<NewsList> list, String msg, boolean empty);
}
