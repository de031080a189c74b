// Stands in for TUIKit's ChatLayout: a title bar, the messages of one IM stand-in conversation and a
// text input with a send button.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;

public class ChatLayout extends LinearLayout {
    private final TitleBarLayout mTitleBar;
    private final ArrayAdapter<String> mAdapter;
    private final EditText mInput;
    private ChatInfo mChatInfo;

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTitleBar = new TitleBarLayout(context);
        addView(mTitleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ListView list = new ListView(context);
        mAdapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        list.setAdapter(mAdapter);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout inputBar = new LinearLayout(context);
        mInput = new EditText(context);
        mInput.setId(R.id.chat_message_input);
        inputBar.addView(mInput, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setId(R.id.chat_send_btn);
        send.setText(R.string.tuikit_send);
        send.setOnClickListener(v -> sendMessage());
        inputBar.addView(send);
        addView(inputBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** The left part of the title bar reads "Back" and closes the screen. */
    public void initDefault() {
        mTitleBar.setTitle(getResources().getString(R.string.tuikit_back), ITitleBarLayout.POSITION.LEFT);
        mTitleBar.setOnLeftClickListener(v -> {
            if (getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setChatInfo(ChatInfo chatInfo) {
        mChatInfo = chatInfo;
        mTitleBar.setTitle(chatInfo.getChatName(), ITitleBarLayout.POSITION.MIDDLE);
        loadMessages();
    }

    private TIMConversation conversation() {
        return mChatInfo == null ? null
                : TIMManager.getInstance().getConversation(mChatInfo.getType(), mChatInfo.getId());
    }

    private void loadMessages() {
        mAdapter.clear();
        TIMConversation conversation = conversation();
        if (conversation != null) {
            for (TIMMessage message : conversation.getMessages()) {
                mAdapter.add(message.getText());
            }
        }
    }

    private void sendMessage() {
        String text = mInput.getText().toString().trim();
        TIMConversation conversation = conversation();
        if (text.isEmpty()) {
            return;
        }
        if (conversation == null) {
            Toast.makeText(getContext(), "not logged in", Toast.LENGTH_SHORT).show();
            return;
        }
        conversation.sendMessage(new TIMMessage(text), new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Toast.makeText(getContext(), code + " " + desc, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                mInput.setText("");
                // The list is reloaded only here and in setChatInfo, with no listener for new
                // messages, unlike TUIKit's ChatLayout, which also shows incoming messages as they
                // arrive.
                loadMessages();
            }
        });
    }
}
