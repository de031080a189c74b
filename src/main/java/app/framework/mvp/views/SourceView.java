/*
 * SourcePresenterImpl drives this view: the source pair answers a site list request, and the
 * offline pair answers a download, each after hideProgress.
 */
package app.framework.mvp.views;

import app.framework.entity.data.Source;

import java.util.ArrayList;

/**
 * The sites of one source type, and their offline download.
 */
public interface SourceView {
    void showProgress();

    /**
     * Called before each result below.
     */
    void hideProgress();

    void loadSource(ArrayList<Source> list);

    /**
     * @param list the cached sites of the type
     */
    void loadErrorSource(ArrayList<Source> list, String error);

    /**
     * newsCount is the number of items the download received.
     */
    void loadOfflineNewsSuccess(int newsCount);

    void loadOfflineNewsError(String error);
}
