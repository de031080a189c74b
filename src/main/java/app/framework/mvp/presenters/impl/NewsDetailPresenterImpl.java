/*
 * Serves the article page's requests through TaskManager and forwards results to the
 * NewsDetailView. loadNewsDetail shows progress, saves the result to CacheUtil under
 * Toolbox.toMd5(newsId), and then hands it to the view. Related news and comments load
 * independently of the detail. Adding a comment and replying both go through sendComment, so they
 * share the same success and failure handling.
 */
package app.framework.mvp.presenters.impl;

import app.framework.entity.data.NewsComment;
import app.framework.entity.data.NewsDetail;
import app.framework.manager.TaskManager;
import app.framework.mvp.presenters.NewsDetailPresenter;
import app.framework.mvp.views.NewsDetailView;
import app.framework.net.API;
import app.framework.net.NetworkJob;
import app.framework.net.NetworkListener;
import app.framework.utils.CacheUtil;
import app.framework.utils.ToastUtil;
import app.framework.utils.Toolbox;
import app.framework.utils.UiUtil;

import com.torletix.news.R;

import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Detail, related news and comments of an article from the server; a loaded detail is cached under
 * the MD5 of the requested id, where the detail page looks first.
 */
public class NewsDetailPresenterImpl implements NewsDetailPresenter {
    private NewsDetailView mView;

    public NewsDetailPresenterImpl(NewsDetailView view) {
        mView = view;
    }

    @Override
    public void loadNewsDetail(final String newsId) {
        // Progress is shown before the request starts; the view ends it in addNewsDetail or
        // showError.
        mView.showProgress();
        TaskManager.getInstance().startHttpTask(new NetworkJob(API.getNewsDetail(newsId), new NetworkListener() {
            @Override
            public void onResult(Object result) {
                // The cache key is the MD5 of the id exactly as requested, so a reader must hash
                // the same string to find the entry.
                CacheUtil.getInstance().saveNewsDetailCache(Toolbox.toMd5(newsId), (NewsDetail) result);
                mView.addNewsDetail((NewsDetail) result);
            }

            @Override
            public void onHttpErrorOnUIThread(Request request, Response response) {
                mView.showError();
            }
        }));
    }

    /**
     * Hands on the related news as the server's JSON array, or "" when there are none or the
     * request fails, so the article is shown either way.
     */
    @Override
    public void loadRelatedNews(String newsId, String channelId) {
        TaskManager.getInstance().startHttpTask(new NetworkJob(API.getRelated(newsId, channelId), new NetworkListener() {
            @Override
            public void onResult(Object result) {
                // Whitespace is trimmed first, so a body such as " [] " also counts as empty and
                // becomes "".
                String related = ((String) result).trim();
                mView.loadRelated(related.equals("[]") ? "" : related);
            }

            @Override
            public void onHttpErrorOnUIThread(Request request, Response response) {
                mView.loadRelated("");
            }
        }));
    }

    @Override
    public void loadCommentList(String newsId) {
        // Only a successful result reaches the view here, as an ArrayList of NewsComment; no error
        // callback is overridden in this listener.
        TaskManager.getInstance().startHttpTask(new NetworkJob(API.getCommentList(newsId), new NetworkListener() {
            @Override
            public void onResult(Object result) {
                mView.loadCommentList((ArrayList<NewsComment>) result);
            }
        }));
    }

    @Override
    public void addArticleComment(String newsId, String comment) {
        sendComment(API.addComment(newsId, comment));
    }

    @Override
    public void replyComment(String newsId, int commentId, String comment) {
        sendComment(API.replyComment(newsId, commentId, comment));
    }

    /**
     * Shared by addArticleComment and replyComment; the result is cast to the single NewsComment
     * the server created.
     */
    private void sendComment(Request request) {
        TaskManager.getInstance().startHttpTask(new NetworkJob(request, new NetworkListener() {
            @Override
            public void onResult(Object result) {
                mView.notifyCommentAdded((NewsComment) result);
            }

            @Override
            public void onHttpErrorOnUIThread(Request request, Response response) {
                // The failure toast is shown here, so the view's notifyCommentFailed only has to
                // restore its own state.
                ToastUtil.showShort(UiUtil.getContext().getString(R.string.comment_failed));
                mView.notifyCommentFailed();
            }
        }));
    }
}
