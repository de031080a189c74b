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
    private Set<String> mLastIds = new HashSet<>();

    public SimilarNewsPresenterImpl(NewsView view) {
        mView = view;
    }

    @Override
    public void refreshNews(String sourceId, String fromOffset, String toOffset, String count, String queryBy) {
        mView.showProgress();
        request(API.getSimilarNews(sourceId, fromOffset, toOffset, count, queryBy), new NetworkListener() {
            @Override
            public void onHttpOKOnUIThread(Request request, Response response, Object result) {
                ArrayList<NewsList> list = (ArrayList<NewsList>) result;
                int newCount = 0;
                Set<String> ids = new HashSet<>();
                for (NewsList news : list) {
                    ids.add(news.getId());
                    if (!mLastIds.isEmpty() && !mLastIds.contains(news.getId())) {
                        newCount++;
                    }
                }
                mLastIds = ids;
                mView.refreshSuccess(list, newCount);
            }

            @Override
            public void onHttpErrorOnUIThread(Request request, Response response) {
                mView.refreshError(new ArrayList<NewsList>(), UiUtil.getContext().getString(R.string.network_is_not_available));
            }
        });
    }

    @Override
    public void loadNews(String sourceId, String fromOffset, String toOffset, String count, String queryBy, final ArrayList<NewsList> shownList) {
        mView.showProgress();
        request(API.getSimilarNews(sourceId, fromOffset, toOffset, count, queryBy), new NetworkListener() {
            @Override
            public void onHttpOKOnUIThread(Request request, Response response, Object result) {
                ArrayList<NewsList> list = (ArrayList<NewsList>) result;
                mView.loadSuccess(list, list.size(), list.isEmpty());
            }

            @Override
            public void onHttpErrorOnUIThread(Request request, Response response) {
                mView.loadError(new ArrayList<>(shownList), UiUtil.getContext().getString(R.string.network_is_not_available), false);
            }
        });
    }

    /**
     * Runs the request; the listener is called after hideProgress, and an unparsable body counts
     * as an error.
     */
    private void request(Request request, final NetworkListener listener) {
        TaskManager.getInstance().startHttpTask(new NetworkJob(request, new NetworkListener() {
            @Override
            public void onHttpOKOnUIThread(Request request, Response response, Object result) {
                mView.hideProgress();
                if (result == null) {
                    listener.onHttpErrorOnUIThread(request, response);
                } else {
                    listener.onHttpOKOnUIThread(request, response, result);
                }
            }

            @Override
            public void onHttpErrorOnUIThread(Request request, Response response) {
                mView.hideProgress();
                listener.onHttpErrorOnUIThread(request, response);
            }
        }));
    }
}
