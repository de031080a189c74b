/*
 * Shows a friend's profile from the serializable "content" extra and handles the four button
 * callbacks of the profile layout. These open a one-to-one chat, return to the main screen after a
 * delete, and add the friend to or remove them from the blacklist. Blacklist changes are sent as
 * NetworkJobs through TaskManager. On success, an EVENT_REFRESH_CONTACT_LIST MessageEvent is
 * posted on the default EventBus so that subscribed contact screens can reload.
 */
package app.framework.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.framework.BaseApplication;
import app.framework.config.Constants;
import app.framework.entity.MessageEvent;
import app.framework.manager.TaskManager;
import app.framework.net.API;
import app.framework.net.NetworkJob;
import app.framework.net.NetworkListener;
import app.framework.utils.CLog;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.contact.ContactItemBean;
import com.tencent.qcloud.tim.uikit.modules.contact.FriendProfileLayout;
import com.torletix.news.R;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * FriendProfileActivity.java
 * 给好友发起聊天界面
 */
public class FriendProfileActivity extends BaseActivity {

  @Override
  protected void initView() {

    FriendProfileLayout friendProfileLayout = findViewById(R.id.friend_profile);
    // The layout is filled from the extra passed by the caller. This needs the content view from
    // onActivityCreated to be set first, or findViewById returns null.
    friendProfileLayout.initData(getIntent().getSerializableExtra("content"));
    friendProfileLayout.setOnButtonClickListener(new FriendProfileLayout.OnButtonClickListener() {
      @Override
      public void onStartConversationClick(ContactItemBean contactItemBean) {
        ChatInfo chatInfo = new ChatInfo();
        chatInfo.setType(TIMConversationType.C2C);
        chatInfo.setId(contactItemBean.getId());
        // The chat title falls back from remark to nickname to id. An empty remark with nickname
        // "N" gives "N", and when both are empty the title is the id.
        String chatName = contactItemBean.getId();
        if (!TextUtils.isEmpty(contactItemBean.getRemark())) {
          chatName = contactItemBean.getRemark();
        } else if (!TextUtils.isEmpty(contactItemBean.getNickname())) {
          chatName = contactItemBean.getNickname();
        }
        chatInfo.setChatName(chatName);
        // The intent is built with the application context but launched from mContext. The
        // ChatInfo travels as the "chatInfo" extra for ChatDetailActivity.
        Intent intent = new Intent(BaseApplication.getInstance(), ChatDetailActivity.class);
        intent.putExtra("chatInfo", chatInfo);
        mContext.startActivity(intent);
      }

      @Override
      public void onDeleteFriendClick(String id) {
        // Only navigates to MainActivity; this callback makes no network call.
        Intent mainIntent = new Intent(mContext, MainActivity.class);
        startActivity(mainIntent);
      }

      @Override
      public void onAddBlackClick(String id, String nickName) {
        CLog.i("add black id = " + id + " remark = " + nickName);
        NetworkJob networkJob = new NetworkJob(API.addBlackList(id, nickName), new NetworkListener() {
          @Override
          public void onHttpOKOnUIThread(Request request, Response response, Object object) {
            // Runs on the UI thread, as the listener method name states. The posted event lets
            // contact-list subscribers refresh.
            EventBus.getDefault().post(new MessageEvent(Constants.EVENT_REFRESH_CONTACT_LIST));
          }

          @Override
          public void onHttpErrorOnUIThread(Request request, Response response) {

          }
        });
        TaskManager.getInstance().startHttpTask(networkJob);
      }

      @Override
      public void onDeleteBlackClick(String userId, String nickName) {

        CLog.i("delete black id = " + userId + " remark = " + nickName);
        NetworkJob networkJob =
            new NetworkJob(API.deleteBlackList(userId, nickName), new NetworkListener() {
              @Override
              public void onHttpOKOnUIThread(Request request, Response response, Object object) {
                // Posts the same refresh event as adding, so the contact list shows the removal.
                EventBus.getDefault().post(new MessageEvent(Constants.EVENT_REFRESH_CONTACT_LIST));
              }

              @Override
              public void onHttpErrorOnUIThread(Request request, Response response) {
              }
            });
        TaskManager.getInstance().startHttpTask(networkJob);

      }
    });
  }

  @Override
  protected void onActivityCreated(Bundle savedInstanceState) {
    setContentView(R.layout.activity_contact_friend_profile);
  }

  @Override
  protected void initData() {

  }
}
