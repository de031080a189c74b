/*
 * Shows the IM blacklist in a ContactListView. The list is reloaded in onResume, so it is fetched
 * each time the screen returns to the foreground, including after the profile screen closes.
 * Tapping an entry opens FriendProfileActivity with that contact passed in the "content" extra.
 */
package app.framework.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactListView;
import com.torletix.news.R;

public class BlackListActivity extends BaseActivity {
    private ContactListView mListView;
    private TitleBarLayout mTitleBar;

    @Override
    protected void onResume() {
        super.onResume();
        // The reload runs on every resume, not just once, so changes made elsewhere appear when
        // the user comes back; it relies on mListView having been set by initView.
        loadDataSource();
    }

    @Override
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_contact_blacklist);
    }

    @Override
    protected void initView() {

        mTitleBar = findViewById(R.id.black_list_titlebar);
        mTitleBar.setTitle(getResources().getString(R.string.blacklist), ITitleBarLayout.POSITION.LEFT);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.getRightGroup().setVisibility(View.GONE);
        mListView = findViewById(R.id.black_list);
        mListView.setOnItemClickListener(new ContactListView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, ContactItemBean contact) {
                Intent intent = new Intent(BlackListActivity.this, FriendProfileActivity.class);
                // ContactItemBean travels in the intent extra under the key "content", which
                // FriendProfileActivity reads.
                intent.putExtra("content", contact);
                startActivity(intent);
            }
        });

    }

    @Override
    protected void initData() {

    }

    public void loadDataSource() {
        // The list view fetches and shows the blacklist itself; this activity keeps no copy of the
        // data.
        mListView.loadDataSource(ContactListView.DataSource.BLACK_LIST);
    }
}
