/*
 * Opens a chat in the UI kit's ChatLayout: initDefault sets up the layout's default parts before
 * setChatInfo binds the conversation passed in the intent.
 */
package app.framework.ui.activity;

import android.os.Bundle;

import com.tencent.qcloud.tim.uikit.modules.chat.ChatLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.torletix.news.R;

/**
 * Chat screen of the conversation given in the "chatInfo" extra.
 */
public class ChatDetailActivity extends BaseActivity {

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_detail);
    }

    @Override
    protected void initView() {
        ChatLayout chatLayout = findViewById(R.id.chat_layout);
        chatLayout.initDefault();
        // The extra is cast to ChatInfo, so the caller must put a ChatInfo object under
        // "chatInfo".
        chatLayout.setChatInfo((ChatInfo) getIntent().getSerializableExtra("chatInfo"));
    }

    @Override
    protected void initData() {

    }
}
