/*
 * Loads a channel's news pages from the server, keeps them in the News SnappyDB store under the
 * channel id, and falls back to that store when a request fails. refreshNews replaces the cached
 * list for the channel, counting how many fetched items are newer than the old cached top.
 * loadNews appends each fetched page to the cache. Cache writes happen even after the page is
 * gone, but the view is only called while isViewGone is false. Every SnappyDBUtil call here is
 * preceded by its own openNormalDB, a pairing new calls should keep.
 */
package app.framework.mvp.presenters.impl;

import androidx.fragment.app.Fragment;

import app.framework.entity.data.NewsList;
import app.framework.manager.TaskManager;
import app.framework.mvp.presenters.NewsPresenter;
import app.framework.mvp.views.NewsView;
import app.framework.net.API;
import app.framework.net.NetworkJob;
import app.framework.net.NetworkListener;
import app.framework.utils.CLog;
import app.framework.utils.SnappyDBUtil;
import app.framework.utils.UiUtil;

import com.torletix.news.R;

import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Channel news from the server. Results are cached under the channel id (News.snadb, the key
 * NewsListFragment reads), and when the server fails the cached items stand in.
 */
public class NewsPresenterImpl implements NewsPresenter {
    private final NewsView mNewsView;

    public NewsPresenterImpl(NewsView newsView) {
        mNewsView = newsView;
    }

    @Override
    public void refreshNews(String fromOffset, String toOffset, final String count, final String channelId,
                            String queryBy, String isoCode) {
        // Every exit below with a live view calls hideProgress to match this; a gone view is left
        // as it was.
        mNewsView.showProgress();
        Request request = API.getNewsList(fromOffset, toOffset, count, channelId, queryBy, isoCode);
        TaskManager.getInstance().startHttpTask(new NetworkJob(request, new NetworkListener() {
            @Override
            public void onResult(Object result) {
                ArrayList<NewsList> list = (ArrayList<NewsList>) result;
                // New: newer than the newest item cached before.
                SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_NEWS);
                // Reads the single newest cached item before the cache is cleaned below, since
                // after cleanNewsList it would be lost.
                ArrayList<NewsList> newest = SnappyDBUtil.loadNewsList(null, null, channelId, 1);
                // With an empty cache newestTime is 0, so every item with a positive display_time
                // counts as new.
                long newestTime = newest.isEmpty() ? 0 : newest.get(0).getDisplay_time();
                int newCount = 0;
                for (NewsList news : list) {
                    // Strictly newer only: with a cached top at 1000 and fetched times 1200, 1100,
                    // 1000, 900, newCount is 2.
                    if (news.getDisplay_time() > newestTime) {
                        newCount++;
                    }
                }
                SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_NEWS);
                // Cleaning before saving makes the cache hold exactly the fetched first page, not
                // the old items plus the new ones.
                SnappyDBUtil.cleanNewsList(null, null, channelId);
                SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_NEWS);
                SnappyDBUtil.saveNewsList(list, null, null, channelId);
                // The cache is updated above even when the page is gone, so a later page for this
                // channel reads the fresh list.
                if (isViewGone()) {
                    return;
                }
                mNewsView.hideProgress();
                mNewsView.refreshSuccess(list, newCount);
            }

            @Override
            public void onHttpErrorOnUIThread(Request request, Response response) {
                CLog.e("NEWS", "refresh " + channelId + " -> " + response.code() + " " + response.message());
                if (isViewGone()) {
                    return;
                }
                SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_NEWS);
                // Falls back to up to count cached items; count must be a decimal integer string
                // or parseInt throws.
                ArrayList<NewsList> cached = SnappyDBUtil.loadNewsList(null, null, channelId, Integer.parseInt(count));
                mNewsView.hideProgress();
                // The cached list, possibly empty, is shown together with the error text.
                mNewsView.refreshError(cached, UiUtil.getContext().getString(R.string.newslist_error));
            }
        }));
    }

    @Override
    public void loadNews(String fromOffset, String toOffset, final String count, final String channelId,
                         String queryBy, final ArrayList<NewsList> shownList, String isoCode) {
        mNewsView.showProgress();
        Request request = API.getNewsList(fromOffset, toOffset, count, channelId, queryBy, isoCode);
        TaskManager.getInstance().startHttpTask(new NetworkJob(request, new NetworkListener() {
            @Override
            public void onResult(Object result) {
                ArrayList<NewsList> list = (ArrayList<NewsList>) result;
                SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_NEWS);
                // Saved without cleaning, so each page loaded adds to the channel's cache after
                // the refreshed first page.
                SnappyDBUtil.saveNewsList(list, null, null, channelId);
                if (isViewGone()) {
                    return;
                }
                mNewsView.hideProgress();
                // An empty page passes true as the third argument, which the view receives as the
                // end-of-list signal.
                mNewsView.loadSuccess(list, list.size(), list.isEmpty());
            }

            @Override
            public void onHttpErrorOnUIThread(Request request, Response response) {
                CLog.e("NEWS", "load " + channelId + " -> " + response.code() + " " + response.message());
                if (isViewGone()) {
                    return;
                }
                ArrayList<NewsList> older = new ArrayList<>();
                // With nothing shown there is no display_time to continue from, so no cached items
                // are read and the end flag is true.
                if (!shownList.isEmpty()) {
                    // The last shown item's display_time is the point after which cached items are
                    // read, for example 500 when the last row has display_time 500.
                    String lastTime = String.valueOf(shownList.get(shownList.size() - 1).getDisplay_time());
                    SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_NEWS);
                    // Reads up to count cached items that follow that display_time for this
                    // channel.
                    older = SnappyDBUtil.loadMoreNewsList(null, null, channelId, lastTime, Integer.parseInt(count), "0");
                }
                // The view gets the shown items followed by the cached ones, as one new list
                // rather than shownList itself.
                ArrayList<NewsList> all = new ArrayList<>(shownList);
                all.addAll(older);
                mNewsView.hideProgress();
                // The end flag is true only when the cache had nothing more to add.
                mNewsView.loadError(all, UiUtil.getContext().getString(R.string.newslist_error), older.isEmpty());
            }
        }));
    }

    /**
     * A page removed while its request ran (e.g. when the channels are rebuilt) takes no result.
     */
    private boolean isViewGone() {
        // Views that are not Fragments are never treated as gone, so they always receive results.
        return mNewsView instanceof Fragment && ((Fragment) mNewsView).getActivity() == null;
    }
}
