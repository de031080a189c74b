/*
 * Runs a phone-number registration screen that also serves as the password-reset screen, and
 * offers Facebook and Twitter sign-in buttons. onActivityCreated reads the mode from the intent,
 * initView wires the views and picks texts by mode, and initData resolves the dial code.
 * Requesting a verification code starts a 60-second countdown that blocks new requests. Submitting
 * sends phone, password, code and countryCode to the register or reset endpoint, and success
 * stores session values in SharedPreferences before opening MainActivity. countryCode is shared
 * state: initData or onMessageEvent sets it, and every request reads it.
 */
package app.framework.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.framework.config.Constants;
import app.framework.customview.BtnFacebook;
import app.framework.entity.FBProfileModel;
import app.framework.entity.MessageEvent;
import app.framework.manager.TaskManager;
import app.framework.mvp.bean.LoginResponseBean;
import app.framework.mvp.bean.ResponseBean;
import app.framework.net.API;
import app.framework.net.NetworkJob;
import app.framework.net.NetworkListener;
import app.framework.net.RetrofitUtils;
import app.framework.utils.CLog;
import app.framework.utils.InfoUtil;
import app.framework.utils.SharePreferUtil;
import app.framework.utils.ToastUtil;
import app.framework.utils.UiUtil;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.gson.Gson;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.base.IUIKitCallBack;
import com.torletix.news.R;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.util.ArrayList;

import okhttp3.Request;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @desc:注册界面(忘记密码也是这个界面)
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Intent extra key that carries the screen mode; callers pass one of the two values below.
     */
    public static final String TYPE_INTENT = "type_intent";
    public static final String EXTRA_VALUE_REGISTER = "extra_value_register";
    public static final String EXTRA_VALUE_FORGET = "extra_value_forget";
    private ImageView goBack;
    private TextView tvGetCode, goLogin,mTvCountryCode;
    /*验证码计时器*/
    private TimeCount mTimeCount;
    private TextView title;
    private EditText phone, code, password;
    private TextView passwordText;
    private Button btnRegister;
    /**
     * Starts in register mode; onActivityCreated overwrites it from the intent.
     */
    private String mType = EXTRA_VALUE_REGISTER;
    private CallbackManager callbackManager;

    private BtnFacebook login_fb;
    private Button btnFacebook;
    private TwitterLoginButton login_tw;
    private Button btnTwitter;
    /**
     * Seeded with the default so requests always have a dial code, even if initData matches no
     * country.
     */
    private String countryCode = Constants.DEFAULT_COUNTRY_CODE;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_register);
        // A missing extra falls back to register mode. initView tests for the forget value and
        // onClick tests for the register value, so only these two values give matching texts and
        // action.
        mType = getIntent().getStringExtra(TYPE_INTENT);
        if (mType == null) {
            mType = EXTRA_VALUE_REGISTER;
        }
    }

    @Override
    protected void initView() {
        // Must exist before LoginByFacebook registers with it and before onActivityResult forwards
        // results to it.
        callbackManager = CallbackManager.Factory.create();
        // 60000 ms in total with a tick every 1000 ms; onTick shows the whole seconds left and
        // onFinish re-enables the get-code view.
        mTimeCount = new TimeCount(60000, 1000);
        goBack = findViewById(R.id.go_back);
        title = findViewById(R.id.tv_title);
        mTvCountryCode = findViewById(R.id.tv_country_code);
        btnRegister = findViewById(R.id.btn_register);
        goLogin = findViewById(R.id.go_login);
        phone = findViewById(R.id.et_phone);
        code = findViewById(R.id.et_code);
        password = findViewById(R.id.et_password);
        passwordText = findViewById(R.id.tv_password);
        // Each field gets its own watcher instance, but every watcher checks both phone and code.
        // The password is not watched, so the empty-field check in onClick still guards it.
        phone.addTextChangedListener(new EditTextChangeListener());
        code.addTextChangedListener(new EditTextChangeListener());

        // Forget mode hides the go-to-login link and swaps the title, button and password texts
        // for the reset wording.
        if (mType.equals(EXTRA_VALUE_FORGET)) {
            goLogin.setVisibility(View.GONE);
            title.setText(getResources().getString(R.string.title_reset_password));
            btnRegister.setText(R.string.login_btn);
            passwordText.setText(R.string.text_reset_password);
            password.setHint(R.string.alert_reset_password_input);
        } else {
            goLogin.setVisibility(View.VISIBLE);
            title.setText(R.string.register_btn);
            btnRegister.setText(R.string.register_btn);
            passwordText.setText(R.string.text_register_password);
            password.setHint(R.string.alert_register_password_input);
        }
        goBack.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        goLogin.setOnClickListener(this);

        tvGetCode = findViewById(R.id.tv_again_code);
        // Rejects phone numbers shorter than 6 characters after trimming. The view is made
        // unclickable before the request is sent, so repeated taps cannot queue duplicate
        // requests. Only TimeCount.onFinish makes it clickable again, whatever the request
        // outcome.
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //手机位数校验
                if (phone.getText().toString().trim().length()<6){
                    ToastUtil.showShort(getResources().getString(R.string.input_correct_phone));
                    return;
                }
                if (TextUtils.isEmpty(phone.getText().toString().trim())) {
                    ToastUtil.showShort(getResources().getString(R.string.tv_username));
                    return;
                }
                //开始倒计时，计时结束前不可再次点击
                mTimeCount.start();
                tvGetCode.setClickable(false);
                getCode();
            }
        });
        // Request code 1002 opens the country picker. onActivityResult does not read this code
        // itself, and countryCode changes afterwards only through onMessageEvent.
        mTvCountryCode.setOnClickListener(v -> startActivityForResult(new Intent(this,CountryNumberActivity.class),1002));

        login_fb = findViewById(R.id.login_fb);
        btnFacebook = findViewById(R.id.btn_facebook);
        login_tw = findViewById(R.id.login_tw);
        btnTwitter = findViewById(R.id.btn_twitter);

        btnFacebook.setOnClickListener(this);
        btnTwitter.setOnClickListener(this);

        // Registers callbacks on the SDK buttons login_fb and login_tw; the visible btnFacebook
        // and btnTwitter reach them through performClick in onClick.
        LoginByFacebook();
        LoginByTwitter();
    }

    @Override
    protected void initData() {
        // Sources are tried in this order: the saved dial code, the guide_country_iso preference,
        // the SIM ISO, the network ISO, then the default.
        if(initCountryCodeBySP()){//配置文件有存就直接返回
            return;
        }
        //配置文件没存，就根据sim卡自动获取
        ArrayList<String> stringArrayListNumberCode = UiUtil.getStringArrayList(R.array.country_number_code);
        String guideCountryIso = SharePreferUtil.getString("guide_country_iso", "");
        Log.i("alfred", "guideCountryIso = " + guideCountryIso);
        if (TextUtils.isEmpty(guideCountryIso)){
            //在SharedPreference中没有存国家iso,则用SIM卡或网络的国家iso
            TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
            // TelephonyManager returns a lowercase two-letter ISO code or an empty string. The
            // equals comparison below is case-sensitive, so the array entries must use the same
            // case.
            String simCountryIso = telephonyManager.getSimCountryIso();
            String networkCountryIso = telephonyManager.getNetworkCountryIso();
            CLog.i("simCountryIso = " + simCountryIso + " networkCountryIso = " + networkCountryIso);
            String locale = "";
            if (!TextUtils.isEmpty(simCountryIso)){
                locale = simCountryIso;
            } else if (!TextUtils.isEmpty(networkCountryIso)){
                locale = networkCountryIso;
            } else {
                //若还是获取不到则用默认电话国家代码
                countryCode = Constants.DEFAULT_COUNTRY_CODE;
                mTvCountryCode.setText(String.valueOf(countryCode));
                return;
            }

            // country_number_iso and country_number_code are parallel arrays. If locale equals the
            // ISO entry at index 3, countryCode becomes code entry 3. With no match, countryCode
            // stays at the default and the TextView keeps its layout text. The loop does not
            // break, so with duplicate ISO entries the last one wins.
            ArrayList<String> stringArrayListNumberIso = UiUtil.getStringArrayList(R.array.country_number_iso);
            for (int i = 0; i < stringArrayListNumberIso.size(); i++) {
                if (locale.equals(stringArrayListNumberIso.get(i))) {
                    countryCode = stringArrayListNumberCode.get(i);
                    mTvCountryCode.setText(String.valueOf(countryCode));
                }
            }
        }else{
            // Uses the same parallel-array lookup as above, keyed by the ISO code saved in
            // preferences instead of the telephony one.
            ArrayList<String> stringArrayListNumberIso = UiUtil.getStringArrayList(R.array.country_number_iso);
            for (int i = 0; i < stringArrayListNumberIso.size(); i++) {
                if (guideCountryIso.equals(stringArrayListNumberIso.get(i))) {
                    countryCode = stringArrayListNumberCode.get(i);
                    mTvCountryCode.setText(String.valueOf(countryCode));
                }
            }
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        // Sends the phone text as typed, without the trim applied in the length check, together
        // with the current countryCode. Retrofit on Android delivers these callbacks on the main
        // thread, so the toasts can be shown directly.
        RetrofitUtils.getInstance().getApi()
                .getVerify(phone.getText().toString(), countryCode)
                .enqueue(new Callback<ResponseBean>() {
                    @Override
                    public void onResponse(Call<ResponseBean> call, Response<ResponseBean> response) {
                        ResponseBean responseBean = response.body();
                        // A null body, as on a non-2xx response, shows the load-failed toast.
                        // error_code 0 means the code was sent; any other value shows the server
                        // message.
                        if (responseBean != null) {
                            if (responseBean.error_code == 0) {
                                ToastUtil.showShort(getResources().getString(R.string.code_send_success));
                            } else {
                                ToastUtil.showShort(responseBean.error_msg);
                            }
                        } else {
                            ToastUtil.showShort(getResources().getString(com.chad.library.R.string.load_failed));
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBean> call, Throwable t) {
                        // Covers transport failures. The countdown started in the click handler
                        // keeps running either way.
                        ToastUtil.showShort(UiUtil.getContext().getString(R.string.network_is_not_available));
                    }
                });
    }

    /**
     * Drives the get-code view from the timer. It keeps the view unclickable while ticking and
     * restores its text and clickability on finish. onDestroy cancels it so no tick touches the
     * views after the activity is gone.
     */
    private class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tvGetCode.setClickable(false);
            // Integer division floors the value: 45300 ms left shows "45S".
            tvGetCode.setText(millisUntilFinished / 1000 + "S");

        }

        @Override
        public void onFinish() {
            tvGetCode.setText(getResources().getString(R.string.again_code));
            tvGetCode.setClickable(true);
        }
    }

    @Override
    protected int getStatusBarColor() {
        return R.color.login_bg;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_facebook:
                // A network type of "Unknown" counts as offline, and only then is the toast shown
                // instead of triggering the SDK button.
                if (!InfoUtil.getNetworkType().equals("Unknown")) {
                    login_fb.performClick();
                } else {
                    ToastUtil.showShort(UiUtil.getContext().getString(R.string.network_is_not_available));
                }
                break;

            case R.id.btn_twitter:
                if (!InfoUtil.getNetworkType().equals("Unknown")) {
                    login_tw.performClick();
                } else {
                    ToastUtil.showShort(UiUtil.getContext().getString(R.string.network_is_not_available));
                }
                break;

            case R.id.go_back:
                finish();
                break;

            case R.id.go_login:
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;

            case R.id.btn_register:
                // Checks the raw text without trimming. The submit button's clickable state only
                // covers phone and code, so this is where an empty password is caught.
                if (TextUtils.isEmpty(phone.getText().toString()) || TextUtils.isEmpty(code.getText().toString()) ||
                        TextUtils.isEmpty(password.getText().toString())) {
                    ToastUtil.showShort(getResources().getString(R.string.alert_login_info_check));
                    return;
                }
                /*校验成功分两种(注册/修改密码)*/
                if (mType.equals(EXTRA_VALUE_REGISTER)) {
                    register();
                } else {
                    resetPassword();
                }
                break;

            default:
                break;
        }
    }

    private void LoginByFacebook() {
        // On success with a non-empty token, a Graph "me" request fetches the profile. Its id,
        // picture URL, name and the token are then passed with "facebook" to API.thirdPlatform.
        // Cancel and error both end in LogoutByFacebook.
        login_fb.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {

                if (!TextUtils.isEmpty(loginResult.getAccessToken().getToken())) {
                    // Uses the SDK's current token, which the Facebook SDK sets on a successful
                    // login, while the token sent to the server comes from loginResult.
                    GraphRequest request = GraphRequest.newMeRequest(AccessToken.getCurrentAccessToken(),
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(JSONObject profileJson, GraphResponse response) {
                                    if (response.getError() == null) {
                                        Gson gson = new Gson();
                                        FBProfileModel model;
                                        // optString turns the "picture" JSON object into a string,
                                        // and Gson maps it to FBProfileModel; getData().getUrl()
                                        // then reads the image URL.
                                        model = gson.fromJson(profileJson.optString("picture"), FBProfileModel.class);
                                        API.thirdPlatform(API.getLogin(profileJson.optString("id"), model.getData().getUrl(),
                                                profileJson.optString("name"), loginResult.getAccessToken().getToken(),
                                                "facebook"));
                                    } else {
                                        FacebookException e = new FacebookException("Facebook: parse info error!");
                                        // The Graph callback has no onError of its own, so this
                                        // calls the enclosing FacebookCallback.onError, which logs
                                        // and logs out.
                                        onError(e);
                                        CLog.i("YWQ", "facebook_onError(new ");
                                        LogoutByFacebook();
                                    }
                                }
                            });


                    Bundle parameters = new Bundle();
                    // Requests only these profile fields; the completion callback reads id, name
                    // and picture from them.
                    parameters.putString("fields", "id,name,email,gender,picture,birthday");
                    request.setParameters(parameters);
                    request.executeAsync();

                } else {//token为空时 logout
                    // An empty token clears the SDK session and cached OAuth values before the
                    // error is reported.
                    LogoutByFacebook();
                    FacebookException e = new FacebookException("个人信息为空");
                    onError(e);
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
     * Static so other screens can call it without an instance. It ends the Facebook SDK session,
     * clears the cached OAuth image and name, and resets auth_type to 0.
     */
    public static void LogoutByFacebook() {
        CLog.i("YWQ", "LogoutByFacebook()");
        LoginManager.getInstance().logOut();
        SharePreferUtil.putString("OAUTH_IMG", "");
        SharePreferUtil.putString("OAUTH_NAME", "");
        SharePreferUtil.putInt("auth_type", 0);
    }

    /**
     * Clears the same preference values as LogoutByFacebook but does not call any Twitter SDK
     * sign-out.
     */
    public static void LogoutByTwitter() {
        CLog.i("YWQ", "LogoutByTwitter()");
        SharePreferUtil.putString("OAUTH_IMG", "");
        SharePreferUtil.putString("OAUTH_NAME", "");
        SharePreferUtil.putInt("auth_type", 0);
    }

    private void LoginByTwitter() {
        // Success only reads the session. Failure logs the exception, registers this callback
        // again on login_tw, and shows a long toast when the Twitter app is not installed.
        login_tw.setCallback(new com.twitter.sdk.android.core.Callback<TwitterSession>() {

            @Override
            public void success(Result<TwitterSession> result) {
                TwitterSession session = result.data;
            }

            @Override
            public void failure(TwitterException exception) {
                CLog.i("YWQ", "twitter_failure02");
                CLog.i("YWQ", "exception.toString()=" + exception.toString());
                LoginByTwitter();

                /* 判断是否安装推特*/
                if (!UiUtil.isTwitterInstalled(UiUtil.getContext())) {
                    ToastUtil.showLong(UiUtil.getContext().getResources().getString(R.string.uninstall_twitter));
                }

            }

        });
    }

    /**
     * Forwards every activity result to both SDK handlers. The Facebook manager only gets results
     * with non-null data, while login_tw receives the call even when data is null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //回调传来的data不为空才传过去
        if (data != null)
            callbackManager.onActivityResult(requestCode, resultCode, data);
        login_tw.onActivityResult(requestCode, resultCode, data);
    }

    /**     * 用户注册请求     */
    private void register() {
        // On error_code 0 this stores the returned user id, signature, token, phone fields and
        // device id. It then starts the asynchronous TUIKit login and opens MainActivity. The
        // activity finishes without waiting for the IM login.
        RetrofitUtils.getInstance().getApi()
                .getRegister(phone.getText().toString(), password.getText().toString(),
                        code.getText().toString(),countryCode)
                .enqueue(new Callback<LoginResponseBean>() {
                    @Override
                    public void onResponse(Call<LoginResponseBean> call, Response<LoginResponseBean> response) {
                        LoginResponseBean responseBean = response.body();
                        if (responseBean != null) {
                            if (responseBean.getError_code() == 0) {
                                ToastUtil.showShort(getResources().getString(R.string.register_success));
                                LoginResponseBean.DataBean dataBean = response.body().getData();
                                // Concatenating with "" stores the numeric user id as a string
                                // preference.
                                SharePreferUtil.putString("userID", "" + dataBean.getUser_id());
                                SharePreferUtil.putString("user_sig", dataBean.getUser_sig());
                                SharePreferUtil.putString("token", dataBean.getToken());
                                SharePreferUtil.putString("phone_number", dataBean.getPhone_number());
                                SharePreferUtil.putString("device_id", dataBean.getDevice_id());
                                SharePreferUtil.putString("full_phone_number", dataBean.getFull_phone_number());
                                SharePreferUtil.putString("dial_code", dataBean.getDial_code());
                                loginTencentIM(String.valueOf(dataBean.getUser_id()), dataBean.getUser_sig());
                                startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                                finish();
                            } else {
                                ToastUtil.showShort(responseBean.getError_msg());
                            }
                        } else {
                            ToastUtil.showShort(getResources().getString(com.chad.library.R.string.load_failed));
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponseBean> call, Throwable t) {
                        ToastUtil.showShort(UiUtil.getContext().getString(R.string.network_is_not_available));
                    }
                });
    }

    /**     * 重置密码     */
    private void resetPassword() {
        // Works like register, but stores fewer values: no user_sig is saved, phone_number comes
        // from the input field rather than the response, and no IM login is started.
        RetrofitUtils.getInstance().getApi()
                .resetPassword(phone.getText().toString(), password.getText().toString(),
                        code.getText().toString(),countryCode)
                .enqueue(new Callback<LoginResponseBean>() {
                    @Override
                    public void onResponse(Call<LoginResponseBean> call, Response<LoginResponseBean> response) {
                        LoginResponseBean responseBean = response.body();
                        if (responseBean != null) {
                            if (responseBean.getError_code() == 0) {
                                ToastUtil.showShort(getResources().getString(R.string.set_login_password));

                                LoginResponseBean.DataBean dataBean = response.body().getData();
                                SharePreferUtil.putString("userID", "" + dataBean.getUser_id());
                                SharePreferUtil.putString("token", dataBean.getToken());
                                SharePreferUtil.putString("device_id", dataBean.getDevice_id());
                                SharePreferUtil.putString("phone_number", phone.getText().toString());
                                SharePreferUtil.putString("full_phone_number", dataBean.getFull_phone_number());
                                SharePreferUtil.putString("dial_code", dataBean.getDial_code());
                                startActivity(new Intent(RegisterActivity.this, MainActivity.class));
                                finish();

                            } else {
                                ToastUtil.showShort(responseBean.getError_msg());
                            }
                        } else {
                            ToastUtil.showShort(getResources().getString(com.chad.library.R.string.load_failed));
                        }
                    }

                    @Override
                    public void onFailure(Call<LoginResponseBean> call, Throwable t) {
                        ToastUtil.showShort(UiUtil.getContext().getString(R.string.network_is_not_available));
                    }
                });
    }

    /**
     * 登录腾讯IM
    */
    private void loginTencentIM(String identifier, String userSig) {
        //identifier为用户id，userSig 为用户登录凭证
        TUIKit.login(identifier, userSig, new IUIKitCallBack() {
            // A successful IM login triggers updateNickName. Errors are only logged, so there is
            // no retry and the user has already moved on to MainActivity.
            @Override
            public void onSuccess(Object data) {
                CLog.i("tencent im login success data = "+data);
                updateNickName();
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                CLog.i("tencent im login fail data = "+module +" errorCode = "+ errCode + " errMsg = " + errMsg);

            }
        });
    }

    /**
     * 通知后台更新昵称
     */
    private void updateNickName() {
        // Sent through TaskManager without waiting; both listener callbacks ignore the result and
        // any HTTP error.
        NetworkJob networkJob = new NetworkJob(API.updateNickName(), new NetworkListener() {
            @Override
            public void onHttpOKOnUIThread(Request request, okhttp3.Response response, Object data) {
                return;
            }

            @Override
            public void onHttpErrorOnUIThread(Request request, okhttp3.Response response) {
                return;
            }
        });
        TaskManager.getInstance().startHttpTask(networkJob);
    }

    /**
     * 选择国家代码
     */
    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
        // Accepts only events of type EVENT_COUNTRY_CODE with a non-empty string. It overrides
        // whatever initData chose but does not save the value under KEY_COUNTRY_CODE.
        if(Constants.EVENT_COUNTRY_CODE.equals(messageEvent.getType())&& !TextUtils.isEmpty(messageEvent.getStr())) {
                countryCode = messageEvent.getStr();
                mTvCountryCode.setText(String.valueOf(countryCode));
        }
    }

    /**
     * 获取本地SharePreference中保存的电话国家码
     */
    private boolean initCountryCodeBySP() {
        // Returns true after applying a non-empty saved dial code, which makes initData skip the
        // ISO lookup; returns false for a missing or empty value.
        String savedCountryCode = SharePreferUtil.getString(Constants.KEY_COUNTRY_CODE, "");
        if (!TextUtils.isEmpty(savedCountryCode)) {
            countryCode = savedCountryCode;
            mTvCountryCode.setText(String.valueOf(countryCode));
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so TimeCount does not update tvGetCode after destruction.
        mTimeCount.cancel();
    }

    /**
     * Keeps the submit button's look and clickability in step with the phone and code fields.
     * Until a field first changes, the button keeps the state set by its layout.
     */
    public class EditTextChangeListener implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The button is enabled only when both trimmed fields are non-empty; a phone of only
            // spaces trims to "" and disables it.
            if (!(phone.getText().toString().trim().length() > 0 && code.getText().toString().trim().length() > 0)) {
                btnRegister.setBackgroundResource(R.color.btn_unclickable);
                btnRegister.setClickable(false);
            } else {
                btnRegister.setBackgroundResource(R.color.login_btn);
                btnRegister.setClickable(true);
            }
        }
    }


}
