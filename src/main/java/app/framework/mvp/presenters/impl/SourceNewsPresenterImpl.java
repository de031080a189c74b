package app.framework.mvp.presenters.impl;

import app.framework.entity.data.NewsList;
import app.framework.entity.data.SourceOffLine;
import app.framework.entity.data.SourceOffLineRet;
import app.framework.manager.TaskManager;
import app.framework.mvp.presenters.SourceNewsPresenter;
import app.framework.mvp.views.NewsSourceView;
import app.framework.net.API;
import app.framework.net.NetworkJob;
import app.framework.net.NetworkListener;
import app.framework.utils.DataOffLineUtil;
import app.framework.utils.SnappyDBUtil;
import app.framework.utils.UiUtil;

import com.torletix.news.R;

import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

/**
 * A site's news: with offLine "on" and a download of the site, pages through the download; else
 * asks the server (passing offLine on, so the answer is then a SourceOffLineRet).
 */
public class SourceNewsPresenterImpl implements SourceNewsPresenter {
    private NewsSourceView mView;

    public SourceNewsPresenterImpl(NewsSourceView view) {
        mView = view;
    }

    @Override
    public void refreshNews(String sourceId, String fromOffset, String toOffset, String count, String sourceTypeId, String queryBy, String offLine) {
        if (hasOffLine(sourceTypeId, sourceId, offLine)) {
            mView.hideProgress();
            mView.refreshOffLine(DataOffLineUtil.LoadOffLineNewsList(sourceTypeId, sourceId, Integer.parseInt(count)));
            return;
        }
        SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_CONTROL);
        final long lastRefresh = SnappyDBUtil.loadLongValue(SnappyDBUtil.SORT_SOURCE_NEWS_REFRESH_TIME + ":" + sourceTypeId + ":" + sourceId, 0) / 1000;
        mView.showProgress();
        request(API.getSourceNews(sourceId, fromOffset, toOffset, count, sourceTypeId, queryBy, offLine), new NetworkListener() {
            @Override
            public void onHttpOKOnUIThread(Request request, Response response, Object list) {
                int num = 0;
                for (NewsList news : (ArrayList<NewsList>) list) {
                    if (news.getDisplay_time() > lastRefresh) {
                        num++;
                    }
                }
                mView.refreshSuccess((ArrayList<NewsList>) list, num);
            }

            @Override
            public void onHttpErrorOnUIThread(Request request, Response response) {
                mView.refreshError(new ArrayList<NewsList>(), UiUtil.getContext().getString(R.string.network_is_not_available));
            }
        });
    }

    @Override
    public void loadNews(String sourceId, String fromOffset, String toOffset, String count, String sourceTypeId, String queryBy, String offLine, final ArrayList<NewsList> shownList) {
        if (hasOffLine(sourceTypeId, sourceId, offLine)) {
            ArrayList<NewsList> list = DataOffLineUtil.LoadOffLineNewsList(sourceTypeId, sourceId, shownList.size() + Integer.parseInt(count));
            mView.hideProgress();
            mView.loadOffLine(list, list.size() <= shownList.size());
            return;
        }
        mView.showProgress();
        request(API.getSourceNews(sourceId, fromOffset, toOffset, count, sourceTypeId, queryBy, offLine), new NetworkListener() {
            @Override
            public void onHttpOKOnUIThread(Request request, Response response, Object list) {
                mView.loadSuccess((ArrayList<NewsList>) list, ((ArrayList<NewsList>) list).size(), ((ArrayList<NewsList>) list).isEmpty());
            }

            @Override
            public void onHttpErrorOnUIThread(Request request, Response response) {
                mView.loadError(new ArrayList<>(shownList), UiUtil.getContext().getString(R.string.network_is_not_available), false);
            }
        });
    }

    private boolean hasOffLine(String sourceTypeId, String sourceId, String offLine) {
        return "on".equals(offLine) && DataOffLineUtil.getOffLineNewsListCount(sourceTypeId, sourceId) > 0;
    }

    /**
     * Runs the request; the listener gets the news as an ArrayList of NewsList, after hideProgress.
     */
    private void request(Request request, final NetworkListener listener) {
        TaskManager.getInstance().startHttpTask(new NetworkJob(request, new NetworkListener() {
            @Override
            public void onHttpOKOnUIThread(Request request, Response response, Object result) {
                if (result instanceof SourceOffLineRet) {
                    ArrayList<NewsList> list = new ArrayList<>();
                    for (SourceOffLine item : ((SourceOffLineRet) result).getSourceOffLine()) {
                        list.add(item.getNews());
                    }
                    result = list;
                }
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
