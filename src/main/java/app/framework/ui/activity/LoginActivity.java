/*
 * Runs the phone-and-password login screen and also offers Facebook and Twitter sign-in. initView
 * wires the views and registers the social SDK callbacks, and initData picks the dial code. The
 * dial code comes from a saved preference first, then a stored guide ISO or the SIM/network ISO
 * mapped through two parallel resource arrays, and otherwise a default. A text watcher enables the
 * login button once both fields have text; onClick validates the phone and login() posts the
 * credentials with the dial code through Retrofit. A successful response saves the session fields
 * to SharedPreferences, signs in to IM through TIMHelper and replaces this screen with
 * MainActivity.
 */
package app.framework.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.framework.config.Constants;
import app.framework.customview.BtnFacebook;
import app.framework.entity.FBProfileModel;
import app.framework.entity.MessageEvent;
import app.framework.helper.TIMHelper;
import app.framework.mvp.bean.LoginResponseBean;
import app.framework.net.API;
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
import com.torletix.news.R;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 描述：登录界面 <br/>
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Shows the dial code currently held in countryCode, and opens the country picker when tapped.
     */
    private TextView tvCountryCode;
    private EditText phone,password;
    private Button btnLogin;
    private ImageView goBack;
    private TextView goRegister,goFindPwd;
    /**
     * Hidden SDK login button; the visible btnFacebook forwards to it through performClick.
     */
    private BtnFacebook login_fb;
    /**
     * Visible social buttons that check the network and then click the matching SDK button.
     */
    private Button btnFacebook,btnTwitter;
    private TwitterLoginButton login_tw;
    /**
     * Dial code sent with every phone login; set by initData, by onMessageEvent, or left at the
     * default.
     */
    private String countryCode = Constants.DEFAULT_COUNTRY_CODE;
    /**
     * Must exist before LoginByFacebook registers with it, and receives activity results in
     * onActivityResult so the Facebook SDK can deliver the login outcome.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
    }

    /**
     * Finds and wires every view, and creates callbackManager first because LoginByFacebook,
     * called at the end, registers with it.
     */
    @Override
    protected void initView() {
        //FB回调
        callbackManager = CallbackManager.Factory.create();

        goBack = findViewById(R.id.go_back);
        goBack.setOnClickListener(this);

        tvCountryCode = findViewById(R.id.tv_country_code);
        tvCountryCode.setOnClickListener(this);

        goRegister = findViewById(R.id.go_register);
        goRegister.setOnClickListener(this);

        goFindPwd = findViewById(R.id.go_find_pwd);
        goFindPwd.setOnClickListener(this);

        btnLogin = findViewById(R.id.btn_login);
        phone = findViewById(R.id.et_phone);
        password = findViewById(R.id.et_password);

        // Each field gets its own watcher, but every instance checks both fields, so editing
        // either one re-evaluates the login button.
        phone.addTextChangedListener(new EditTextChangeListener());
        password.addTextChangedListener(new EditTextChangeListener());

        // Setting a click listener makes the button clickable again, so the disabled state is only
        // applied on the next text change.
        btnLogin.setOnClickListener(this);

        //FB
        login_fb = findViewById(R.id.login_fb);
        btnFacebook = findViewById(R.id.btn_facebook);
        login_tw = findViewById(R.id.login_tw);
        btnTwitter = findViewById(R.id.btn_twitter);

        btnFacebook.setOnClickListener(this);
        btnTwitter.setOnClickListener(this);
        LoginByFacebook();
        //twitter
        LoginByTwitter();
    }

    /**
     * Picks the dial code in priority order: saved code, then the guide ISO, then the SIM ISO,
     * then the network ISO, then the default.
     */
    @Override
    protected void initData() {
        // 从 SP 尝试获取电话号码归属国家区号
        if (initCountryCodeBySP()) {
            // A previously saved code wins outright and skips all ISO lookups.
            return;
        }
        // 获取国家区号列表
        ArrayList<String> countryNumberCodes = UiUtil.getStringArrayList(R.array.country_number_code);
        // 尝试从指导界面获取的国家 ISO
        String guideCountryIso = SharePreferUtil.getString("guide_country_iso", "");
        // The device is only asked for its country when no ISO was stored from the guide screen.
        if (TextUtils.isEmpty(guideCountryIso)) {
            //获取当前国家 ISO
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            //取得国家码
            String simCountry = telephonyManager.getSimCountryIso();
            // The network ISO is used only when the SIM reports none.
            String netCountry = telephonyManager.getNetworkCountryIso();
            CLog.i("simCountryIso = " + simCountry + " networkCountryIso = " + netCountry);
            if (!TextUtils.isEmpty(simCountry)){
                // The SIM ISO is copied into netCountry so the single lookup loop below serves
                // both sources.
                netCountry = simCountry;
            } else if (TextUtils.isEmpty(netCountry)){
                //如果为空，就设置为默认国家区号
                countryCode = Constants.DEFAULT_COUNTRY_CODE;
                tvCountryCode.setText(String.valueOf(countryCode));
                // With neither ISO available, the default code is shown and the ISO lookup is
                // skipped.
                return;
            }
            // The ISO array and the code array line up by index, so an ISO match at index i
            // selects the code at index i. With no match, countryCode keeps its current value, and
            // if an ISO appears twice the later entry wins.
            ArrayList<String> countryIsoList = UiUtil.getStringArrayList(R.array.country_number_iso);
            for (int i = 0; i < countryIsoList.size(); i++) {
                if (netCountry.equals(countryIsoList.get(i))) {
                    countryCode = countryNumberCodes.get(i);
                    tvCountryCode.setText(String.valueOf(countryCode));
                }
            }
        } else {
            // Same index lookup, keyed by the ISO saved from the guide screen.
            ArrayList<String> countryIsoList = UiUtil.getStringArrayList(R.array.country_number_iso);
            for (int i = 0; i < countryIsoList.size(); i++) {
                if (guideCountryIso.equals(countryIsoList.get(i))) {
                    countryCode = countryNumberCodes.get(i);
                    tvCountryCode.setText(String.valueOf(countryCode));
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refills the phone field on every resume from the number saved by the last successful
        // login. This overwrites anything typed before leaving the screen, and the setText also
        // fires the text watchers.
        String phoneNumber = SharePreferUtil.getString("phone_number","");
        phone.setText(phoneNumber);
    }



    @Override
    protected int getStatusBarColor() {
        return R.color.login_bg;
    }

    /**
     * Sends the untrimmed field text and countryCode; the Retrofit callbacks run on the main
     * thread, so they can update views and start activities directly.
     */
    private void login() {
        RetrofitUtils.getInstance().getApi().getLogin(phone.getText().toString(),
                password.getText().toString(),
                countryCode).enqueue(new Callback<LoginResponseBean>() {
            @Override
            public void onResponse(Call<LoginResponseBean> call, Response<LoginResponseBean> response) {
                LoginResponseBean responseBean = response.body();
                // A null body, such as one from a non-2xx response, shows the load-failed toast.
                // Only error_code 0 counts as success, and any other code shows the server's
                // message.
                if (response.body() != null) {
                    if (responseBean.getError_code() == 0){
                        //登录成功
                        ToastUtil.showShort(getResources().getString(R.string.login_success));
                        // The id, IM signature, token and profile fields below all come from this
                        // data block.
                        LoginResponseBean.DataBean dataBean = responseBean.getData();
                        CLog.i("user id = " + dataBean.getUser_id());
                        //TUIKit登录TencentIM
                        TIMHelper.getInstance().loginTencentIM(String.valueOf(dataBean.getUser_id()),
                                dataBean.getUser_sig());
                        //保存用户一些信息
                        SharePreferUtil.putString("user_sig",dataBean.getUser_sig());
                        // The numeric user id is stored as a string by concatenating it with an
                        // empty string.
                        SharePreferUtil.putString("userID",""+dataBean.getUser_id());
                        SharePreferUtil.putString("token",dataBean.getToken());
                        SharePreferUtil.putString("phone_number",dataBean.getPhone_number());
                        SharePreferUtil.putString("user_name",dataBean.getUsername());
                        SharePreferUtil.putString("device_id",dataBean.getDevice_id());
                        SharePreferUtil.putString("full_phone_number",dataBean.getFull_phone_number());
                        SharePreferUtil.putString("dial_code",dataBean.getDial_code());

                        // Finishing removes the login screen, so Back from MainActivity does not
                        // return here.
                        startActivity(new Intent(LoginActivity.this,MainActivity.class));
                        finish();
                    }else {
                        ToastUtil.showShort(responseBean.getError_msg());
                    }
                } else {
                    ToastUtil.showShort(getResources().getString(com.chad.library.R.string.load_failed));
                }
            }

            // Reached only for transport failures such as no connection; HTTP error statuses
            // arrive in onResponse with a null body.
            @Override
            public void onFailure(Call<LoginResponseBean> call, Throwable t) {
                //网络错误
                ToastUtil.showShort(UiUtil.getContext().getString(R.string.network_is_not_available));
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login:
                // The phone must have at least six characters after trimming, so "12345" is
                // rejected with a toast and no request is sent.
                if (phone.getText().toString().trim().length() < 6){
                    ToastUtil.showShort(getResources().getString(R.string.input_correct_phone));
                    return;
                }
                if (password.getText().toString().trim().length() < 0){
                    ToastUtil.showShort(getResources().getString(R.string.input_correct_pwd));
                    return;
                }
                login();
                break;
            case R.id.go_register:
                Intent registerIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                // The register and reset-password screens are the same activity, told apart by the
                // TYPE_INTENT extra.
                registerIntent.putExtra(RegisterActivity.TYPE_INTENT, RegisterActivity.EXTRA_VALUE_REGISTER);
                startActivity(registerIntent);
                break;
            case R.id.go_find_pwd:
                Intent resetPasswordIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                resetPasswordIntent.putExtra(RegisterActivity.TYPE_INTENT, RegisterActivity.EXTRA_VALUE_FORGET);
                startActivity(resetPasswordIntent);
                break;
            case R.id.go_back:
                finish();
                break;
            case R.id.tv_country_code:
                Intent countryPickerIntent = new Intent(LoginActivity.this, CountryNumberActivity.class);
                // Opens the country picker for a result under this request code.
                startActivityForResult(countryPickerIntent, 1002);
                break;
            case R.id.btn_facebook:
                // Forwards the tap to the hidden Facebook button only when InfoUtil reports a
                // network type other than "Unknown"; otherwise it shows the no-network toast.
                if (InfoUtil.getNetworkType() != "Unknown") {
                    login_fb.performClick();
                } else {
                    ToastUtil.showShort(UiUtil.getContext().getString(R.string.network_is_not_available));
                }
                break;
            case R.id.btn_twitter:
                if (InfoUtil.getNetworkType() != "Unknown") {
                    login_tw.performClick();
                } else {
                    ToastUtil.showShort(UiUtil.getContext().getString(R.string.network_is_not_available));
                }
                break;
        }
    }

    /**
     * facebook登录
     */
    private void LoginByFacebook() {
        // Registers on the hidden Facebook button. On success with a non-empty token, a Graph "me"
        // request fetches the profile and sends it to the server. A Graph error, cancel or SDK
        // error all end in LogoutByFacebook, which clears the Facebook session and the saved OAuth
        // fields.
        login_fb.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(final LoginResult loginResult) {
                        //SUCCESS----------
                        if (!TextUtils.isEmpty(loginResult.getAccessToken().getToken())) {
                            GraphRequest request = GraphRequest.newMeRequest(
                                    AccessToken.getCurrentAccessToken(),
                                    new GraphRequest.GraphJSONObjectCallback() {
                                        @Override
                                        public void onCompleted(JSONObject profileJson, GraphResponse response) {
                                            FacebookException e;
                                            if (response.getError() != null) {
                                                e = new FacebookException("Facebook: parse info error!");
                                                // Routes the Graph error through the same onError
                                                // handler as SDK errors, which logs and signs out.
                                                onError(e);
                                                CLog.i("YWQ", "facebook_onError(new ");
                                                LoginActivity.LogoutByFacebook();
                                            } else {
                                                Gson gson = new Gson();
                                                // The "picture" field arrives as a nested JSON
                                                // object; Gson maps it to FBProfileModel so the
                                                // avatar URL can be read from its data part.
                                                FBProfileModel profileModel = gson.fromJson(profileJson.optString("picture"), FBProfileModel.class);
                                                String url = profileModel.getData().getUrl();

                                                //向服务器发送请求
                                                API.thirdPlatform(API.getLogin(profileJson.optString("id"),
                                                        url,
                                                        profileJson.optString("name"),
                                                        loginResult.getAccessToken().getToken(),
                                                        "facebook"));
                                            }
                                        }
                                    });
                            Bundle parameters = new Bundle();
                            // Lists the profile fields the Graph request asks for; only id, name
                            // and picture are read above.
                            parameters.putString("fields", "id,name,email,gender,picture,birthday");
                            request.setParameters(parameters);
                            // Runs the request off the main thread; onCompleted above receives the
                            // result.
                            request.executeAsync();
                        } else {
                            // An empty token is handled as an error: the session is cleared first
                            // and then onError runs.
                            LogoutByFacebook();
                            onError(new FacebookException("个人信息为空"));
                        }
                    }

                    @Override
                    public void onCancel() {
                        //CANCEL----------
                        CLog.i("YWQ", "facebook_onCancel");
                        LoginActivity.LogoutByFacebook();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        //ERROR----------
                        CLog.i("YWQ", "facebook_onError");
                        LoginActivity.LogoutByFacebook();
                    }
                });
    }

    /**
     * Static so other screens can sign out. It ends the Facebook SDK session, blanks the saved
     * OAuth avatar and name, and sets auth_type to 0.
     */
    public static void LogoutByFacebook() {
        CLog.i("YWQ", "LogoutByFacebook()");
        LoginManager.getInstance().logOut();
        SharePreferUtil.putString("OAUTH_IMG", "");
        SharePreferUtil.putString("OAUTH_NAME", "");
        SharePreferUtil.putInt("auth_type", 0);
    }

    //twitter登出
    public static void LogoutByTwitter() {
        // Clears the same OAuth preference keys as LogoutByFacebook but calls no Twitter SDK
        // sign-out.
        CLog.i("YWQ", "LogoutByTwitter()");
        SharePreferUtil.putString("OAUTH_IMG", "");
        SharePreferUtil.putString("OAUTH_NAME", "");
        SharePreferUtil.putInt("auth_type", 0);
    }

    /**
     *
     Twitter登录
     */
    private void LoginByTwitter() {
        // Sets the result callback on the hidden Twitter button, which receives its result through
        // onActivityResult.
        login_tw.setCallback(new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> twitterSessionResult) {
                TwitterSession result = twitterSessionResult.data;
            }

            @Override
            public void failure(TwitterException exception) {
                CLog.i("YWQ", "twitter_failure02");
                CLog.i("YWQ", "exception.toString()=" + exception.toString());
                // Calls this method again, which sets a new callback on the same button, and then
                // shows a long toast if UiUtil reports the Twitter app is not installed.
                LoginByTwitter();
                if (!UiUtil.isTwitterInstalled(UiUtil.getContext()))
                    ToastUtil.showLong(UiUtil.getContext().getResources().getString(R.string.uninstall_twitter));
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        // Passes each activity result on to both social SDK handlers below.
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // The Facebook callback manager gets the result only when data is non-null; the
            // Twitter button gets every result, including one with null data.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
        login_tw.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        // Only EVENT_COUNTRY_CODE events with a non-empty string change the dial code; other
        // events and empty strings are ignored. The new code is used by the next login but is not
        // saved here.
        if (Constants.EVENT_COUNTRY_CODE.equals(event.getType())
                && !TextUtils.isEmpty(event.getStr())) {
            this.countryCode = event.getStr();
            tvCountryCode.setText(String.valueOf(countryCode));
        }
    }

    /**
     * Returns true after applying a non-empty code saved under KEY_COUNTRY_CODE. Otherwise it
     * returns false and leaves countryCode untouched for the ISO lookup.
     */
    private boolean initCountryCodeBySP() {
        // 尝试从 SP 获取国家区号
        String code = SharePreferUtil.getString(Constants.KEY_COUNTRY_CODE, "");
        if (!TextUtils.isEmpty(code)) {
            countryCode = code;
            tvCountryCode.setText(String.valueOf(countryCode));
            return true;
        }
        return false;
    }

    /**
     * Only afterTextChanged does any work; the other two callbacks are required by TextWatcher.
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
            // Both trimmed fields must be non-empty, so a phone field holding only spaces keeps
            // the button disabled. Any click that gets through is still checked in onClick.
            if (phone.getText().toString().trim().length() > 0 &&
                    password.getText().toString().trim().length() > 0 ){
                btnLogin.setBackgroundResource(R.color.login_btn);
                btnLogin.setClickable(true);
            } else {
                btnLogin.setBackgroundResource(R.color.btn_unclickable);
                // A non-clickable button never reaches onClick, so the login request cannot start
                // from it.
                btnLogin.setClickable(false);
            }
        }


    }
}
