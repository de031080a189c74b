/*
 * Sends comment actions for the comment list and reports the outcome to the NewsCommentView by
 * comment id. Each request runs on TaskManager, and the view is called back from the listener's
 * UI-thread methods. One like/report request serves both actions, chosen by the type, while
 * cancel-like has its own request with success and failure callbacks.
 */
package app.framework.mvp.presenters.impl;

import app.framework.manager.TaskManager;
import app.framework.mvp.presenters.NewsCommentPresenter;
import app.framework.mvp.views.NewsCommentView;
import app.framework.net.API;
import app.framework.net.NetworkJob;
import app.framework.net.NetworkListener;
import app.framework.ui.fragment.NewsCommentListFragment;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Like, cancel-like and report requests on a comment.
 */
public class NewsCommentPresenterImpl implements NewsCommentPresenter {
    private NewsCommentView mView;

    public NewsCommentPresenterImpl(NewsCommentView view) {
        mView = view;
    }

    @Override
    public void requestZanOrReportComment(int type, final int commentId) {
        // Any type other than TYPE_COMMENT_ACTION_LIKE is sent as a report.
        final boolean like = type == NewsCommentListFragment.TYPE_COMMENT_ACTION_LIKE;
        // The action word "like" or "report" goes to API.commentAction together with the comment
        // id.
        TaskManager.getInstance().startHttpTask(new NetworkJob(API.commentAction(like ? "like" : "report", commentId), new NetworkListener() {
            @Override
            public void onHttpOKOnUIThread(Request request, Response response, Object result) {
                if (like) {
                    mView.likeSuccess(commentId);
                } else {
                    mView.reportSuccess(commentId);
                }
            }

            @Override
            public void onHttpErrorOnUIThread(Request request, Response response) {
                // A failed report calls no view method, so the view learns of report failures only
                // by absence of reportSuccess.
                if (like) {
                    mView.likeFailure(commentId);
                }
            }
        }));
    }

    @Override
    public void requestCancelZan(final int commentId) {
        // Sent as "cancel_like", so a like and its cancel are separate requests and the view must
        // track which one is in flight.
        TaskManager.getInstance().startHttpTask(new NetworkJob(API.commentAction("cancel_like", commentId), new NetworkListener() {
            @Override
            public void onHttpOKOnUIThread(Request request, Response response, Object result) {
                mView.cancelLikeSuccess(commentId);
            }

            @Override
            public void onHttpErrorOnUIThread(Request request, Response response) {
                mView.cancelLikeFailure(commentId);
            }
        }));
    }
}
