// Stands in for TUIKit's ConversationInfo: one row of the conversation list, read from an IM
// stand-in conversation.
package com.tencent.qcloud.tim.uikit.modules.conversation.base;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMMessage;

public class ConversationInfo {
    private final String mId;
    private final String mTitle;
    private final boolean mGroup;
    private final boolean mTop;
    private final String mLastMessage;
    private final long mLastMessageTime;

    /**
     * Unlike TUIKit's class, which is filled through setters, this stub reads each field once from
     * the conversation and never changes it.
     */
    public ConversationInfo(TIMConversation conversation, String title) {
        TIMMessage last = conversation.getLastMsg();
        mId = conversation.getPeer();
        mTitle = title;
        mGroup = conversation.getType() == TIMConversationType.Group;
        mTop = conversation.isTop();
        mLastMessage = last == null ? "" : last.getText();
        mLastMessageTime = last == null ? 0 : last.timestamp();
    }

    public String getId() {
        return mId;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isGroup() {
        return mGroup;
    }

    public boolean isTop() {
        return mTop;
    }

    public String getLastMessage() {
        return mLastMessage;
    }

    public long getLastMessageTime() {
        return mLastMessageTime;
    }
}
