package app.framework.mvp.presenters;

/**
 * Article detail, related news and comments, plus posting a new comment or a reply.
 */
public interface NewsDetailPresenter {
    void loadNewsDetail(String newsId);

    void loadRelatedNews(String newsId, String channelId);

    void loadCommentList(String newsId);

    void addArticleComment(String newsId, String comment);

    /**
     * commentId is the comment being answered, and the reply belongs to newsId.
     */
    void replyComment(String newsId, int commentId, String comment);
}
