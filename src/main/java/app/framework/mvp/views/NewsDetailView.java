/*
 * Each part of a detail page arrives through its own method, so the detail, related news and
 * comments can fill in separately. showError and notifyCommentFailed carry no reason.
 */
package app.framework.mvp.views;

import app.framework.entity.data.NewsComment;
import app.framework.entity.data.NewsDetail;

import java.util.List;

/**
 * A news detail page: the detail, its related news and its comments.
 */
public interface NewsDetailView {
    void showProgress();

    void hideProgress();

    void addNewsDetail(NewsDetail newsDetail);

    /**
     * The related news as a JSON array of {id, title, ...}, or "" when there are none.
     */
    void loadRelated(String related);

    void loadCommentList(List<NewsComment> commentList);

    void notifyCommentAdded(NewsComment comment);

    void notifyCommentFailed();

    void showError();
}
