/*
 * Fetches the sites of one source type, and downloads one site's news for offline use, reporting
 * both to a SourceView on the main thread. loadSource flags each fetched site that matches a
 * stored subscription, saves the flagged list, and on a network error falls back to the list saved
 * for that type. Because the list is saved after flagging, the cached copy already carries the
 * subscription flags.
 */
package app.framework.mvp.presenters.impl;

import app.framework.entity.data.Source;
import app.framework.entity.data.SourceOffLineRet;
import app.framework.entity.data.Subscribe;
import app.framework.manager.TaskManager;
import app.framework.mvp.presenters.SourcePresenter;
import app.framework.mvp.views.SourceView;
import app.framework.net.API;
import app.framework.net.NetworkJob;
import app.framework.net.NetworkListener;
import app.framework.utils.DataOffLineUtil;
import app.framework.utils.SnappyDBUtil;
import app.framework.utils.TimeUtil;
import app.framework.utils.UiUtil;

import com.torletix.news.R;

import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads a type's sites into Source.snadb, keeping the subscriptions stored on this device, and
 * downloads a site's news for offline reading.
 */
public class SourcePresenterImpl implements SourcePresenter {
    private SourceView mView;

    public SourcePresenterImpl(SourceView view) {
        mView = view;
    }

    @Override
    public void loadSource(final String sourceTypeId, String queryBy) {
        mView.showProgress();
        TaskManager.getInstance().startHttpTask(new NetworkJob(API.getSources(sourceTypeId, queryBy), new NetworkListener() {
            @Override
            public void onResult(Object result) {
                ArrayList<Source> list = (ArrayList<Source>) result;
                SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_SOURCE);
                // Scans every subscription against every site. A site is flagged only when both
                // the type id and the site id match, so the same site id under another type stays
                // unflagged.
                for (Subscribe subscribe : SnappyDBUtil.loadSubscribeList()) {
                    for (Source source : list) {
                        if (sourceTypeId.equals(subscribe.getTypeId()) && source.getId().equals(subscribe.getId())) {
                            source.setSubscribe(true);
                        }
                    }
                }
                SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_SOURCE);
                // The save comes after the flagging, so the fallback in the error callback reads
                // back flagged sites.
                SnappyDBUtil.saveSourceList(list, sourceTypeId);
                mView.hideProgress();
                mView.loadSource(list);
            }

            @Override
            public void onHttpErrorOnUIThread(Request request, Response response) {
                mView.hideProgress();
                SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_SOURCE);
                mView.loadErrorSource(SnappyDBUtil.loadSourceList(sourceTypeId, 100), UiUtil.getContext().getString(R.string.network_is_not_available));
            }
        }));
    }

    @Override
    public void loadOfflineNews(final String sourceId, String fromOffset, String toOffset, String count, final String sourceTypeId, String queryBy, String offLine) {
        mView.showProgress();
        TaskManager.getInstance().startHttpTask(new NetworkJob(API.getSourceNews(sourceId, fromOffset, toOffset, count, sourceTypeId, queryBy, offLine), new NetworkListener() {
            @Override
            public void onResult(Object result) {
                // The cast holds only when offLine is "on", the one case in which getSourceNews
                // parses into SourceOffLineRet. The download is stamped with the current
                // timestamp, and the count reported is the number of items received.
                SourceOffLineRet ret = (SourceOffLineRet) result;
                DataOffLineUtil.saveOffLineNewsListAndNews(TimeUtil.getTimestamp(), sourceTypeId, sourceId, ret.getSourceOffLine());
                mView.hideProgress();
                mView.loadOfflineNewsSuccess(ret.getSourceOffLine().size());
            }

            @Override
            public void onHttpErrorOnUIThread(Request request, Response response) {
                mView.hideProgress();
                mView.loadOfflineNewsError(UiUtil.getContext().getString(R.string.network_is_not_available));
            }
        }));
    }
}
