// Stands in for the Tencent IM SDK's TIMConversation: the messages sent in it, kept in memory; the
// pinned flag is kept here too.
package com.tencent.imsdk;

import java.util.ArrayList;
import java.util.List;

public class TIMConversation {
    private final TIMConversationType mType;
    private final String mPeer;
    private final List<TIMMessage> mMessages = new ArrayList<>();
    private boolean mTop;

    TIMConversation(TIMConversationType type, String peer) {
        mType = type;
        mPeer = peer;
    }

    public TIMConversationType getType() {
        return mType;
    }

    public String getPeer() {
        return mPeer;
    }

    /** Stores the message as sent by the signed-in user; there is no server to deliver it. */
    public void sendMessage(TIMMessage msg, TIMCallBack callBack) {
        TIMManager.User user = TIMManager.getInstance().user();
        if (user == null || !user.conversations.containsValue(this)) {
            callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        // onSuccess runs before sendMessage returns, while the IM SDK calls back asynchronously
        // once its server accepts the message.
        msg.stamp();
        mMessages.add(msg);
        TIMManager.getInstance().notifyChanged();
        callBack.onSuccess();
    }

    public List<TIMMessage> getMessages() {
        return new ArrayList<>(mMessages);
    }

    public TIMMessage getLastMsg() {
        return mMessages.isEmpty() ? null : mMessages.get(mMessages.size() - 1);
    }

    public boolean isTop() {
        return mTop;
    }

    public void setTop(boolean top) {
        mTop = top;
        TIMManager.getInstance().notifyChanged();
    }
}
