/*
 * Builds the personal tab: a pull-to-zoom header with the avatar, display name, user name and
 * Facebook/Twitter sign-in buttons, over a list of entries that open other screens. What it shows
 * is read from SharePreferUtil keys, at creation, on resume and on a REFRESH_USERINFO event, and a
 * LOGOUT event resets it. The visible sign-in buttons forward clicks to hidden SDK login buttons,
 * and their results come back through onActivityResult into the CallbackManager and the Twitter
 * button. A Facebook login ends with a Graph "me" request whose profile is sent on through
 * API.thirdPlatform. Signing out goes through the Tencent IM logout, then the local account
 * logout, then LoginActivity.
 */
package app.framework.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.framework.config.Constants;
import app.framework.customview.BtnFacebook;
import app.framework.customview.PullToZoomScrollViewEx;
import app.framework.entity.FBProfileModel;
import app.framework.entity.MessageEvent;
import app.framework.mvp.presenters.UserInfoPresenter;
import app.framework.mvp.presenters.impl.UserInfoPresenterImpl;
import app.framework.mvp.views.UserInfoView;
import app.framework.net.API;
import app.framework.ui.activity.AboutActivity;
import app.framework.ui.activity.FavoriteActicity;
import app.framework.ui.activity.LoginActivity;
import app.framework.ui.activity.SettingsActivity;
import app.framework.ui.activity.UserActivity;
import app.framework.ui.view.CustomDialog;
import app.framework.ui.view.CustomInputDialog;
import app.framework.utils.BarUtil;
import app.framework.utils.CLog;
import app.framework.utils.InfoUtil;
import app.framework.utils.SharePreferUtil;
import app.framework.utils.ToastUtil;
import app.framework.utils.UiUtil;
import app.framework.utils.UserAccountUtil;
import app.framework.utils.picassodeal.CircleTransform;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMManager;
import com.torletix.news.R;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import org.json.JSONObject;

public class PersonalFragment extends BaseFragment implements View.OnClickListener, UserInfoView {
    /**
     * Created in initView with this fragment as its view; it reports back through updateUserName
     * and updateUserNameFailure.
     */
    private UserInfoPresenter userInfoPresenter;
    private PullToZoomScrollViewEx zoomScrollView;
    private View zoomView;
    private View contentView;
    private TextView tvPhoneNumber;
    private ImageView ivUser;
    private TwitterLoginButton login_tw;
    private Button btnTwitter;
    private RelativeLayout rlFavorite;
    private RelativeLayout rlSettings;
    private RelativeLayout rlAbout;
    private LinearLayout layoutAccount;
    private LinearLayout layoutUser;
    private RelativeLayout rlUserNameModify;
    /**
     * Reused by each onClick case that opens a screen; it holds only the most recent intent.
     */
    private Intent intent;
    /**
     * Receives Facebook login results forwarded from onActivityResult and passes them to the
     * callback registered in LoginByFacebook.
     */
    private CallbackManager callbackManager;
    /**
     * Hidden SDK button that runs the Facebook login; the user taps btnFacebook, which calls
     * performClick on this.
     */
    private BtnFacebook login_fb;
    private Button btnFacebook;
    private TextView tvUserName;

    @Override
    protected View initView() {
        // Must exist before LoginByFacebook registers against it and before any onActivityResult
        // call forwards into it.
        callbackManager = CallbackManager.Factory.create();
        View view = View.inflate(getActivity(), R.layout.fragment_personal, null);
        zoomScrollView = view.findViewById(R.id.slid_scrollview);
        // The header and content are inflated with no parent and are attached through setZoomView
        // and setScrollContentView below.
        zoomView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_personal_zoom_view, null, false);
        contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_personal_content_view, null, false);
        userInfoPresenter = new UserInfoPresenterImpl(this);
        layoutAccount = zoomView.findViewById(R.id.ll_account);
        layoutUser = zoomView.findViewById(R.id.ll_user);
        rlUserNameModify = contentView.findViewById(R.id.rl_user_name_modify);
        rlFavorite = contentView.findViewById(R.id.rl_favorite);
        rlSettings = contentView.findViewById(R.id.rl_settings);
        rlAbout = contentView.findViewById(R.id.rl_about);
        login_fb = zoomView.findViewById(R.id.login_fb);
        btnFacebook = zoomView.findViewById(R.id.btn_facebook);
        login_tw = zoomView.findViewById(R.id.login_tw);
        btnTwitter = zoomView.findViewById(R.id.btn_twitter);
        ivUser = zoomView.findViewById(R.id.iv_user);
        tvPhoneNumber = zoomView.findViewById(R.id.tv_phone_number);
        tvUserName = zoomView.findViewById(R.id.tv_user_name);
        // Ties the login button to this fragment so the login flow starts from it and the result
        // reaches this fragment's onActivityResult.
        login_fb.setFragment(this);
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/droidkufi_regular.ttf");
        login_fb.setTypeface(typeface);

        // Set the header view that zooms on pull
        zoomScrollView.setZoomView(zoomView);
        // Set ScrollviewLayout
        zoomScrollView.setScrollContentView(contentView);
        // Set Dragable
        zoomScrollView.setZoomEnabled(true);

        // Fills the header from stored preferences before the listeners and login callbacks are
        // set up.
        refreshInfo();

        setListener();
        LoginByFacebook();
        LoginByTwitter();

        return view;
    }

    public void onResume() {
        super.onResume();
        // When not logged in, the header keeps whatever refreshInfo or the logout handlers last
        // put there.
        if (UserAccountUtil.isLogin()) {
            // In the logged-in state the same field shows the stored phone number rather than the
            // third-party display name.
            tvPhoneNumber.setText(SharePreferUtil.getString("phone_number", ""));
            updateUserNameView();
        }
    }
    //初始用户信息
    private void refreshInfo(){
        // Both keys are emptied by LogoutByFacebook and LogoutByTwitter, so after either call this
        // method changes only the user name line.
        String userPortrait = SharePreferUtil.getString("OAUTH_IMG", "");
        String fbDisplay = SharePreferUtil.getString("OAUTH_NAME", "");
        // If either the portrait or the name is stored, the name is applied even when empty; an
        // empty portrait keeps the current image.
        if (!TextUtils.isEmpty(userPortrait) || !TextUtils.isEmpty(fbDisplay)) {
            tvPhoneNumber.setText(fbDisplay);
            if (!TextUtils.isEmpty(userPortrait))
                Picasso.with(UiUtil.getContext()).load(userPortrait).transform(new CircleTransform()).into(ivUser);
        }
        updateUserNameView();

    }
    /**
     * Shows "label:name" from the "user_name" preference, or hides the line when none is stored;
     * for example "user_name" = "sam" shows the user_name string, a colon, then "sam".
     */
    private void updateUserNameView(){
        String userName = SharePreferUtil.getString("user_name", "");
        if(TextUtils.isEmpty(userName)){
            tvUserName.setVisibility(View.GONE);
        }else{
            tvUserName.setVisibility(View.VISIBLE);
            tvUserName.setText(getResources().getString(R.string.user_name)+":"+userName);
        }
    }
    /**
     * 设置监听
     */
    private void setListener() {
        // Every clickable element goes to the single onClick below, which chooses the action by
        // view id.
        rlUserNameModify.setOnClickListener(this);
        rlFavorite.setOnClickListener(this);
        rlSettings.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        login_fb.setOnClickListener(this);
        ivUser.setOnClickListener(this);
        tvPhoneNumber.setOnClickListener(this);
        btnFacebook.setOnClickListener(this);
        btnTwitter.setOnClickListener(this);
        layoutUser.setOnClickListener(this);
    }

    private void showModifyUserNameInputDialog(){
        // The name is stored only once the presenter reports success through updateUserName; an
        // empty entry sends no request.
        CustomInputDialog.Builder builder = new CustomInputDialog.Builder(mContext);
        builder.setTitle(R.string.user_name_modify);
        builder.setNegativeButton(R.string.cancal);
        builder.setPositiveButton(R.string.ok);
        builder.setOnClickListener(new CustomInputDialog.OnInputDialogListener() {
            @Override
            public void onClick(DialogInterface dialog, String inputText, int which) {
                // The dialog is closed before the button is checked, so either button closes it.
                dialog.dismiss();
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        if(!TextUtils.isEmpty(inputText)){
                            userInfoPresenter.requestUpdateUserName(inputText);
                        }
                        break;
                    case DialogInterface.BUTTON_NEGATIVE:break;
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void updateUserName(String userName) {
        // Persisting the name lets later calls to updateUserNameView, in onResume and refreshInfo,
        // show the same value.
        SharePreferUtil.putString("user_name", userName);
        tvUserName.setVisibility(View.VISIBLE);
        tvUserName.setText(getResources().getString(R.string.user_name)+":"+userName);
    }

    @Override
    public void updateUserNameFailure(String errMsg) {

    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // REFRESH_USERINFO re-reads the stored portrait and names; the stored values themselves
        // are not changed here.
        if (event.getType().equals(Constants.REFRESH_USERINFO)) {
            CLog.i("YWQ", "收到登陆事件");
            refreshInfo();
        } else if (event.getType().equals(Constants.LOGOUT)) {

            CLog.i("YWQ", "收到登出事件");
            // On LOGOUT the header returns to the default circular portrait, both texts are
            // emptied and the account block is shown again; no preference is cleared here.
            Picasso.with(UiUtil.getContext()).load(R.drawable.img_portrait_default).transform(new CircleTransform()).into(ivUser);
            tvPhoneNumber.setText("");
            tvUserName.setText("");
            layoutAccount.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_facebook:
                // A network type of "Unknown" is treated as no connection, so a toast is shown and
                // the SDK login is not started.
                if(InfoUtil.getNetworkType().equals("Unknown")){
                    ToastUtil.showShort(UiUtil.getContext().getString(R.string.network_is_not_available));
                }else {
                    login_fb.performClick();
                }
                break;
            case R.id.btn_twitter:
                if(InfoUtil.getNetworkType().equals("Unknown")){
                    ToastUtil.showShort(UiUtil.getContext().getString(R.string.network_is_not_available));
                }else {
                    login_tw.performClick();
                }
                break;

            // The avatar and the name text share one action: a logout confirmation when logged in,
            // otherwise the login screen.
            case R.id.iv_user:
            case R.id.tv_phone_number:
                if (UserAccountUtil.isLogin()) {
                    CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
                    builder.setMessage(getString(R.string.logout_tip));
                    // Here the negative button confirms the logout and the positive button cancels
                    // it.
                    builder.setNegativeButton(getString(R.string.sure_logout), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            logoutTencentIM();
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton(getString(R.string.cancal), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();

                        }
                    });
                    builder.create().show();
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.rl_about:
                intent = new Intent(getActivity(), AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_favorite:
                intent = new Intent(getActivity(), FavoriteActicity.class);
                startActivity(intent);
                break;
            case R.id.rl_settings:
                intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_user_name_modify:
                showModifyUserNameInputDialog();
                break;
            case R.id.ll_user:
                // The signed-in third-party account opens its own screen (with its logout).
                if (SharePreferUtil.getInt("auth_type", 0) != 0) {
                    startActivity(new Intent(getActivity(), UserActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The local logout runs whether the IM logout fails or succeeds, so an IM error never keeps
     * the user signed in; on failure the code and description are also shown in a toast.
     */
    private void logoutTencentIM() {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                ToastUtil.showShort("logout fail: " + code + "=" + desc);
                CLog.e("logout fail: " + code + "=" + desc);
                logout();
            }

            @Override
            public void onSuccess() {
                logout();
            }
        });
    }

    private void logout() {
        UserAccountUtil.logout();
        // The header shows the sign-in prompt, and no user name, before LoginActivity is opened.
        tvPhoneNumber.setText(getResources().getString(R.string.click_login));
        updateUserNameView();
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    /**
     * Facebook登录
     */
    private void LoginByFacebook() {
        // Registered once from initView. A non-empty token starts a Graph "me" request for the
        // listed fields; an empty token clears the stored Facebook state and reports an error
        // through onError.
        login_fb.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                //第三方登录成功获取用户信息
                if (!TextUtils.isEmpty(loginResult.getAccessToken().getToken())) {
                    final GraphRequest request = GraphRequest.newMeRequest(
                            AccessToken.getCurrentAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject object, GraphResponse response) {

                                    if (response.getError() != null) {
                                        FacebookException exception = new FacebookException("Facebook: parse info error!");
                                        // Calls this callback's own onError, which logs and runs
                                        // LogoutByFacebook; the next line runs it once more.
                                        onError(exception);

                                        CLog.i("YWQ", "facebook_onError(new ");
                                        LogoutByFacebook();

                                    } else {
                                        // The "picture" field is a nested JSON object; its string
                                        // form is parsed into FBProfileModel to read data.url, the
                                        // portrait link sent on together with the id, name, token
                                        // and the "facebook" platform label.
                                        String facebookPortrait = new Gson().fromJson(object.optString("picture"), FBProfileModel.class).getData().getUrl();
                                        API.thirdPlatform(API.getLogin(object.optString("id"),facebookPortrait,object.optString("name"),loginResult.getAccessToken().getToken(),"facebook"));
                                    }
                                }
                            });

                    Bundle parameters = new Bundle();
                    parameters.putString("fields", "id,name,email,gender,picture,birthday");
                    request.setParameters(parameters);
                    // The request runs asynchronously, so the profile arrives later in
                    // onCompleted, not within onSuccess.
                    request.executeAsync();
                } else {
                    LogoutByFacebook();
                    onError(new FacebookException("个人信息为空"));
                }
            }

            @Override
            public void onCancel() {
                CLog.i("YWQ", "facebook_onCancel");
                LogoutByFacebook();
            }

            @Override
            public void onError(FacebookException error) {
                CLog.i("YWQ", "facebook_onError");
                LogoutByFacebook();
            }
        });
    }

    /**
     * Facebook登出清除其缓存及登录状态
     */
    public static void LogoutByFacebook() {
        CLog.i("YWQ", "LogoutByFacebook()");
        LoginManager.getInstance().logOut();
        SharePreferUtil.putString("OAUTH_IMG", "");
        SharePreferUtil.putString("OAUTH_NAME", "");
        SharePreferUtil.putInt("auth_type", 0);
    }

    /**
     * Resets the same three preferences as LogoutByFacebook but makes no SDK logout call.
     */
    public static void LogoutByTwitter() {
        CLog.i("YWQ", "LogoutByTwitter()");
        SharePreferUtil.putString("OAUTH_IMG", "");
        SharePreferUtil.putString("OAUTH_NAME", "");
        SharePreferUtil.putInt("auth_type", 0);
    }

    /**
     * Twitter登录
     */
    private void LoginByTwitter() {
        // A successful Twitter login only reads the session into a local variable; the failure
        // path logs the exception, sets a fresh callback on the button by calling this method
        // again, and shows a toast when the Twitter app is not installed.
        login_tw.setCallback(new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                TwitterSession session = result.data;
            }


            @Override

            public void failure(TwitterException e) {


                CLog.i("YWQ", "twitter_failure02");
                CLog.i("YWQ", "exception.toString()=" + e.toString());
                LoginByTwitter();
                if(!UiUtil.isTwitterInstalled(UiUtil.getContext())){
                    ToastUtil.showLong(UiUtil.getContext().getResources().getString(R.string.uninstall_twitter));

                }
            }

        });
    }

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    @Override
    public void onVisible() {
        BarUtil.commonBarInit(this, R.color.white, R.color.white);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook manager gets the result only when data is non-null, while the Twitter
        // button gets every result, null data included.
        if (data != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
        login_tw.onActivityResult(requestCode, resultCode, data);
    }

}
