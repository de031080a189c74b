/*
 * Serves one site's news to a NewsSourceView, choosing on each call between the local offline
 * download and a server request. refreshNews and loadNews both test hasOffLine first; when it
 * holds they answer at once from DataOffLineUtil and never touch the network. Otherwise they show
 * progress and start a NetworkJob, whose listener runs on the main thread. The answer then goes
 * through toNewsList, because with offLine "on" and nothing yet downloaded the server sends a
 * SourceOffLineRet rather than a list.
 */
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
 * asks the server, whose answer is a SourceOffLineRet when offLine is "on".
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
            // Offline path: with count "10" the ten newest downloaded items replace the list, and
            // count must parse as an int or parseInt throws.
            mView.refreshOffLine(DataOffLineUtil.loadOffLineNewsList(sourceTypeId, sourceId, Integer.parseInt(count)));
            return;
        }
        SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_CONTROL);
        // The stored time is divided by 1000 so it can be compared with display_time; with nothing
        // stored the default is 0, so every item with a positive display_time counts as new. Each
        // type and site pair has its own key.
        final long lastRefresh = SnappyDBUtil.loadLongValue(SnappyDBUtil.SORT_SOURCE_NEWS_REFRESH_TIME + ":" + sourceTypeId + ":" + sourceId, 0) / 1000;
        mView.showProgress();
        TaskManager.getInstance().startHttpTask(new NetworkJob(API.getSourceNews(sourceId, fromOffset, toOffset, count, sourceTypeId, queryBy, offLine), new NetworkListener() {
            @Override
            public void onResult(Object result) {
                mView.hideProgress();
                ArrayList<NewsList> list = toNewsList(result);
                int num = 0;
                // With a stored 5000 the bound is 5, and items at display_time 4, 5 and 6 give num
                // 1. This method only reads the time and never stores a new one.
                for (NewsList news : list) {
                    if (news.getDisplay_time() > lastRefresh) {
                        num++;
                    }
                }
                mView.refreshSuccess(list, num);
            }

            @Override
            public void onHttpErrorOnUIThread(Request request, Response response) {
                mView.hideProgress();
                // A failed refresh gives the view an empty list, not cached items.
                mView.refreshError(new ArrayList<NewsList>(), UiUtil.getContext().getString(R.string.network_is_not_available));
            }
        }));
    }

    @Override
    public void loadNews(String sourceId, String fromOffset, String toOffset, String count, String sourceTypeId, String queryBy, String offLine, final ArrayList<NewsList> shownList) {
        if (hasOffLine(sourceTypeId, sourceId, offLine)) {
            // Asks for the shown count plus count more. With 20 shown and count 10, a download of
            // 25 items gives 25 rows and isLast false, while a download of 20 gives 20 rows, and
            // 20 ≤ 20 makes isLast true.
            ArrayList<NewsList> list = DataOffLineUtil.loadOffLineNewsList(sourceTypeId, sourceId, shownList.size() + Integer.parseInt(count));
            mView.hideProgress();
            mView.loadOffLine(list, list.size() <= shownList.size());
            return;
        }
        mView.showProgress();
        TaskManager.getInstance().startHttpTask(new NetworkJob(API.getSourceNews(sourceId, fromOffset, toOffset, count, sourceTypeId, queryBy, offLine), new NetworkListener() {
            @Override
            public void onResult(Object result) {
                mView.hideProgress();
                ArrayList<NewsList> list = toNewsList(result);
                // Here num is just the batch size, and an empty batch is taken as the end of the
                // list.
                mView.loadSuccess(list, list.size(), list.isEmpty());
            }

            @Override
            public void onHttpErrorOnUIThread(Request request, Response response) {
                mView.hideProgress();
                // The view gets a copy of what it already shows, and isLast is false, so further
                // loads stay possible.
                mView.loadError(new ArrayList<>(shownList), UiUtil.getContext().getString(R.string.network_is_not_available), false);
            }
        }));
    }

    private boolean hasOffLine(String sourceTypeId, String sourceId, String offLine) {
        // offLine must be exactly "on"; null or any other value means online. A site with no
        // downloaded items also goes to the server even when offline is on.
        return "on".equals(offLine) && DataOffLineUtil.getOffLineNewsListCount(sourceTypeId, sourceId) > 0;
    }

    /**
     * The news rows of the answer: a list of NewsList as it is, or those of a SourceOffLineRet.
     */
    private static ArrayList<NewsList> toNewsList(Object result) {
        // Anything but a SourceOffLineRet is cast as is, so it must be the NewsList array the
        // request parses into. The offline form is flattened to each item's news, in the same
        // order.
        if (!(result instanceof SourceOffLineRet)) {
            return (ArrayList<NewsList>) result;
        }
        ArrayList<NewsList> list = new ArrayList<>();
        for (SourceOffLine item : ((SourceOffLineRet) result).getSourceOffLine()) {
            list.add(item.getNews());
        }
        return list;
    }
}
