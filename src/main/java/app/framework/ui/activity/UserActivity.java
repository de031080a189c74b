/*
 * Shows the signed-in user's stored avatar and name and handles logout. initView sets up the
 * swipe-back edge, loads the avatar from preferences and wires the logout button to onClick.
 * onClick signs out of the stored third-party platform, broadcasts a LOGOUT event and closes the
 * screen.
 */
package app.framework.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.framework.config.Constants;
import app.framework.customview.SwipeBackLayout;
import app.framework.entity.MessageEvent;
import app.framework.net.API;
import app.framework.ui.fragment.PersonalFragment;
import app.framework.utils.SharePreferUtil;
import app.framework.utils.UiUtil;
import app.framework.utils.picassodeal.CircleTransform;

import com.squareup.picasso.Picasso;
import com.torletix.news.R;

import org.greenrobot.eventbus.EventBus;

public class UserActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivAvatar;
    private TextView tvName;
    private Button btnLogout;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user);
    }

    @Override
    protected void initView() {
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        // The swipe-back edge is 50 wide, and tracking is turned on for the right edge (EDGE_RIGHT).
        swipeBackLayout.setEdgeSize(50);
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_RIGHT);

        ivAvatar = findViewById(R.id.iv_avatar);
        tvName = findViewById(R.id.tv_name);
        btnLogout = findViewById(R.id.btn_logout);

        //set content
        String avatarUrl = SharePreferUtil.getString("OAUTH_IMG","");
        String name = SharePreferUtil.getString("OAUTH_NAME","");
        // With an avatar URL the image is cropped to a circle and the stored name is shown.
        // Without one the app icon is loaded, and the name keeps whatever the layout sets.
        if (!TextUtils.isEmpty(avatarUrl)){
            Picasso.with(UiUtil.getContext()).
                    load(avatarUrl).
                    transform(new CircleTransform()).
                    into(ivAvatar);
            tvName.setText(name);
        } else {
            Picasso.with(UiUtil.getContext()).
                    load(R.mipmap.icon).
                    into(ivAvatar);
        }

        setListener();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent rather than the one that
        // first started the activity.
        setIntent(intent);
    }

    private void setListener(){
        btnLogout.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_logout){
            // 1: Facebook, 3: Twitter
            switch (SharePreferUtil.getInt("auth_type", 0)) {
                case 1:
                    PersonalFragment.LogoutByFacebook();
                    // Both known types also pass the logout endpoint to API.thirdPlatform after
                    // the platform sign-out.
                    API.thirdPlatform(API.getLogout());
                    break;
                case 3:
                    PersonalFragment.LogoutByTwitter();
                    API.thirdPlatform(API.getLogout());
                    break;
            }
            // Posted on every logout, whatever the auth type.
            EventBus.getDefault().post(new MessageEvent(Constants.LOGOUT));
            finish();
        }
    }
}
