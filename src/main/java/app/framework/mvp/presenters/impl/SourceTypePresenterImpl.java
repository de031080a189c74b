/*
 * Requests the source types, stores them in the DBN_SOURCE database and passes them to the
 * SourceTypeView. On failure the view gets whatever saveSourceType stored last, together with the
 * network message. No progress is shown at any point.
 */
package app.framework.mvp.presenters.impl;

import app.framework.entity.data.SourceType;
import app.framework.manager.TaskManager;
import app.framework.mvp.presenters.SourceTypePresenter;
import app.framework.mvp.views.SourceTypeView;
import app.framework.net.API;
import app.framework.net.NetworkJob;
import app.framework.net.NetworkListener;
import app.framework.utils.SnappyDBUtil;
import app.framework.utils.UiUtil;

import com.torletix.news.R;

import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads the source types from the server into Source.snadb; on error hands on the cached ones.
 */
public class SourceTypePresenterImpl implements SourceTypePresenter {
    private SourceTypeView mView;

    public SourceTypePresenterImpl(SourceTypeView view) {
        mView = view;
    }

    @Override
    public void loadSubChannels(String sourceType) {
        TaskManager.getInstance().startHttpTask(new NetworkJob(API.getSourceTypes(), new NetworkListener() {
            @Override
            public void onResult(Object result) {
                ArrayList<SourceType> list = (ArrayList<SourceType>) result;
                SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_SOURCE);
                // The types are saved before the view sees them, so a later failure can still show
                // these.
                SnappyDBUtil.saveSourceType(list);
                mView.loadSubChannels(list);
            }

            @Override
            public void onHttpErrorOnUIThread(Request request, Response response) {
                SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_SOURCE);
                mView.loadErrorSubChannels(SnappyDBUtil.loadSourceType(), UiUtil.getContext().getString(R.string.network_is_not_available));
            }
        }));
    }
}
