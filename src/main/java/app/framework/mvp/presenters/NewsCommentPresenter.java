package app.framework.mvp.presenters;

/**
 * Like, cancel-like and report actions on one comment, addressed by its id.
 */
public interface NewsCommentPresenter {
    /**
     * type is NewsCommentListFragment.TYPE_COMMENT_ACTION_LIKE or TYPE_COMMENT_ACTION_REPORT.
     */
    void requestZanOrReportComment(int type, int commentId);

    void requestCancelZan(int commentId);
}
