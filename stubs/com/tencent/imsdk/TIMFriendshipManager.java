// Stands in for the Tencent IM SDK's TIMFriendshipManager: the signed-in user's friends and black
// list, kept in memory on this device.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager sInstance = new TIMFriendshipManager();

    public static TIMFriendshipManager getInstance() {
        return sInstance;
    }

    private TIMManager.User user(TIMCallBack callBack) {
        TIMManager.User user = TIMManager.getInstance().user();
        if (user == null) {
            callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        }
        return user;
    }

    private void done(TIMCallBack callBack) {
        TIMManager.getInstance().notifyChanged();
        callBack.onSuccess();
    }

    /** Adds at once: with no server, the greeting (addWording) reaches nobody. */
    public void addFriend(String identifier, String remark, String addWording, TIMCallBack callBack) {
        TIMManager.User user = user(callBack);
        if (user == null) {
            return;
        }
        if (identifier == null || identifier.isEmpty()) {
            callBack.onError(TIMManager.ERR_INVALID_PARAMETERS, "identifier is empty");
            return;
        }
        user.friends.put(identifier, new TIMFriend(identifier, remark));
        done(callBack);
    }

    public void deleteFriend(String identifier, TIMCallBack callBack) {
        TIMManager.User user = user(callBack);
        if (user != null) {
            user.friends.remove(identifier);
            done(callBack);
        }
    }

    /** Moves the user from the friends to the black list. */
    public void addBlackList(String identifier, TIMCallBack callBack) {
        TIMManager.User user = user(callBack);
        if (user != null) {
            TIMFriend friend = user.friends.remove(identifier);
            user.blackList.put(identifier, friend != null ? friend : new TIMFriend(identifier, null));
            done(callBack);
        }
    }

    public void deleteBlackList(String identifier, TIMCallBack callBack) {
        TIMManager.User user = user(callBack);
        if (user != null) {
            user.blackList.remove(identifier);
            done(callBack);
        }
    }

    /**
     * Reads the in-memory lists and returns at once, whereas the Tencent IM SDK's friend and black
     * list queries answer later through a callback.
     */
    public List<TIMFriend> getFriendList() {
        TIMManager.User user = TIMManager.getInstance().user();
        return user == null ? new ArrayList<>() : new ArrayList<>(user.friends.values());
    }

    public List<TIMFriend> getBlackList() {
        TIMManager.User user = TIMManager.getInstance().user();
        return user == null ? new ArrayList<>() : new ArrayList<>(user.blackList.values());
    }

    /** The friend with this id, or null. */
    public TIMFriend getFriend(String identifier) {
        TIMManager.User user = TIMManager.getInstance().user();
        return user == null ? null : user.friends.get(identifier);
    }

    public boolean isInBlackList(String identifier) {
        TIMManager.User user = TIMManager.getInstance().user();
        return user != null && user.blackList.containsKey(identifier);
    }
}
