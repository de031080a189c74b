/*
 * Asks the server to change the user's name.
 */
package app.framework.mvp.presenters;

public interface UserInfoPresenter {
    void requestUpdateUserName(String userName);
}
