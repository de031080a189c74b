/*
 * Shows a full-screen splash for about three seconds, then opens either the one-time guide or the
 * main screen. initData picks the path from a per-version first-install flag. On a repeat open it
 * also preloads a splash ad, does the IM login with stored credentials and sends a register
 * request. On every open it runs the version, channel and SIM-country checks. A Handler-driven
 * countdown and the skip button both lead to the page switch, and onMessageEvent swaps the default
 * background for the ad once its data is cached.
 */
package app.framework.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.framework.config.Constants;
import app.framework.data.UserAccountInfoManager;
import app.framework.entity.ChannelTab;
import app.framework.entity.MessageEvent;
import app.framework.entity.data.Auth;
import app.framework.entity.data.AuthRet;
import app.framework.entity.data.NativeAdModel;
import app.framework.helper.TIMHelper;
import app.framework.manager.TaskManager;
import app.framework.net.API;
import app.framework.net.NetworkJob;
import app.framework.net.NetworkListener;
import app.framework.ui.view.FacebookAdView;
import app.framework.utils.AdsPreLoadManager;
import app.framework.utils.CLog;
import app.framework.utils.GetAppInfo;
import app.framework.utils.InfoUtil;
import app.framework.utils.SharePreferUtil;
import app.framework.utils.SnappyDBUtil;
import app.framework.utils.UiUtil;
import app.framework.utils.UserAccountUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.ads.InterstitialAd;
import com.torletix.news.R;

import okhttp3.Request;
import okhttp3.Response;

/**
 * 闪屏页
 */
public class SplashActivity extends BaseActivity {

    /**
     * Ad container; initData hides it, and only a successful splash-ad event shows it.
     */
    @BindView(R.id.rl_ad_splash)
    RelativeLayout mRlAd;
    @BindView(R.id.view_face_book_ad_splash)
    FacebookAdView mViewAd;
    @BindView(R.id.tv_skip_splash)
    TextView mTvSkip;
    /**
     * Default background, visible until a successful ad event hides it in favour of mRlAd.
     */
    @BindView(R.id.iv_bg_splash)
    ImageView mIvBgDefault;
    /**
     * Set once in initData; decides guide versus main page when the countdown ends, and whether
     * the skip text is updated.
     */
    private boolean isFirstOpenApp;

    /**
     * Filled from the "id" extra in toMainPage and passed on to MainActivity.
     */
    private String notificationNewsId;
    private Bundle bundle;
    private TelephonyManager telManager;

    private InterstitialAd interstitialAd;

    @Override
    protected boolean isEnableCommonBarSetting() {
        return false;
    }

    /**
     * The fullscreen flag hides the status bar for the splash and is applied before the layout is
     * set.
     */
    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        //set Screen Full
        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_splash);
    }

    private static final int REQUEST_CODE = 0;

    //倒计时3s
    private int mCountDownSecond = 3;
    /**
     * Created while the activity is constructed on the main thread, so mSkipRunnable runs there
     * and may touch views.
     */
    private Handler mSkipHandler = new Handler();
    /**
     * Runs once per second after the first post in initData. Starting from 3 it sets "skip 2",
     * "skip 1", then "skip 0" on the third run, about three seconds in, and opens the next page
     * instead of reposting. On a first open the text is left alone and only the count moves.
     */
    private Runnable mSkipRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFirstOpenApp) {
                mTvSkip.setText("skip " + (--mCountDownSecond));
            } else {
                --mCountDownSecond;
            }

            if (mCountDownSecond <= 0) {
                if (isFirstOpenApp) {
                    toGuidePage();
                } else {
                    toMainPage();
                }
                // Drops any queued copy so the countdown stops after navigating.
                mSkipHandler.removeCallbacks(this);
            } else {
                mSkipHandler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void initView() {
        ButterKnife.bind(this);

        // Skip goes straight to the main page, which cancels the countdown itself.
        mTvSkip.setOnClickListener(v -> toMainPage());
    }

    @Override
    protected void initData() {
        // Kept for toMainPage, which reads a notification news id from these extras.
        bundle = getIntent().getExtras();
        if (UserAccountUtil.isNeedRequestFakeLoginInter())
            UserAccountInfoManager.getSingleton().fakeLogin();


        // Start with the default background; the ad view appears only after a successful ad event.
        mRlAd.setVisibility(View.GONE);
        mIvBgDefault.setVisibility(View.VISIBLE);

        //判断app是否是第一次打开
        boolean isFirstInstallApp = SharePreferUtil.getBoolean("first_install" + GetAppInfo.getVersionCode(this), true);

        // The key includes the version code and defaults to true, so a version code with no stored
        // value counts as a first open.
        if (isFirstInstallApp) {
            //第一次 跳转到引导页
            isFirstOpenApp = true;

        } else {
            //不是第一次打开app，请求splash广告
            isFirstOpenApp = false;

            //splash ad 缓存
            AdsPreLoadManager.requestFaceBookSplashPageAds();

            //登陆im
            String token = SharePreferUtil.getString("token", "");
            String userSig = SharePreferUtil.getString("user_sig", "");
            String userId = SharePreferUtil.getString("userID", "");
            // IM login needs both a token and a user signature; the user id may still be empty and
            // can be replaced by the register response below.
            if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(userSig)) {
                TIMHelper.getInstance().loginTencentIM(userId, userSig);

                //注册并绑定userId
                if (!InfoUtil.getNetworkType().equals("Unknown")) {
                    // Sent only when the network type is not "Unknown". On a reply with error_code
                    // 0 and a non-null Auth, the returned id replaces the stored userID; a null
                    // result or any other error code leaves it unchanged.
                    NetworkJob networkJob = new NetworkJob(API.getRegister(), new NetworkListener() {
                        @Override
                        public void onHttpOKOnUIThread(Request request, Response response, Object result) {
                            super.onHttpOKOnUIThread(request, response, result);
                            //数据赋值
                            if (result == null) {
                                return;
                            }
                            AuthRet authRet = (AuthRet) result;
                            if (authRet.getError_code() == 0) {
                                Auth authResult = authRet.getAuthRet();
                                if (authResult != null) {
                                    SharePreferUtil.putString("userID", authResult.getId());
                                }
                            }
                        }
                    });
                    TaskManager.getInstance().startHttpTask(networkJob);
                }
            }
        }

        //开始倒计时
        mSkipHandler.postDelayed(mSkipRunnable, 1000);

        //检查版本号
        checkVersion();

        //检测数据
        checkResData();

        saveIsoCode();
    }

    //检查版本号
    private void checkVersion(){
        // Default 0 makes the first run differ from a nonzero installed code, e.g. 0 vs 12, so the
        // database is cleared and 12 stored; later runs with the same code skip the clear.
        int savedVersionCode = SharePreferUtil.getInt("version_code", 0);
        int installedVersionCode = GetAppInfo.getVersionCode(this);
        if(savedVersionCode != installedVersionCode) {
            SnappyDBUtil.cleanDB();
            SharePreferUtil.putInt("version_code", installedVersionCode);
        }
    }

    //续查data
    private void checkResData(){
        //channel
        ChannelTab channelTab = new ChannelTab();
        // Default fixed, country and normal lists are saved only when no FIXED_CHANNEL entry
        // exists; existing lists are left as they are.
        SnappyDBUtil.openNormalDB("Channel.snadb");
        if(!SnappyDBUtil.isDataExist("FIXED_CHANNEL", true)){
            SnappyDBUtil.openNormalDB("Channel.snadb");
            SnappyDBUtil.saveChannelList(channelTab.getDefaultFixedList(),
                    channelTab.getDefaultCountryList(), channelTab.getDefaultNormalList());
        }
        // Runs on every launch, resetting the current channel to the first default fixed id; the
        // array needs at least one entry or indexing [0] throws.
        String channelId = UiUtil.getStringArray(R.array.default_fixed_channel_ids)[0];
        SharePreferUtil.putString("CURRENT_CHANNEL", channelId);
    }

    //活的用户卡的iso code
    private void saveIsoCode(){
        // Computed only while iso_control is empty, so the first stored value stays across
        // launches: a SIM country "us" gives "all_US", and no SIM country gives "all".
        telManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String isoCode = SharePreferUtil.getString("iso_control", "");
        if(isoCode.equals("")){
            String simCountryIso = telManager.getSimCountryIso();
            if(TextUtils.isEmpty(simCountryIso)){
                isoCode = "all";
            }
            else {
                isoCode = "all_" + simCountryIso.toUpperCase();
            }
            SharePreferUtil.putString("iso_control", isoCode);
        }
        CLog.v("ISO-CODE -> " + SharePreferUtil.getString("iso_control", ""));
    }


    @Override
    public void onMessageEvent(MessageEvent event) {
        // Only a "success" result for the splash-ad event shows the ad; any other result keeps the
        // default background.
        if (Constants.EVENT_RESPONSE_AD_SPLASH.equals(event.getType())) {
            //广告数据缓存完毕
            if ("success".equals(event.getStr())) {
                mRlAd.setVisibility(View.VISIBLE);
                mIvBgDefault.setVisibility(View.GONE);
                NativeAdModel adModel = AdsPreLoadManager.getSplashPageAds();
                mViewAd.bindData(adModel);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removing the runnable stops a still-queued countdown from opening a page after destroy.
        if (mSkipHandler != null) {
            mSkipHandler.removeCallbacks(mSkipRunnable);
        }
        if(interstitialAd != null){
            interstitialAd.destroy();
            interstitialAd = null;
        }
        super.onDestroy();
    }

    private void toMainPage() {
        // Skip and the countdown both end here: a second call while finishing starts nothing, and
        // a skip cancels the countdown so it cannot open the guide or main page again.
        if (isFinishing())
            return;
        mSkipHandler.removeCallbacks(mSkipRunnable);
        //read notif info
        Intent home = new Intent(SplashActivity.this, MainActivity.class);
        // The notification news id is forwarded only when the "id" extra is non-empty.
        if (bundle != null) {
            notificationNewsId = bundle.getString("id");
            if (!TextUtils.isEmpty(notificationNewsId)) {
                CLog.i("YWQ", "id notif: " + notificationNewsId);
                home.putExtra(Constants.NOTIF_NEWS_ID, notificationNewsId);
            }
        }
        startActivity(home);
        finish();
    }

    /**
     * Opens the guide and finishes the splash so Back does not return here.
     */
    private void toGuidePage(){
        startActivity(new Intent(this, GuidanceOnceActivity.class));
        finish();
    }


}
