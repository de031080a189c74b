/*
 * Hosts a four-page tab screen whose pager and bottom tab bar are kept in step: tab taps move the
 * pager, and page changes move the tab bar. On both paths, a user with no login token is sent to
 * the login screen instead of pages 0 and 1. Tapping tab 2 or 3 while it is already showing posts
 * an EventBus message to scroll to the top or refresh the news list, and refresh events coming
 * back through onMessageEvent decide whether further refresh taps are accepted. At start it
 * requests permissions, uploads cached GPS data, checks the server for a newer version and may
 * prompt for a store rating. On each resume it syncs the push topic subscription with a stored
 * setting and opens a news detail page when the current intent carries a notification news id.
 */
package app.framework.ui.activity;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.ContentObserver;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.framework.config.Constants;
import app.framework.customview.SwipeBackLayout;
import app.framework.customview.UpdateDialog;
import app.framework.entity.MessageEvent;
import app.framework.entity.TabEntity;
import app.framework.entity.VersionResult;
import app.framework.entity.data.NewsList;
import app.framework.firebase.FirebaseMessagingService;
import app.framework.helper.LocationHelper;
import app.framework.manager.TaskManager;
import app.framework.net.API;
import app.framework.net.NetworkJob;
import app.framework.net.NetworkListener;
import app.framework.permission.RuntimePermissionUtil;
import app.framework.thirdpush.ThirdPushTokenMgr;
import app.framework.ui.adapter.TabAdapter;
import app.framework.ui.fragment.MessageFragment;
import app.framework.ui.fragment.NavigateFragment;
import app.framework.ui.fragment.NewsFragment;
import app.framework.ui.fragment.PersonalFragment;
import app.framework.ui.fragment.SubscribeFragment;
import app.framework.umeng.UMpushIntentService;
import app.framework.utils.CLog;
import app.framework.utils.DialogUtil;
import app.framework.utils.GetAppInfo;
import app.framework.utils.InfoUtil;
import app.framework.utils.SharePreferUtil;
import app.framework.utils.TimeUtil;
import app.framework.utils.UiUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.torletix.news.R;
import com.yanzhenjie.permission.runtime.Permission;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity implements NavigateFragment.OnFragmentInteractionListener {

    @BindView(R.id.vp_main)
    ViewPager vpMain;
    @BindView(R.id.ctl_tab)
    CommonTabLayout ctlTab;
    /**
     * Starts empty, so the first non-empty notification id always differs from it and opens once.
     */
    private String openedNotificationNewsId = "";

    /**
     * Indexed by tab position together with mIconSelectIds and mTitles: 0 personal, 1 message, 2
     * subscribe, 3 news, the same order in which initView adds the fragments.
     */
    private int[] mIconUnselectIds = {
            R.drawable.ic_personal_n,
            R.drawable.ic_message_n,
            R.drawable.ic_subscribe_n,
            R.drawable.ic_news_n
    };
    private int[] mIconSelectIds = {
            R.drawable.ic_personal_s,
            R.drawable.ic_message_s,
            R.drawable.ic_subscribe_s,
            R.drawable.ic_news_s
    };
    private String[] mTitles;
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    /**
     * The four page fragments are created once with the activity; personalFragment also receives
     * the activity results forwarded in onActivityResult.
     */
    private PersonalFragment personalFragment = new PersonalFragment();
    private MessageFragment messageFragment = new MessageFragment();
    private SubscribeFragment subscribeFragment = new SubscribeFragment();
    private NewsFragment newsFragment = new NewsFragment();
    /**
     * False while a news list refresh is running; it is cleared by the tab-3 tap handlers and set
     * by refresh start and end events in onMessageEvent.
     */
    private boolean canRefreshList = true;
    private int refreshClickCount = 0;
    private int backTopClickCount = 0;
    /**
     * Last page the user was allowed onto; the tab and page listeners fall back to it when a
     * login-only page is refused.
     */
    private int lastSelectedPosition = 0;
    private NewsList newList;
    private String notifNewId;//通知的新闻id







    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);

        Fabric.with(this, new Crashlytics());

        requestPermission();// 请求所需权限 并获取对应的信息
        // Runs right after the permission requests and sends whatever location is cached at that
        // moment; nothing here waits for the location request made in requestPermission.
        submitGPSData();
        prepareThirdPushToken();

    }

    @Override
    protected void initView() {
        getSwipeBackLayout().setEnableGesture(false);

        // The loop below indexes both icon arrays by title position, so this string array must not
        // have more than four entries.
        mTitles = UiUtil.getStringArray(R.array.news_video_subscribe_personal);

        mFragments.add(personalFragment);
        mFragments.add(messageFragment);
        mFragments.add(subscribeFragment);
        mFragments.add(newsFragment);

        for (int i = 0; i < mTitles.length; i++) {
            mTabEntities.add(new TabEntity(mTitles[i], mIconSelectIds[i], mIconUnselectIds[i]));
        }

        TextUtils.isEmpty(getIntent().getStringExtra("open_umeng_msg"));

    }

    /**
     * Opens the detail screen for one news item known only by its id: a one-item list holding a
     * NewsList built from that id, position 0, a fixed channel id and the notification flag set to
     * true.
     */
    private void startDetail(String newsId) {
        Intent intent = new Intent(mContext, NewsDetailActivity.class);
        ArrayList<NewsList> list = new ArrayList<>();
        NewsList news = new NewsList(newsId);
        list.add(news);
        intent.putExtra(Constants.NEWS_DETAIL_ID, news);
        intent.putExtra(Constants.NEWS_LIST, list);
        intent.putExtra(Constants.CHANNEL_ID, "0_0_0");
        intent.putExtra(Constants.NOTIFICATION_NEWS, true);
        intent.putExtra(Constants.NEWS_POSITION, 0);
        startActivity(intent);
    }



    @Override
    protected void initData() {
        // Binding must come before initTab, which uses vpMain and ctlTab; initTab also reads
        // mFragments and mTabEntities, which initView fills.
        ButterKnife.bind(this);

        initTab();

        updateVersion();

        evaluateApp();//应用评价

    }

    /**
     * Called from onResume, so the current intent is checked every time the screen comes back to
     * the front.
     */
    private void openNotifNews() {
        //若传递了新闻id则直接进入详情页阅读
        String id = getIntent().getStringExtra(Constants.NOTIF_NEWS_ID);
        // openedNotificationNewsId stops the same notification id from opening the detail page
        // again on every onResume. Only a different id opens a new detail page.
        if (!TextUtils.isEmpty(id) && !id.equals(openedNotificationNewsId)) {
            CLog.i("YWQ", "main openNotifNews id: " + id);
            openedNotificationNewsId = id;
            startDetail(id);

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        CLog.i("YWQ", "main onNewIntent");
        // Replacing the stored intent lets the onResume that follows read the new notification id
        // through getIntent().
        this.setIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //设置标签订阅订阅模式
        boolean fcmFlag = SharePreferUtil.getBoolean("sw_notification_mode", true);
        String fcmISO = SharePreferUtil.getString("notifition_iso", "default");
        Intent fcmIntent = new Intent(getApplicationContext(), FirebaseMessagingService.class);
        Intent umIntent = new Intent(getApplicationContext(), UMpushIntentService.class);
        // Topic and service changes are made only when a network type is known; otherwise the
        // previous state is left as it is.
        if (!InfoUtil.getNetworkType().equals("Unknown")) {
            if (fcmFlag) {
                FirebaseMessaging.getInstance().subscribeToTopic(fcmISO);
                // Failures to start or stop the two push services are caught and dropped, so the
                // rest of onResume still runs.
                try {
                    startService(fcmIntent);
                    startService(umIntent);
                } catch (Exception e) {
                }
            } else {
                FirebaseMessaging.getInstance().unsubscribeFromTopic(fcmISO);
                try {
                    stopService(fcmIntent);
                    stopService(umIntent);
                } catch (Exception e) {
                }
            }
        }
        openNotifNews();

    }

    private void initTab() {
        // With four fragments this starts on index 3, the news page, which needs no login.
        lastSelectedPosition = mFragments.size() - 1;
        vpMain.setAdapter(new TabAdapter(getSupportFragmentManager(), mFragments));
        ctlTab.setTabData(mTabEntities);
        ctlTab.setTextSelectColor(getResources().getColor(R.color.tabSelectColor));
        ctlTab.setTextUnselectColor(getResources().getColor(R.color.tabUnselectColor));
        // Pages 0 and 1 need a login token. Without one, the tab bar is put back to the last
        // allowed page and the login screen opens, and the pager is not moved.
        ctlTab.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                if (position == 0 || position == 1) {
                    if (!isLogin()) {
                        ctlTab.setCurrentTab(lastSelectedPosition);
                        toLoginPage();
                        return;
                    }
                }
                // Only an allowed tap updates lastSelectedPosition; setCurrentItem then fires
                // onPageSelected, which repeats the check and sets the status bar style.
                lastSelectedPosition = position;
                vpMain.setCurrentItem(position);
                // Selecting tab 2 also posts NEWS_LIST_BACK_TOP.
                if (position == 2) {
                    EventBus.getDefault().post(new MessageEvent(Constants.NEWS_LIST_BACK_TOP));
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // 点击当前标签时回到顶部或刷新列表
        if (ctlTab.getTabCount() > 3) {
            // When tab 2 is already showing, a tap plays an upward slide of the icon and posts a
            // back-to-top event. Otherwise the tap only switches pages, and the pager listener
            // then applies the login check.
            ctlTab.getIconView(2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (vpMain.getCurrentItem() == 2) {
                        ImageView imageView = (ImageView) view;
                        // Slides the icon from 25 px below its place to 100 px above it over 800
                        // ms, showing the up-arrow drawable only while it runs.
                        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 25.0F, -100.0F);
                        animation.setDuration(800L);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation anim) {
                                imageView.setImageResource(R.drawable.ic_up_s);
                            }

                            @Override
                            public void onAnimationEnd(Animation anim) {
                                imageView.setImageResource(R.drawable.ic_subscribe_s);
                            }

                            @Override
                            public void onAnimationRepeat(Animation anim) {

                            }
                        });
                        imageView.startAnimation(animation);
                        EventBus.getDefault().post(new MessageEvent(Constants.SUBSCRIBE_BACK_TO_TOP));
                    } else {
                        vpMain.setCurrentItem(2);
                    }
                }
            });
            // The title of tab 2 behaves like its icon. The animation still runs on the icon view,
            // not on the tapped title.
            ctlTab.getTitleView(2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (vpMain.getCurrentItem() == 2) {
                        ImageView imageView = ctlTab.getIconView(2);
                        TranslateAnimation animation = new TranslateAnimation(0.0F, 0.0F, 25.0F, -100.0F);
                        animation.setDuration(800L);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation anim) {
                                imageView.setImageResource(R.drawable.ic_up_s);
                            }

                            @Override
                            public void onAnimationEnd(Animation anim) {
                                imageView.setImageResource(R.drawable.ic_subscribe_s);
                            }

                            @Override
                            public void onAnimationRepeat(Animation anim) {

                            }
                        });
                        imageView.startAnimation(animation);
                        EventBus.getDefault().post(new MessageEvent(Constants.SUBSCRIBE_BACK_TO_TOP));
                    } else {
                        vpMain.setCurrentItem(2);
                    }
                }
            });
            // Tapping tab 3 while it is showing refreshes the news list of the stored channel.
            // canRefreshList blocks repeat taps until a refresh-end event sets it back to true.
            ctlTab.getIconView(3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (vpMain.getCurrentItem() == 3) {
                        if (canRefreshList) {
                            canRefreshList = false;
                            // The channel is the stored CURRENT_CHANNEL, or else the first default
                            // fixed channel id; it is appended to REFRESH_NEWSLIST, giving one
                            // event type per channel.
                            String channelId = SharePreferUtil.getString("CURRENT_CHANNEL",
                                    UiUtil.getStringArray(R.array.default_fixed_channel_ids)[0]);
                            ImageView imageView = (ImageView) view;
                            // One full counter-clockwise turn about the icon's center in 800 ms,
                            // showing the refresh drawable while it spins.
                            RotateAnimation animation = new RotateAnimation(0.0F, -360.0F,
                                    Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                            animation.setDuration(800L);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation anim) {
                                    imageView.setImageResource(R.drawable.ic_refresh_s);
                                }

                                @Override
                                public void onAnimationEnd(Animation anim) {
                                    imageView.setImageResource(R.drawable.ic_news_s);
                                }

                                @Override
                                public void onAnimationRepeat(Animation anim) {

                                }
                            });
                            imageView.startAnimation(animation);
                            EventBus.getDefault().post(new MessageEvent(Constants.REFRESH_NEWSLIST + channelId));
                        }
                    } else {
                        vpMain.setCurrentItem(3);
                    }
                }
            });
            // Does the same as the tab-3 icon handler, but the spin is applied to the icon view
            // rather than to the tapped title.
            ctlTab.getTitleView(3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (vpMain.getCurrentItem() == 3) {
                        if (canRefreshList) {
                            canRefreshList = false;
                            String channelId = SharePreferUtil.getString("CURRENT_CHANNEL",
                                    UiUtil.getStringArray(R.array.default_fixed_channel_ids)[0]);
                            ImageView imageView = ctlTab.getIconView(3);
                            RotateAnimation animation = new RotateAnimation(0.0F, -360.0F,
                                    Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
                            animation.setDuration(800L);
                            animation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation anim) {
                                    imageView.setImageResource(R.drawable.ic_refresh_s);
                                }

                                @Override
                                public void onAnimationEnd(Animation anim) {
                                    imageView.setImageResource(R.drawable.ic_news_s);
                                }

                                @Override
                                public void onAnimationRepeat(Animation anim) {

                                }
                            });
                            imageView.startAnimation(animation);
                            EventBus.getDefault().post(new MessageEvent(Constants.REFRESH_NEWSLIST + channelId));
                        }
                    } else {
                        vpMain.setCurrentItem(3);
                    }
                }
            });
        }

        // Page changes from swipes or setCurrentItem repeat the login check, then sync the tab bar
        // and the status bar style.
        vpMain.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0 || position == 1) {
                    if (!isLogin()) {
                        // This setCurrentItem re-enters onPageSelected with the previous page,
                        // which then sets the tab bar back as well.
                        vpMain.setCurrentItem(lastSelectedPosition);
                        toLoginPage();
                        return;
                    }
                }
                lastSelectedPosition = position;
                ctlTab.setCurrentTab(position);
                if (position == 0 || position == 1) {
                    // Pages 0 and 1 get dark status bar icons; the others drop the
                    // light-status-bar flag. Both styles draw under the status bar.
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // With four pages, a limit of 4 keeps every fragment attached instead of recreating them
        // when the user swipes.
        vpMain.setOffscreenPageLimit(4);
        ctlTab.setCurrentTab(lastSelectedPosition);
        vpMain.setCurrentItem(lastSelectedPosition);
    }

    /**
     * Logged in means only that the stored token string is non-empty.
     */
    private boolean isLogin() {
        return !TextUtils.isEmpty(SharePreferUtil.getString("token", ""));
    }

    private void toLoginPage() {
        startActivity(new Intent(this, LoginActivity.class));//跳到登录界面
    }

    @Override
    protected boolean isEnableCommonBarSetting() {
        return false;
    }

    @Override
    public void onFragmentInteraction(Uri uri) {

    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // REFRESH_START blocks tab-3 refresh taps and REFRESH_END allows them again, so a refresh
        // started anywhere else also blocks the taps.
        if (event.getType().equals(Constants.NEWSLIST_REFRESH_END)) {
            canRefreshList = true;
        } else if (event.getType().equals(Constants.NEWSLIST_REFRESH_START)) {
            canRefreshList = false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to personalFragment by hand; a NullPointerException from that call
        // is logged instead of crashing.
        try {
            personalFragment.onActivityResult(requestCode, resultCode, data);
        } catch (NullPointerException e) {
            CLog.e("Exception", e.toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back sends the whole task to the background instead of finishing this activity,
                // so this screen stays in place.
                moveTaskToBack(true);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 判断是否弹出应用评价 对话框
     */
    private void evaluateApp() {
        long currentTimestamp = TimeUtil.getTimestamp();
        // If no date is stored, the default is now plus 604800000 ms (7 days), and it is stored so
        // that the prompt comes a week after the first launch.
        long isCommentTimestamp = SharePreferUtil.getLong("is_comment", TimeUtil.getTimestamp() + DateUtils.WEEK_IN_MILLIS);// 默认一周
        // -1 is written by onSure after the user chose to rate the app, which stops the prompt for
        // good.
        if (isCommentTimestamp == -1) {
            return;
        }
        SharePreferUtil.putLong("is_comment", isCommentTimestamp);
        // Example: a first launch at time T stores T+7 days, and a launch at T+8 days shows the
        // prompt. Cancelling moves the date to one week after the tap.
        if (currentTimestamp >= isCommentTimestamp) {
            DialogUtil.getInstance(this).showPrompt("", getResources().getString(R.string.evaluate_us_app), getResources().getString(R.string.put_off), getResources().getString(R.string.go), new DialogUtil.DialogListener() {
                @Override
                public void onCancel() {
                    SharePreferUtil.putLong("is_comment", TimeUtil.getTimestamp() + DateUtils.WEEK_IN_MILLIS);
                }

                @Override
                public void onSure() {
                    SharePreferUtil.putLong("is_comment", -1);
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // Opens the store page for this package through the market scheme; if no app
                    // handles it, the exception is logged, and -1 has already been stored.
                    intent.setData(Uri.parse("market://details?id=" + mContext.getPackageName()));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        CLog.e(e.toString());
                    }
                }
            });
        }

    }

    /**
     * 连接服务器 分析是否更新版本
     */
    private void updateVersion() {
        // The server reply reaches the UI thread as an object, which is cast to VersionResult.
        NetworkJob networkJob = new NetworkJob(API.getApkVersion(), new NetworkListener(

        ) {
            @Override
            public void onHttpOKOnUIThread(Request request, Response response, Object o) {
                super.onHttpOKOnUIThread(request, response, o);
                if (o != null) {
                    try {
                        VersionResult result = (VersionResult) o;
                        // A prompt needs a server version code above the installed one and a
                        // current time at or past is_updata; with no stored value, the default 0
                        // lets it through.
                        if (result.getVersionCode() > GetAppInfo.getVersionCode(mContext)) {
                            long updatePromptTime = SharePreferUtil.getLong("is_updata", 0);
                            if (TimeUtil.getTimestamp() >= updatePromptTime) {

                                UpdateDialog.startAction(mContext, result.getApkUrl(), result.getUpdateNotes());
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onHttpErrorOnUIThread(Request request, Response response) {
                super.onHttpErrorOnUIThread(request, response);
            }
        });
        TaskManager.getInstance().startHttpTask(networkJob);
    }

    /**
     * 动态权限获取
     */
    private void requestPermission() {
        // Three separate requests are made, each with its own grant callback.
        RuntimePermissionUtil.requestPermission(this, new RuntimePermissionUtil.RuntimePermissionImpl() {
            @Override
            public void onGranted() {
                // Once phone state access is granted, the device ids are read and stored in shared
                // preferences.
                SharePreferUtil.putString("imei", InfoUtil.getIMEI(mContext));
                SharePreferUtil.putString("imsi", InfoUtil.getIMSI(mContext));
            }
        }, Manifest.permission.READ_PHONE_STATE);
        RuntimePermissionUtil.requestPermission(this, new RuntimePermissionUtil.RuntimePermissionImpl() {
            @Override
            public void onGranted() {
                // Location is requested only after a grant, and each non-null fix is written to
                // the location cache that submitGPSData reads.
                LocationHelper.requestLatitudeAndLongitude(mContext, new LocationHelper.SimpleLocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        if (location != null) {
                            LocationHelper.updateCacheLocation(location.getLatitude(), location.getLongitude());
                        }
                    }
                });
            }
        }, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);

        // Storage access is requested with no callback, so nothing follows a grant.
        RuntimePermissionUtil.requestPermission(MainActivity.this, null, Permission.Group.STORAGE);


    }

    private void submitGPSData() {
        // The two cached values are sent as strings; success and failure are only logged.
        double[] location = LocationHelper.getCacheLocation();
        NetworkJob networkJob = new NetworkJob(API.sendGpsData(location[0] + "", location[1] + ""), new NetworkListener() {
            @Override
            public void onHttpErrorOnUIThread(Request request, Response response) {
                CLog.i("gps上传失败了");
            }

            @Override
            public void onHttpOKOnUIThread(Request request, Response response, Object o) {
                CLog.i("gps上传成功了");
            }
        });
        TaskManager.getInstance().startHttpTask(networkJob);
    }

    private void prepareThirdPushToken() {
        //将第三方推送的token设置给TIM
        ThirdPushTokenMgr.getInstance().setPushTokenToTIM();
    }



    private ContactChangeObserver contentObserver = new ContactChangeObserver();

    /**
     * With a null handler, onChange runs on whichever thread delivers the change and only logs.
     * Returning true from deliverSelfNotifications also passes on changes made by this app.
     */
    private class ContactChangeObserver extends ContentObserver {

        public ContactChangeObserver() {
            super(null);
        }

        @Override
        public void onChange(boolean selfChange) {
            CLog.i("contact onChange -------------------------------------------");
            super.onChange(selfChange);
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getContentResolver().unregisterContentObserver(contentObserver);
    }
}
