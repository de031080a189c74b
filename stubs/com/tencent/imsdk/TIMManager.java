// Stands in for the Tencent IM SDK's TIMManager: sign-in, conversations and change notices. No server
// is reached; friends, black list and conversations are kept in memory on this device, per user id.
package com.tencent.imsdk;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;
    private static final TIMManager sInstance = new TIMManager();
    private final Map<String, User> mUsers = new HashMap<>();
    private final List<Runnable> mListeners = new ArrayList<>();
    private String mLoginUser = "";

    static class User {
        final Map<String, TIMFriend> friends = new LinkedHashMap<>();
        final Map<String, TIMFriend> blackList = new LinkedHashMap<>();
        final Map<String, TIMConversation> conversations = new LinkedHashMap<>();
        String pushToken;
    }

    public static TIMManager getInstance() {
        return sInstance;
    }

    /** Any non-empty user id and sig (issued by the app's server) sign in; the user's data is kept. */
    public void login(String userId, String userSig, TIMCallBack callBack) {
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userSig)) {
            callBack.onError(ERR_INVALID_PARAMETERS, "userId or userSig is empty");
            return;
        }
        // The callback runs before login returns, while the IM SDK answers asynchronously after
        // its server replies.
        mLoginUser = userId;
        mUsers.computeIfAbsent(userId, k -> new User());
        notifyChanged();
        callBack.onSuccess();
    }

    public void logout(TIMCallBack callBack) {
        mLoginUser = "";
        notifyChanged();
        callBack.onSuccess();
    }

    /** The signed-in user id, "" when nobody is signed in. */
    public String getLoginUser() {
        return mLoginUser;
    }

    User user() {
        return mUsers.get(mLoginUser);
    }

    public List<TIMConversation> getConversationList() {
        User user = user();
        return user == null ? new ArrayList<>() : new ArrayList<>(user.conversations.values());
    }

    /** The conversation with this peer, created if new; null when nobody is signed in. */
    public TIMConversation getConversation(TIMConversationType type, String peer) {
        User user = user();
        if (user == null) {
            return null;
        }
        return user.conversations.computeIfAbsent(type + "/" + peer, k -> new TIMConversation(type, peer));
    }

    public void deleteConversation(TIMConversationType type, String peer) {
        User user = user();
        if (user != null) {
            user.conversations.remove(type + "/" + peer);
        }
        notifyChanged();
    }

    public void setOfflinePushToken(String token, TIMCallBack callBack) {
        User user = user();
        if (user == null) {
            callBack.onError(ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        user.pushToken = token;
        callBack.onSuccess();
    }

    public String getOfflinePushToken() {
        User user = user();
        return user == null ? null : user.pushToken;
    }

    /** The listener runs after every change of sign-in, friends, black list or conversations. */
    public void addChangeListener(Runnable listener) {
        mListeners.add(listener);
    }

    public void removeChangeListener(Runnable listener) {
        mListeners.remove(listener);
    }

    void notifyChanged() {
        for (Runnable listener : new ArrayList<>(mListeners)) {
            listener.run();
        }
    }
}
