/*
 * Comment row holding its author and the comment it answers. liked and reported are the only
 * fields with setters, so they are the only ones changed after parsing. Every comment uses item
 * type 0, so the adapter shows them all with one layout.
 */
package app.framework.entity.data;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A comment under an article; reply_to is the comment it answers. create_time is in epoch
 * milliseconds.
 */
public class NewsComment implements MultiItemEntity {
    private int id;
    /**
     * Starts as an empty string rather than null.
     */
    private String comment = "";
    private long create_time;
    private UserBean user;
    /**
     * Same type, so a reply carries its parent comment as a nested object.
     */
    private NewsComment reply_to;
    private boolean liked;
    private boolean reported;

    @Override
    public int getItemType() {
        return 0;
    }

    public int getId() {
        return id;
    }

    public String getComment() {
        return comment;
    }

    public long getCreate_time() {
        return create_time;
    }

    public UserBean getUser() {
        return user;
    }

    public NewsComment getReply_to() {
        return reply_to;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public boolean isReported() {
        return reported;
    }

    public void setReported(boolean reported) {
        this.reported = reported;
    }

    public static class UserBean {
        private String username;

        public String getUsername() {
            return username;
        }
    }
}
