/*
 * UserInfoPresenterImpl passes the trimmed name, or on failure the response's status message.
 */
package app.framework.mvp.views;

/**
 * Outcome of a user name update.
 */
public interface UserInfoView {
    void updateUserName(String userName);

    void updateUserNameFailure(String message);
}
