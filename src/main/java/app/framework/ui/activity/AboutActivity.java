/*
 * About screen with rows for feedback, help, about, privacy policy, contact, store listing,
 * sharing and update check, all handled in one onClick switch. The version label shows versionName
 * plus the SIM country code. Sharing is two-step: a ShareDialogMy is shown, and the user's choice
 * comes back as a MessageEvent numbered 0 to 5. That event is routed to OnekeyShare, the system
 * share chooser or the Facebook ShareDialog. The Facebook result returns through onActivityResult,
 * which forwards it to callbackManager. The update check fetches the latest version from the
 * server and compares it with the installed version code.
 */
package app.framework.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.framework.BaseApplication;
import app.framework.config.Constants;
import app.framework.customview.ShareDialogMy;
import app.framework.customview.SwipeBackLayout;
import app.framework.customview.UpdateDialog;
import app.framework.entity.MessageEvent;
import app.framework.entity.VersionResult;
import app.framework.manager.TaskManager;
import app.framework.net.API;
import app.framework.net.NetworkJob;
import app.framework.net.NetworkListener;
import app.framework.onekeyshare.OnekeyShare;
import app.framework.utils.CLog;
import app.framework.utils.GetAppInfo;
import app.framework.utils.ToastUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.whatsapp.WhatsApp;

import com.blankj.utilcode.util.ToastUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.torletix.news.R;

import java.util.HashMap;

import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class AboutActivity extends BaseActivity implements View.OnClickListener {


    private RelativeLayout rlFeedback,rlHelp,rlAbout,rlContactUs,googlePlay,rlUpdate,rlShare,rlPrivacyPolicy;
    private Intent intent;
    private TextView tvContactUs,tvVersion;
    /**
     * Kept as a field so onMessageEvent can dismiss the share dialog after the user picks a
     * target.
     */
    private ShareDialogMy dialog;

    private TelephonyManager telManager;
    @Override
    protected void onActivityCreated(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void initView()
    {
        SwipeBackLayout layout = getSwipeBackLayout();
        // Swipe-to-go-back starts only from a touch within 50 units of the right edge.
        layout.setEdgeSize(50);
        layout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_RIGHT);

        tvBaseBar.setText(getResources().getString(R.string.about));
        tvBaseBar.setText(getResources().getString(R.string.about));
        rlFeedback=findViewById(R.id.rl_feedback);
        rlHelp=findViewById(R.id.rl_help);
        rlAbout=findViewById(R.id.rl_about);
        rlContactUs=findViewById(R.id.rl_contact_us);
        tvContactUs=findViewById(R.id.tv_contact_us);
        rlPrivacyPolicy = findViewById(R.id.rl_privacy_policy);
        googlePlay=findViewById(R.id.google_play);
        rlUpdate=findViewById(R.id.rela_update);
        rlShare= findViewById(R.id.rela_share);
        tvVersion= findViewById(R.id.tv_version_value);
        telManager= (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        String country="";
        String version="";
        // If the package lookup fails, version stays empty and the label shows only the country
        // part, or nothing at all.
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Country is upper-cased and appended in brackets: versionName "2.1" with SIM country "cn"
        // gives "2.1 (CN)", while an empty country leaves "2.1".
        country=telManager.getSimCountryIso().toUpperCase();
        if(!"".equals(country))
            version=version+" ("+country+")";
        tvVersion.setText(version);
        tvContactUs.setText(getResources().getString(R.string.contact_us_mail));
        setListener();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent, so later getIntent calls see the newest one rather than the
        // intent that first started the activity.
        setIntent(intent);
    }

    @Override
    protected void initData() {

    }

    private void setListener(){

        rlFeedback.setOnClickListener(this);
        rlHelp.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlContactUs.setOnClickListener(this);
        rlPrivacyPolicy.setOnClickListener(this);
        googlePlay.setOnClickListener(this);
        rlShare.setOnClickListener(this);
        rlUpdate.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Each row's view id picks its action; ids not listed fall through to default and do
        // nothing.
        switch (v.getId()){
            case R.id.rl_feedback:
                intent=new Intent(this, FeedbackActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_help:
                //帮助的界面
                WebContentActivity.startAction(this, "https://news.example/ar/share/help.html",getResources().getString(R.string.help));
                break;
            case R.id.rl_about:
                //关于的页面
                WebContentActivity.startAction(this, "https://news.example/ar/share/about.html",getResources().getString(R.string.more));

                break;

            // Contact only shows the mail address as a long toast; no mail app is opened.
            case R.id.rl_contact_us:
                //联系我们
                ToastUtils.showLong(R.string.contact_us_mail);
                break;
            case R.id.rl_privacy_policy:
                //隐私政策
                WebContentActivity.startAction(this, "https://news.example/privacy-policy",getResources().getString(R.string.privacy_policy));
                break;
            case R.id.google_play:
                //打开google市场的应用详情
                intent = new Intent(Intent.ACTION_VIEW);
                // The market: scheme opens this app's own listing in a store app, using the
                // running package name.
                intent.setData(Uri.parse("market://details?id=" + getPackageName()));
                // With no store app for the market: scheme nothing opens.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    CLog.e(e.toString());
                }

                break;
            case R.id.rela_share:
                // The dialog reports the chosen target through EventBus as a MessageEvent of type
                // APP_SHARE, handled in onMessageEvent.
                dialog = new ShareDialogMy(this, Constants.APP_SHARE_TYPE);
                dialog.builder().show();
                break;
            case R.id.rela_update:
                updateVersion();
                break;
            default:
                break;
        }
    }

    //更新版本
    private void updateVersion()
    {
        // The listener's callbacks run on the UI thread, so they can show dialogs and toasts
        // directly.
        NetworkJob job = new NetworkJob(API.getApkVersion(), new NetworkListener() {
            @Override
            public void onHttpOKOnUIThread(Request request, Response response, Object result) {
                super.onHttpOKOnUIThread(request, response, result);
                if (result != null) {
                    try {
                        // A result that is not a VersionResult throws ClassCastException, which
                        // the catch below prints, so nothing is shown to the user.
                        VersionResult versionResult = (VersionResult) result;
                        CLog.i("YWQ", "成功="+versionResult.getVersionCode());

                        // Only a strictly higher server version code opens the update dialog:
                        // server 12 with installed 10 offers the update, while 10 with 10 shows
                        // the "latest version" toast.
                        if(versionResult.getVersionCode()>GetAppInfo.getVersionCode(AboutActivity.this))
                        {
                            UpdateDialog.startAction(AboutActivity.this,versionResult.getApkUrl(),versionResult.getUpdateNotes());
                        }else{
                            ToastUtil.showShort(AboutActivity.this.getString(R.string.version_is_the_latest));
                        }
                        CLog.i("YWQ", "成功="+versionResult.getVersionCode());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onHttpErrorOnUIThread(Request request, Response response) {
                super.onHttpErrorOnUIThread(request, response);
                // A failed request is only logged; the user gets no message.
                CLog.i("YWQ", "失败");

            }
        });
        TaskManager.getInstance().startHttpTask(job);
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // APP_SHARE numbers select the share target: 0 WhatsApp, 1 Twitter, 2 Facebook, 3 system
        // chooser, 4 email, 5 SMS. After each, the share dialog is dismissed; other numbers do
        // nothing.
        if (event.getType().equals(Constants.APP_SHARE)) {
            switch (event.getNumber()) {
                case 5:
                    //短信
                    shareToPlatform(this, ShortMessage.NAME);
                    dialog.dismiss();
                    break;
                case 4:
                    //email
                    shareToPlatform(this, Email.NAME);
                    dialog.dismiss();
                    break;
                case 3:
                    //更多
                    shareToSystem();
                    dialog.dismiss();
                    break;
                case 2:
                    //Facebook
                    shareFacebook();
                    dialog.dismiss();
                    break;
                case 1:
                    //Twitter
                    shareToPlatform(this, Twitter.NAME);
                    dialog.dismiss();
                    break;
                case 0:
                    shareToPlatform(this, WhatsApp.NAME);
                    dialog.dismiss();
                    break;
            }
        } else if (event.getType().equals(Constants.CALLBACK_SHARE_TYPE)) {
            switch (event.getNumber()) {
                case 1:
                    ToastUtil.showShort(this.getString(R.string.success));
                    break;
                case 2:
                    ToastUtil.showShort(this.getString(R.string.error));
                    break;
                case 3:
                    ToastUtil.showShort(this.getString(R.string.cancel));
                    break;
            }
        }
    }

    /**
     * 调起 OnekeyShare 三方直接调起组件，执行分享
     */
    public void shareToPlatform(Context context, String platform) {

        // The platforms report results differently. Twitter posts its result as a MessageEvent so
        // onMessageEvent shows the toast, WhatsApp shows toasts directly, and email and SMS
        // register no callback at all.
        if (platform.equals(Twitter.NAME)) {
            OnekeyShare oks = new OnekeyShare();
            oks.setCallback(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    EventBus.getDefault().post(new MessageEvent(Constants.CALLBACK_SHARE_TYPE, 1));
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    EventBus.getDefault().post(new MessageEvent(Constants.CALLBACK_SHARE_TYPE, 2));
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    EventBus.getDefault().post(new MessageEvent(Constants.CALLBACK_SHARE_TYPE, 3));
                }
            });
            // Text is the share message, a blank line, then the download link; the title is left
            // empty.
            oks.setText(BaseApplication.getInstance().getResources().getString(R.string.share_apply_message) + "\n\nhttps://news.example/app/download.html");
            oks.setTitle("");

            oks.setPlatform(platform);

            // 启动分享GUI
            oks.show(context);
        } else if (platform.equals(WhatsApp.NAME)) {
            OnekeyShare oks = new OnekeyShare();
            oks.setCallback(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    ToastUtil.showShort(getResources().getString(R.string.success));
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    ToastUtil.showShort(getResources().getString(R.string.error));
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    ToastUtil.showShort(getResources().getString(R.string.cancel));
                }
            });
            oks.setTitle("Sigma");
            // WhatsApp and the remaining platforms share API.SHARE_INFO with a fixed title instead
            // of the message-plus-link text used for Twitter.
            oks.setText(API.SHARE_INFO);
            oks.setPlatform(platform);
            // 启动分享GUI
            oks.show(context);
        } else {
            OnekeyShare oks = new OnekeyShare();
            oks.setTitle("Sigma");
            oks.setText(API.SHARE_INFO);
            oks.setPlatform(platform);
            // 启动分享GUI
            oks.show(context);
        }

    }


    public void shareAppCopy(Context context) {
        // Puts the share message and download link on the clipboard, then confirms with a toast.
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(context.getResources().getString(R.string.share_apply_message) + "\nhttps://news.example/app/download.html");
        ToastUtil.showShort(getResources().getString(R.string.copy_success));
    }

    /**
     * 调起系统分享组件，执行分享
     */
    public void shareToSystem() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_apply_message) + "\nhttps://news.example/app/download.html");
        shareIntent.setType("text/plain");//分享文本
        // createChooser makes the picker appear every time, titled with the share_to string,
        // instead of reusing a default app.
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_to)));//自定义选择框的标题
    }

    /**
     * Created anew on each Facebook share and read in onActivityResult to deliver that share's
     * result.
     */
    CallbackManager callbackManager;

    /**
     * 调起facebook客户端，执行分享
     */
    public void shareFacebook() {
        callbackManager = CallbackManager.Factory.create();
        // The SDK is initialised before the ShareDialog is constructed, which this order relies
        // on.
        FacebookSdk.sdkInitialize(getApplicationContext());
        ShareDialog shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                ToastUtil.showShort(AboutActivity.this.getString(R.string.success));
            }

            @Override
            public void onCancel() {
                ToastUtil.showShort(AboutActivity.this.getString(R.string.cancel));
            }

            @Override
            public void onError(FacebookException error) {
                ToastUtil.showShort(AboutActivity.this.getString(R.string.error));
            }
        });
        // If no Facebook app or web dialog can show link content, nothing is displayed and no
        // callback fires.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(BaseApplication.getInstance().getResources().getString(R.string.share_apply_message))
                    .setContentDescription("")
                    .setContentUrl(Uri.parse("https://news.example/app/download.html"))
                    .build();
            shareDialog.show(linkContent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the activity result so the Facebook ShareDialog can deliver success, cancel or
        // error to the callback registered in shareFacebook.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
