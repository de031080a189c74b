/*
 * Loads a source's similar news from the server, with no local cache, and reports pages to a
 * NewsView. refreshNews keeps the ids of the last refreshed page in mLastIds and counts the
 * fetched ids missing from it as new. loadNews leaves mLastIds alone, so counts compare refresh
 * with refresh only. Failures show the network error text with an empty list on refresh and a copy
 * of the shown list on load.
 */
package app.framework.mvp.presenters.impl;

import app.framework.entity.data.NewsList;
import app.framework.manager.TaskManager;
import app.framework.mvp.presenters.SimilarNewsPresenter;
import app.framework.mvp.views.NewsView;
import app.framework.net.API;
import app.framework.net.NetworkJob;
import app.framework.net.NetworkListener;
import app.framework.utils.UiUtil;

import com.torletix.news.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Request;
import okhttp3.Response;

/**
 * The news of one source from the server; a refresh counts the items the previous refresh on this
 * screen did not have.
 */
public class SimilarNewsPresenterImpl implements SimilarNewsPresenter {
    private NewsView mView;
    /**
     * Ids of the previous refresh; empty before the first one, which makes the first refresh count
     * no new items.
     */
    private Set<String> mLastIds = new HashSet<>();

    public SimilarNewsPresenterImpl(NewsView view) {
        mView = view;
    }

    @Override
    public void refreshNews(String sourceId, String fromOffset, String toOffset, String count, String queryBy) {
        mView.showProgress();
        TaskManager.getInstance().startHttpTask(new NetworkJob(API.getSimilarNews(sourceId, fromOffset, toOffset, count, queryBy), new NetworkListener() {
            @Override
            public void onResult(Object result) {
                mView.hideProgress();
                ArrayList<NewsList> list = (ArrayList<NewsList>) result;
                int newCount = 0;
                Set<String> ids = new HashSet<>();
                for (NewsList news : list) {
                    ids.add(news.getId());
                    // Only compared when there was a previous set; for example, with previous ids
                    // a, b, c and fetched a, d, e, newCount is 2.
                    if (!mLastIds.isEmpty() && !mLastIds.contains(news.getId())) {
                        newCount++;
                    }
                }
                // Replaced by this page's ids, so the next refresh compares with this one; an
                // empty page empties it and makes the next count 0.
                mLastIds = ids;
                mView.refreshSuccess(list, newCount);
            }

            @Override
            public void onHttpErrorOnUIThread(Request request, Response response) {
                mView.hideProgress();
                // A failed refresh clears the list shown, passing an empty one with the network
                // error text.
                mView.refreshError(new ArrayList<NewsList>(), UiUtil.getContext().getString(R.string.network_is_not_available));
            }
        }));
    }

    @Override
    public void loadNews(String sourceId, String fromOffset, String toOffset, String count, String queryBy, final ArrayList<NewsList> shownList) {
        mView.showProgress();
        TaskManager.getInstance().startHttpTask(new NetworkJob(API.getSimilarNews(sourceId, fromOffset, toOffset, count, queryBy), new NetworkListener() {
            @Override
            public void onResult(Object result) {
                mView.hideProgress();
                ArrayList<NewsList> list = (ArrayList<NewsList>) result;
                // An empty page passes true as the end-of-list flag.
                mView.loadSuccess(list, list.size(), list.isEmpty());
            }

            @Override
            public void onHttpErrorOnUIThread(Request request, Response response) {
                mView.hideProgress();
                // Hands back a copy of the shown list with the end flag false, so a later load can
                // be tried again.
                mView.loadError(new ArrayList<>(shownList), UiUtil.getContext().getString(R.string.network_is_not_available), false);
            }
        }));
    }
}
