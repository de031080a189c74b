/*
 * Sends one request per call, and its outcome reaches the view on the main thread as exactly one
 * of the two callbacks.
 */
package app.framework.mvp.presenters.impl;

import app.framework.manager.TaskManager;
import app.framework.mvp.presenters.UserInfoPresenter;
import app.framework.mvp.views.UserInfoView;
import app.framework.net.API;
import app.framework.net.NetworkJob;
import app.framework.net.NetworkListener;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a new user name to the server; the view stores it once the server took it.
 */
public class UserInfoPresenterImpl implements UserInfoPresenter {
    private UserInfoView mView;

    public UserInfoPresenterImpl(UserInfoView view) {
        mView = view;
    }

    @Override
    public void requestUpdateUserName(final String userName) {
        TaskManager.getInstance().startHttpTask(new NetworkJob(API.updateUserName(userName), new NetworkListener() {
            @Override
            public void onHttpOKOnUIThread(Request request, Response response, Object result) {
                mView.updateUserName(userName.trim());
            }

            @Override
            public void onHttpErrorOnUIThread(Request request, Response response) {
                // When the server could not be reached, this is the exception text, because
                // NetworkJob builds a code 0 response carrying it.
                mView.updateUserNameFailure(response.message());
            }
        }));
    }
}
