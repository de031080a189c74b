package app.framework.mvp.presenters;

public interface NewsDetailPresenter {
    void LoadNewDetails(String newsId);

    void LoadRelated(String newsId, String channelId);

    void loadCommentList(String newsId);

    void addArticleComment(String newsId, String comment);

    void repliesComment(String newsId, int commentId, String comment);
}
