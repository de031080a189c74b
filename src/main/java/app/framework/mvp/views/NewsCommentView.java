/*
 * Each callback gets the id of the comment acted on, so several pending requests stay apart;
 * reporting has no failure callback.
 */
package app.framework.mvp.views;

/**
 * Outcome of the like, cancel-like and report requests on a comment.
 */
public interface NewsCommentView {
    void likeSuccess(int commentId);

    void likeFailure(int commentId);

    void cancelLikeSuccess(int commentId);

    void cancelLikeFailure(int commentId);

    void reportSuccess(int commentId);
}
