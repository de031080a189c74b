/*
 * Add-friend screen: the user types a phone number or user id and an optional greeting. The button
 * looks the user up on the server and then sends a friend request through TIMHelper. The title
 * bar's left button closes the screen, and closing it also hides the soft keyboard.
 */
package app.framework.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;

import app.framework.entity.data.UserInfoRet;
import app.framework.helper.TIMHelper;
import app.framework.manager.TaskManager;
import app.framework.net.API;
import app.framework.net.NetworkJob;
import app.framework.net.NetworkListener;
import app.framework.utils.CLog;
import app.framework.utils.ToastUtil;

import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.utils.SoftKeyBoardUtil;
import com.torletix.news.R;

import okhttp3.Request;
import okhttp3.Response;

public class AddMoreActivity extends BaseActivity {
    private static final String TAG = AddMoreActivity.class.getSimpleName();
    private TitleBarLayout mTitleBar;
    private EditText mUserID;
    private EditText mAddWording;

    private Button mBtnAddFriend;


    @Override
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_contact_add);
    }

    @Override
    protected void initView() {
        mTitleBar = findViewById(R.id.add_friend_titlebar);
        mTitleBar.setTitle(getResources().getString(R.string.add_friend), ITitleBarLayout.POSITION.LEFT);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.getRightGroup().setVisibility(View.GONE);
        mUserID = findViewById(R.id.user_id);


        mAddWording = findViewById(R.id.add_wording);
        mBtnAddFriend = findViewById(R.id.btn_add_friend);
        // Every press starts a new lookup; repeated taps can send duplicate requests.
        mBtnAddFriend.setOnClickListener(v ->{
            getUserInfo();
        });

    }

    @Override
    protected void initData() {

    }

    private void getUserInfo() {


        // The raw text of the id field is sent as typed, whether it is a phone number or a user
        // id; an empty field is sent as an empty string.
        NetworkJob job = new NetworkJob(API.getUserInfoByPhoneNumOrUserId(mUserID.getText().toString()), new NetworkListener() {
            @Override
            public void onHttpOKOnUIThread(Request request, Response response, Object result) {
                if(result instanceof UserInfoRet){
                    // The request uses the server's numeric user_id converted to a string as the
                    // target, with the phone number and greeting text; the final true is passed
                    // through to TIMHelper.addFriend unchanged.
                    TIMHelper.getInstance().addFriend(String.valueOf(((UserInfoRet)result).getUserInfo().getUser_id()),((UserInfoRet)result).getUserInfo().getUser_phone(),mAddWording.getText().toString(),true);
                }else{
                    // Any success result that is not a UserInfoRet, including null, is treated as
                    // a failed load.
                    ToastUtil.showShort(AddMoreActivity.this.getResources().getString(com.chad.library.R.string.load_failed));
                }
            }

            @Override
            public void onHttpErrorOnUIThread(Request request, Response response) {
                CLog.e("code = " + response.code() + " message = " + response.message());
                // The HTTP status code and message are shown to the user as well as logged.
                ToastUtil.showShort("code = " + response.code() + " message = " + response.message());
            }
        });
        TaskManager.getInstance().startHttpTask(job);


    }
    @Override
    public void finish() {
        super.finish();
        // Hides the keyboard using the id field's window token, so the keyboard opened for typing
        // does not stay on screen after leaving.
        SoftKeyBoardUtil.hideKeyBoard(mUserID.getWindowToken());
    }
}
