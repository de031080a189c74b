// Stands in for TUIKit's ConversationLayout: a title bar over the conversation list, with pin/unpin
// and delete of a conversation in the IM stand-in.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;

public class ConversationLayout extends LinearLayout {
    private final TitleBarLayout mTitleBar;
    private final ConversationListLayout mConversationList;

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitleBar = new TitleBarLayout(context);
        mTitleBar.setId(R.id.conversation_title);
        addView(mTitleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mConversationList = new ConversationListLayout(context);
        mConversationList.setId(R.id.conversation_list);
        addView(mConversationList, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * A tab has nothing to go back to: the left part stays hidden until the caller shows it. The
     * left part reads Contacts and the right one More, over the icons the caller sets.
     */
    public void initDefault() {
        mTitleBar.getLeftGroup().setVisibility(View.GONE);
        mTitleBar.setTitle(getResources().getString(R.string.tuikit_contacts), ITitleBarLayout.POSITION.LEFT);
        mTitleBar.setTitle(getResources().getString(R.string.tuikit_more), ITitleBarLayout.POSITION.RIGHT);
    }

    public TitleBarLayout getTitleBar() {
        return mTitleBar;
    }

    public ConversationListLayout getConversationList() {
        return mConversationList;
    }

    private static TIMConversationType type(ConversationInfo info) {
        return info.isGroup() ? TIMConversationType.Group : TIMConversationType.C2C;
    }

    /** Pins an unpinned conversation and unpins a pinned one. */
    public void setConversationTop(int position, ConversationInfo conversation) {
        TIMConversation c = TIMManager.getInstance().getConversation(type(conversation), conversation.getId());
        if (c != null) {
            c.setTop(!conversation.isTop());
        }
    }

    public void deleteConversation(int position, ConversationInfo conversation) {
        TIMManager.getInstance().deleteConversation(type(conversation), conversation.getId());
    }
}
