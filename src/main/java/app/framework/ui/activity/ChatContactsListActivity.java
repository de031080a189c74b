/*
 * Shows the IM friend list through the UI kit's ContactListView. initView wires the title bar and
 * the row clicks, and initData loads FRIEND_LIST. The same load runs again whenever an
 * EVENT_REFRESH_CONTACT_LIST MessageEvent arrives, so other screens can bring the list up to date
 * without restarting it.
 */
package app.framework.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import app.framework.config.Constants;
import app.framework.entity.MessageEvent;

import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;
import com.torletix.news.R;

/**
 * The friends list: a row opens the friend's profile, the title bar's right part the black list.
 */
public class ChatContactsListActivity extends BaseActivity {
    private ContactListView mListView;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_contacts_list);
    }

    @Override
    protected void initView() {
        TitleBarLayout titleBar = findViewById(R.id.contacts_titlebar);
        // The same title bar carries a left title that closes the screen and a right title that
        // opens BlackListActivity.
        titleBar.setTitle(getResources().getString(R.string.contacts), ITitleBarLayout.POSITION.LEFT);
        titleBar.setOnLeftClickListener(v -> finish());
        titleBar.setTitle(getResources().getString(R.string.blacklist), ITitleBarLayout.POSITION.RIGHT);
        titleBar.setOnRightClickListener(v -> startActivity(new Intent(mContext, BlackListActivity.class)));
        mListView = findViewById(R.id.contact_list);
        // The clicked contact object itself goes to FriendProfileActivity as the "content" extra.
        mListView.setOnItemClickListener((position, contact) -> {
            Intent intent = new Intent(mContext, FriendProfileActivity.class);
            intent.putExtra("content", contact);
            startActivity(intent);
        });
    }

    @Override
    protected void initData() {
        mListView.loadDataSource(ContactListView.DataSource.FRIEND_LIST);
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        // Events of any other type are ignored; the reload repeats initData's call and relies on
        // mListView having been set by initView.
        if (Constants.EVENT_REFRESH_CONTACT_LIST.equals(event.getType())) {
            mListView.loadDataSource(ContactListView.DataSource.FRIEND_LIST);
        }
    }
}
