/*
 * Shows one news article inside a WebView and builds the favorite, comment, theme, brightness,
 * text-size and share actions around it. The article and channel come from the arguments written
 * by newInstance. initView shows a day or night placeholder page, and init then takes the detail
 * from the local cache or asks the presenter for it. The presenter answers through NewsDetailView
 * callbacks such as addNewsDetail, loadRelated and loadCommentList. Once related news arrive,
 * loadRelated registers the JsInteration bridge and loads index.html, whose scripts pull content
 * from the bridge and push back read progress and clicks. Share choices and results reach
 * onMessageEvent as MessageEvent objects, and onDestroyView reports reading time and the highest
 * read percentage.
 */
package app.framework.ui.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.framework.config.Constants;
import app.framework.customview.DetailWebView;
import app.framework.customview.SetLightDialog;
import app.framework.customview.ShareDialogMy;
import app.framework.customview.TextsizeDialog;
import app.framework.entity.MessageEvent;
import app.framework.entity.data.NativeAdModel;
import app.framework.entity.data.NewsComment;
import app.framework.entity.data.NewsDetail;
import app.framework.entity.data.NewsList;
import app.framework.mvp.presenters.NewsDetailPresenter;
import app.framework.mvp.presenters.UserInfoPresenter;
import app.framework.mvp.presenters.impl.NewsDetailPresenterImpl;
import app.framework.mvp.presenters.impl.UserInfoPresenterImpl;
import app.framework.mvp.views.NewsDetailView;
import app.framework.mvp.views.UserInfoView;
import app.framework.onekeyshare.OnekeyShare;
import app.framework.ui.activity.NewsDetailActivity;
import app.framework.ui.activity.NewsPhotoDetailActivity;
import app.framework.ui.activity.SimilarNewsActivity;
import app.framework.ui.activity.WebContentActivity;
import app.framework.ui.view.CustomInputDialog;
import app.framework.ui.view.FacebookAdView;
import app.framework.utils.AdsPreLoadManager;
import app.framework.utils.AgentTools;
import app.framework.utils.CLog;
import app.framework.utils.CacheUtil;
import app.framework.utils.DialogUtil;
import app.framework.utils.InfoUtil;
import app.framework.utils.SharePreferUtil;
import app.framework.utils.SnappyDBUtil;
import app.framework.utils.TimeUtil;
import app.framework.utils.ToastUtil;
import app.framework.utils.Toolbox;
import app.framework.utils.UMAgentUtil;
import app.framework.utils.UiUtil;
import app.framework.utils.UserAccountUtil;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.system.email.Email;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.twitter.Twitter;
import cn.sharesdk.whatsapp.WhatsApp;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.torletix.news.R;
import com.zhy.changeskin.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements both NewsDetailView and UserInfoView, so the two presenters built in onCreate both
 * report back here; every bottom-bar button and the error layout share the single onClick below.
 */
public class NewsDetailFragment extends BaseFragment implements View.OnClickListener, NewsDetailView, UserInfoView {

    private Button btnTextsize;
    private Button btnFavorite;
    private Button btnDayOrNight;
    private Button btnShare;
    private Button btnSetLight;
    private FrameLayout flComment;
    private NewsDetailPresenter mNewsDetailPresenter;
    /**
     * Wall-clock milliseconds taken in initView; onDestroyView subtracts it from the current time
     * to get reading time.
     */
    private long openTime;
    private String channel_id;
    private DetailWebView mDetailWebView;
    /**
     * Null until init finds a cached detail or addNewsDetail delivers one; the bridge getters and
     * share methods read it.
     */
    private NewsDetail mNewsDetail;
    private NewsList newsItem;
    private TextView tvNewsId;
    /**
     * Numeric form of channel_id for the analytics calls, -1 when channel_id cannot be parsed.
     */
    private int listID = -1;
    private ProgressBar mProgressBar;
    private FrameLayout mFlCommentList;
    private NewsCommentListFragment newsCommentListFragment;
    /**
     * Routes onActivityResult: true after the brightness button, false after a Facebook share.
     */
    private boolean isPermission = false;
    private UserInfoPresenter mUserInfoPresenter;
    /**
     * Id used to load and post comments; init sets it from the list item or from the cached
     * detail.
     */
    private String articleId;
    private ShareDialogMy mShareDialog;
    /**
     * True whenever the detail's data_type is anything other than "news"; switches the bridge
     * between a text body and an iframe.
     */
    private boolean isVideo = false;
    /**
     * Raw related-news JSON from the presenter, handed unchanged to the page through getRelated.
     */
    public String related = "";
    private LinearLayout tabBar;
    private RelativeLayout rlError;
    private boolean nightMode;
    /**
     * Created anew by each shareFacebook call; onActivityResult forwards to it only when it exists
     * and isPermission is false.
     */
    private CallbackManager callbackManager;
    /**
     * Highest read fraction reported by the page, held within 0..1 by setClientReadPercent.
     */
    private float readPercent;
    private boolean isFavorite;
    private boolean fromNotification;
    private FacebookAdView mViewAd;
    private Activity mActivity;

    /**
     * Stores the list item, channel id and notification flag under the same keys that onCreate
     * reads back; the item goes in through putSerializable.
     */
    public static NewsDetailFragment newInstance(NewsList newsItem, String channel_id, boolean fromNotification) {
        NewsDetailFragment fragment = new NewsDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("news_item", newsItem);
        bundle.putString("channel_id", channel_id);
        bundle.putBoolean(Constants.NOTIFICATION_NEWS, fromNotification);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Kept in a field because initView inflates the layout with it.
        mActivity = getActivity();
        mNewsDetailPresenter = new NewsDetailPresenterImpl(this);
        mUserInfoPresenter = new UserInfoPresenterImpl(this);
        newsCommentListFragment = NewsCommentListFragment.newInstance();
        // The comment list child fragment is put into fl_comment_list here, before initView;
        // commitAllowingStateLoss lets the commit proceed even after the state has been saved.
        getChildFragmentManager().beginTransaction().replace(R.id.fl_comment_list, newsCommentListFragment).commitAllowingStateLoss();
        // Tapping a comment starts a reply to it: the comment's id goes to releaseComment with
        // isRepliesComment set to true.
        newsCommentListFragment.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<NewsComment> data = adapter.getData();
                NewsComment comment = data.get(position);
                releaseComment(true, comment.getId());
            }
        });
        // Keys match those written by newInstance.
        Bundle arguments = getArguments();
        newsItem = (NewsList) arguments.getSerializable("news_item");
        channel_id = arguments.getString("channel_id");
        fromNotification = arguments.getBoolean(Constants.NOTIFICATION_NEWS);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Skipped when no item was passed. For example, opening at 5,000 ms and closing at 65,000
        // ms reports 60,000 ms, together with the highest readPercent and listID.
        if (newsItem != null) {
            long readMillis = System.currentTimeMillis() - openTime;
            AgentTools.agentReadNews(UiUtil.getContext(), newsItem, readPercent, readMillis, listID);
            UMAgentUtil.agentReadNews(UiUtil.getContext(), newsItem, readPercent, readMillis, listID);
        }
    }

    @Override
    protected View initView() {
        // Taken from the stored preference so the toggle in onClick flips the saved state.
        nightMode = SharePreferUtil.getBoolean("sp_night_mode", false);
        View view = View.inflate(mActivity, R.layout.fragment_news_detail, null);

        mViewAd = view.findViewById(R.id.view_face_book_ad);
        tvNewsId = view.findViewById(R.id.news_id);
        // Hidden, but it still carries the article id text and the long-press copy handler set in
        // setListener.
        tvNewsId.setVisibility(View.GONE);
        mProgressBar = view.findViewById(R.id.progress);
        btnTextsize = view.findViewById(R.id.btn_textsize);
        btnFavorite = view.findViewById(R.id.btn_favorate);
        btnDayOrNight = view.findViewById(R.id.btn_dayornight);
        btnShare = view.findViewById(R.id.btn_share);
        btnSetLight = view.findViewById(R.id.btn_setlight);
        flComment = view.findViewById(R.id.fl_comment);
        mDetailWebView = view.findViewById(R.id.detail_webview);
        mFlCommentList = view.findViewById(R.id.fl_comment_list);
        tabBar = view.findViewById(R.id.tab_bar);
        rlError = view.findViewById(R.id.rl_error);

        // Reading time starts when the view is built, not when the content finishes loading.
        openTime = System.currentTimeMillis();
        // A theme-matching placeholder page stays up until loadRelated swaps in index.html.
        if (SharePreferUtil.getBoolean("sp_night_mode", false)) {
            mDetailWebView.setBackgroundResource(R.drawable.bg_personal_night);
            mDetailWebView.loadUrl("file:///android_asset/detail/layout_night.html");
        } else {
            mDetailWebView.setBackgroundResource(R.drawable.bg_personal);
            mDetailWebView.loadUrl("file:///android_asset/detail/layout_normal.html");
        }
        // Loading starts before the listeners are attached; checkFavorite needs btnFavorite, so it
        // must follow the findViewById calls above.
        init();
        checkFavorite(newsItem.getId());
        setListener();
        // The ad view is filled only when onMessageEvent later receives an
        // EVENT_RESPONSE_AD_DETAIL carrying a NativeAdModel.
        AdsPreLoadManager.requestFaceBookDetailPageAds();
        return view;
    }

    /**
     * Starts loading, and runs again when the error layout is tapped. On a cache hit the detail is
     * shown from the cache and only related news are requested. On a miss the detail is requested
     * and addNewsDetail continues from there. Comments are requested in both cases.
     */
    private void init() {
        // channel_id to int
        try {
            // For example, "12" gives 12, while null or "top" throw inside parseInt and leave -1.
            listID = Integer.parseInt(channel_id);
        } catch (Exception e) {
            listID = -1;
        }
        if (newsItem != null) {
            if (fromNotification) {
                // Counted only for articles opened from a notification; the id must be numeric,
                // because Long.parseLong throws otherwise.
                AgentTools.agentPushEvent(getActivity(), Long.parseLong(newsItem.getId()), 3102);
                UMAgentUtil.agentPushEvent(getActivity(), Long.parseLong(newsItem.getId()), "3102");
            }
            // The cache is keyed by the MD5 of the article id, not by the raw id.
            mNewsDetail = CacheUtil.getInstance().getNewsDetailCache(Toolbox.toMd5(newsItem.getId()));
        }
        if (mNewsDetail == null) {
            // Here articleId comes from the list item; in the other branch it comes from the
            // cached detail's own id.
            articleId = newsItem.getId();
            mNewsDetailPresenter.loadNewsDetail(articleId);
        } else {
            mProgressBar.setVisibility(View.GONE);
            rlError.setVisibility(View.GONE);
            articleId = String.valueOf(mNewsDetail.getId());
            tvNewsId.setText("NewId=" + articleId);
            // Any data_type other than "news" is treated as video.
            isVideo = !mNewsDetail.getData_type().equals("news");
            // The mobile-data warning for video appears unless sp_video_network_not_popup is
            // stored as true.
            boolean skipVideoNetworkWarning = SharePreferUtil.getBoolean("sp_video_network_not_popup", false);
            if (isVideo && (!skipVideoNetworkWarning)) {
                networkCaution();
            }
            mNewsDetailPresenter.loadRelatedNews(articleId, channel_id);
        }
        // Runs after either branch, so the comment request goes out alongside the detail or
        // related request.
        mNewsDetailPresenter.loadCommentList(articleId);
    }

    /**
     * Opens the news DB before the check, as every favorite operation in this class does, and then
     * updates the flag and the icon together through setFavorite.
     */
    public void checkFavorite(String newsId) {
        SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_NEWS);
        if (SnappyDBUtil.checkFavorite(newsId)) {
            setFavorite(true);
        } else {
            setFavorite(false);
        }
    }

    /**
     * Keeps the isFavorite flag and the button icon in step; callers do not touch one without the
     * other.
     */
    public void setFavorite(boolean favorite) {
        if (favorite) {
            isFavorite = true;
            btnFavorite.setBackgroundResource(R.drawable.collectselect);
        } else {
            isFavorite = false;
            btnFavorite.setBackgroundResource(R.drawable.collect_black);
        }
    }

    private void setListener() {
        btnTextsize.setOnClickListener(this);
        btnDayOrNight.setOnClickListener(this);
        btnFavorite.setOnClickListener(this);
        btnShare.setOnClickListener(this);
        btnSetLight.setOnClickListener(this);
        flComment.setOnClickListener(this);
        rlError.setOnClickListener(this);
        // Long-pressing the id view copies the title and the id on two lines; this reads
        // mNewsDetail, so it needs a loaded detail. Returning false leaves the event unconsumed.
        tvNewsId.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ClipboardManager myClipboard;
                myClipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                myClipboard.setText(mNewsDetail.getTitle() + "\n" + mNewsDetail.getId());
                CharSequence text = myClipboard.getText();
                ToastUtil.showShort("ok");
                return false;
            }
        });
    }

    /**
     * A comment needs a user name first. Without one, only the rename dialog appears, and the user
     * must start the comment again afterwards.
     */
    private void releaseComment(final boolean isRepliesComment, final int commentId) {
        // check user name is add ?
        if (UserAccountUtil.isHaveUserName()) {
            showInputCommentDialog(isRepliesComment, commentId);
        } else {
            showModifyUserNameInputDialog();
        }
    }

    /**
     * isRepliesComment picks replyComment with commentId, otherwise addArticleComment, which
     * ignores commentId (callers pass 0). The dialog closes before the input is checked, so empty
     * text only shows a toast and nothing is posted.
     */
    private void showInputCommentDialog(final boolean isRepliesComment, final int commentId) {
        final CustomInputDialog.Builder builder = new CustomInputDialog.Builder(mContext);
        builder.setTitle(R.string.dialog_comment_title);
        builder.setNegativeButton(R.string.cancal);
        builder.setPositiveButton(R.string.ok);
        builder.setOnClickListener(new CustomInputDialog.OnInputDialogListener() {
            @Override
            public void onClick(DialogInterface dialog, String inputText, int which) {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (TextUtils.isEmpty(inputText)) {
                        ToastUtil.showShort("comment content is not allow empty");
                    } else {
                        //如果为回复评论
                        if (isRepliesComment) {
                            mNewsDetailPresenter.replyComment(articleId, commentId, inputText);
                        } else {
                            mNewsDetailPresenter.addArticleComment(articleId, inputText);
                        }
                    }
                }
            }
        });
        final CustomInputDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * A non-empty name goes to the user presenter, whose result returns through updateUserName or
     * updateUserNameFailure.
     */
    private void showModifyUserNameInputDialog() {
        final CustomInputDialog.Builder builder = new CustomInputDialog.Builder(mContext);
        builder.setTitle(R.string.user_name_modify);
        builder.setNegativeButton(R.string.cancal);
        builder.setPositiveButton(R.string.ok);
        builder.setOnClickListener(new CustomInputDialog.OnInputDialogListener() {
            @Override
            public void onClick(DialogInterface dialog, String inputText, int which) {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    if (TextUtils.isEmpty(inputText)) {
                        ToastUtils.showShort(R.string.tip_user_name_not_allow_empty);
                    } else {
                        mUserInfoPresenter.requestUpdateUserName(inputText);
                    }
                }
            }
        });
        final CustomInputDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dayornight:
                // The new mode is saved and broadcast with REFRESH_CHANNEL, the app skin is
                // swapped, and the WebView reloads its current page; on index.html that reload
                // makes the page ask getTheme again.
                nightMode = !nightMode;
                SharePreferUtil.putBoolean("sp_night_mode", nightMode);
                EventBus.getDefault().post(new MessageEvent(Constants.REFRESH_CHANNEL));
                if (nightMode)
                    SkinManager.getInstance().changeSkin("night");
                else
                    SkinManager.getInstance().removeAnySkin();
                mDetailWebView.reload();
                break;
            case R.id.btn_favorate:
                // Removal asks for confirmation first. Adding happens at once: the icon changes,
                // then the DB entry is written with the current timestamp and channel, then both
                // analytics helpers are told.
                if (isFavorite) {
                    CLog.e("btn_favorate: false");
                    cancelFavorite();
                } else {
                    CLog.e("btn_favorate: true | CHANNEL ID: " + channel_id);
                    setFavorite(true);
                    SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_NEWS);
                    SnappyDBUtil.addFavorite(newsItem, TimeUtil.getTimestamp(), channel_id);
                    AgentTools.agentCollectionAction(UiUtil.getContext(), "true", newsItem, listID);
                    UMAgentUtil.agentCollectionAction(UiUtil.getContext(), "true", newsItem, listID);
                    ToastUtil.showShort(getResources().getString(R.string.favorite_succeed));
                }
                break;
            case R.id.btn_share:
                // Opens the share dialog only when a detail with a title and a share link is
                // loaded; onMessageEvent handles choices posted under APP_SHARE plus this
                // article's id.
                if (mNewsDetail != null && !TextUtils.isEmpty(mNewsDetail.getTitle()) &&
                        !TextUtils.isEmpty(mNewsDetail.getShare_link())) {
                    mShareDialog = new ShareDialogMy(getActivity(), Constants.APP_SHARE_TYPE, newsItem.getId());
                    mShareDialog.builder().show();
                }
                break;
            case R.id.btn_setlight:
                // Marks the next activity result as part of the permission flow. On API 23 and
                // later the permissions dispatcher checks write-settings access before
                // openWriteSettings runs; older versions open it directly.
                isPermission = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    NewsDetailFragmentPermissionsDispatcher.openWriteSettingsWithCheck(this);
                } else {
                    openWriteSettings();
                }
                break;
            case R.id.btn_textsize:
                new TextsizeDialog(getActivity()).builder().show();
                break;
            case R.id.fl_comment:
                // A new top-level comment, so commentId is 0.
                releaseComment(false, 0);
                break;
            case R.id.rl_error:
                // A retry repeats the whole load, including comments and the favorite check.
                init();
                checkFavorite(newsItem.getId());
                break;
        }
    }

    /**
     * Only the sure button changes anything; cancel leaves the favorite as it was.
     */
    public void cancelFavorite() {
        DialogUtil.getInstance(getActivity()).showPrompt(getResources().getString(R.string.sure_to_del_favorite), "",
                getResources().getString(R.string.pushnop), getResources().getString(R.string.pushyes),
                new DialogUtil.DialogListener() {
                    @Override
                    public void onSure() {
                        setFavorite(false);
                        SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_NEWS);
                        SnappyDBUtil.removeFavorite(newsItem.getId());
                        ToastUtil.showShort(getResources().getString(R.string.favorite_cancel));
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    @Override
    public void showProgress() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void addNewsDetail(NewsDetail newsDetail) {
        mProgressBar.setVisibility(View.GONE);
        if (newsDetail != null) {
            rlError.setVisibility(View.GONE);
            mNewsDetail = newsDetail;
            tvNewsId.setText("NewId=" + mNewsDetail.getId());
            isVideo = !mNewsDetail.getData_type().equals("news");
            CLog.i("YWQ", "HasNewsDetail isVideo:" + isVideo);
            CLog.i("YWQ", "LoadRelated newsid: " + mNewsDetail.getId() + "LoadRelated channelid: " + channel_id);
            mNewsDetailPresenter.loadRelatedNews(String.valueOf(mNewsDetail.getId()), channel_id);
            boolean skipVideoNetworkWarning = SharePreferUtil.getBoolean("sp_video_network_not_popup", false);
            if (isVideo && (!skipVideoNetworkWarning)) {
                networkCaution();
            }
        } else {
            rlError.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loadRelated(String relatedJson) {
        related = relatedJson;
        CLog.i("YWQ", "ArticleRelatedParser1: " + related);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 100, 0);
        translateAnimation.setDuration(200L);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                tabBar.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                tabBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        tabBar.startAnimation(translateAnimation);
        mDetailWebView.addJavascriptInterface(new JsInteration(), "sigmadetail");
        mDetailWebView.loadUrl("file:///android_asset/detail/index.html");
    }

    @Override
    public void loadCommentList(List<NewsComment> commentList) {
        // A null or empty list hides the whole comment area instead of showing an empty list.
        if (commentList != null && !commentList.isEmpty()) {
            mFlCommentList.setVisibility(View.VISIBLE);
            newsCommentListFragment.updateData(commentList);
        } else {
            mFlCommentList.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyCommentAdded(NewsComment comment) {
        // The new comment is not inserted by hand; the full list is requested again, and the
        // result arrives through loadCommentList.
        mNewsDetailPresenter.loadCommentList(articleId);
    }

    @Override
    public void notifyCommentFailed() {
    }



    @Override
    public void hideProgress() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        mProgressBar.setVisibility(View.GONE);
        rlError.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateUserName(String userName) {
        // Saves the accepted name under "user_name"; the comment dialog does not reopen by itself.
        SharePreferUtil.putString("user_name", userName);
    }

    @Override
    public void updateUserNameFailure(String message) {
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        // A text-size change reloads index.html so the page asks getFontsize again.
        if (event.getType().equals("set_text_size")) {
            mDetailWebView.loadUrl("file:///android_asset/detail/index.html");
        } else if (event.getType().equals(Constants.APP_SHARE + newsItem.getId())) {
            CLog.i("YWQ", "收到APP_SHARE 通知,类型为==" + event.getNumber());
            switch (event.getNumber()) {
                case 0:
                    //WhatsApp
                    shareToPlatform(getActivity(), WhatsApp.NAME);
                    mShareDialog.dismiss();
                    break;
                case 1:
                    //Twitter
                    shareToPlatform(getActivity(), Twitter.NAME);
                    mShareDialog.dismiss();
                    break;
                case 2:
                    //FaceBook
                    isPermission = false;
                    shareFacebook();
                    mShareDialog.dismiss();
                    break;
                case 3:
                    shareToSystem();
                    mShareDialog.dismiss();
                    break;
                case 4:
                    //邮件
                    shareToPlatform(getActivity(), Email.NAME);
                    mShareDialog.dismiss();
                    break;
                case 5:
                    //短信
                    shareToPlatform(getActivity(), ShortMessage.NAME);
                    mShareDialog.dismiss();
                    break;
            }
        } else if (event.getType().equals(Constants.CALLBACK_SHARE_TYPE)) {
            // 1 is success, 2 is error and 3 is cancel, the codes posted by the Twitter callback
            // in shareToPlatform.
            switch (event.getNumber()) {
                case 1:
                    ToastUtil.showShort(getString(R.string.success));
                    //分享成功的回调
                    break;
                case 2:
                    ToastUtil.showShort(getString(R.string.error));
                    break;
                case 3:
                    ToastUtil.showShort(getString(R.string.cancel));
                    break;
            }
        } else if (event.getType().equals(Constants.EVENT_RESPONSE_AD_DETAIL)) {
            // Events carrying anything other than a NativeAdModel are ignored.
            Object object = event.getObject();
            if (object instanceof NativeAdModel) {
                NativeAdModel adModel = (NativeAdModel) object;
                mViewAd.bindData(adModel);
            }
        }

    }

    public class JsInteration {
        /**
         * Kept between calls, so a level outside 0..3 returns the previous value, or null before
         * any level has matched.
         */
        String fontSize;

        @JavascriptInterface
        public String getFontsize() {
            // Level 1, which maps to "m", is the default when nothing is stored.
            int textSizeLevel = SharePreferUtil.getInt("sp_text_size", 1);
            switch (textSizeLevel) {
                case 0:
                    fontSize = "s";
                    break;
                case 1:
                    fontSize = "m";
                    break;
                case 2:
                    fontSize = "l";
                    break;
                case 3:
                    fontSize = "xl";
                    break;
            }
            return fontSize;
        }

        @JavascriptInterface
        public int getTheme() {
            boolean isNightMode = SharePreferUtil.getBoolean("sp_night_mode", false);
            // 1 means night and 0 means day, read fresh on each call.
            return isNightMode ? 1 : 0;
        }

        @JavascriptInterface
        public String getTitle() {
            return mNewsDetail.getTitle();
        }

        @JavascriptInterface
        public String getContent() {
            // Video articles send no text body; the page gets their player from getVideoContent
            // instead.
            if (isVideo) {
                return "";
            } else {
                return mNewsDetail.getContent();
            }

        }

        @JavascriptInterface
        public String getVideoContent() {
            if (isVideo) {
                // Wraps the article URL in an iframe through getIframe; text articles get an empty
                // string.
                return getIframe(mNewsDetail.getUrl());
            } else {
                return "";
            }
        }

        @JavascriptInterface
        public void onCheckSource() {
            CLog.i("YWQ", "onCheckSource isVideo:" + isVideo);
            // Opens the article's original URL in WebContentActivity with an empty title.
            WebContentActivity.startAction(getActivity(), mNewsDetail.getUrl(), "");
        }

        @JavascriptInterface
        public String getRelated() {
            return related;
        }

        @JavascriptInterface
        public void getRelatedClick(String newsId) {
            CLog.i("YWQ", "onCheck Related ID:" + newsId);
            Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
            ArrayList<NewsList> newsList = new ArrayList<>();
            NewsList item = new NewsList(newsId);
            newsList.add(item);
            intent.putExtra(Constants.NEWS_DETAIL_ID, item);
            intent.putExtra(Constants.NEWS_LIST, newsList);
            intent.putExtra(Constants.CHANNEL_ID, channel_id);
            intent.putExtra(Constants.NOTIFICATION_NEWS, false);
            intent.putExtra(Constants.NEWS_POSITION, 0);
            startActivity(intent);
        }

        @JavascriptInterface
        public int getLikeCount() {
            return mNewsDetail.getLike_count();
        }

        @JavascriptInterface
        public int getDislikeCount() {
            return mNewsDetail.getDislike_count();
        }

        @JavascriptInterface
        public int getLiked() {
            return 0;
        }

        @JavascriptInterface
        public int getDisliked() {
            return 0;
        }

        @JavascriptInterface
        public boolean hasSourceInfo() {
            return true;
        }

        @JavascriptInterface
        public void onPostLike() {

        }

        @JavascriptInterface
        public void onPostDislike() {

        }

        @JavascriptInterface
        public void setClientReadPercent(float percent) {
            Log.e("percent", "percent:" + percent);
            // Only ever increases. For example, 0.4 followed by 0.3 keeps 0.4, and 1.3 is stored
            // as 1.
            if (percent > readPercent) {
                readPercent = percent > 1f ? 1f : percent;
            }
        }

        @JavascriptInterface
        public String getSourceName() {
            // Falls back to the plain source field plus a trailing space when source_info has no
            // name; returns empty when no detail is loaded.
            String name = "";
            if (mNewsDetail != null) {
                name = mNewsDetail.getSource_info().getName();
                if (name == null) {
                    name = mNewsDetail.getSource() + " ";
                }
            }
            return name;
        }

        @JavascriptInterface
        public String getSourceLogo() {
            // Returns the profile only when the source also has a name, otherwise an empty string.
            String logo = "";
            if (mNewsDetail != null) {
                if (mNewsDetail.getSource_info().getName() != null) {
                    logo = mNewsDetail.getSource_info().getProfile();
                }
            }

            return logo;
        }

        @JavascriptInterface
        public String getSourceTime() {
            // Formats the detail's publish time through TimeUtil for display.
            return TimeUtil.getStrTime(mNewsDetail.getPublish_time());
        }

        @JavascriptInterface
        public void onSourceClick() {
            // Opens SimilarNewsActivity for this source only when the source has a non-empty
            // profile, passing its id, profile and name and an empty query type.
            if (mNewsDetail != null && !TextUtils.isEmpty(mNewsDetail.getSource_info().getProfile())) {
                CLog.i("YWQ", "SOURCE_INFO: " + mNewsDetail.getSource_info().toString());
                Intent intent = new Intent(UiUtil.getContext(), SimilarNewsActivity.class);
                intent.putExtra(Constants.SOURCE_ID, mNewsDetail.getSource_info().getId());
                intent.putExtra(Constants.PROFILE, mNewsDetail.getSource_info().getProfile());
                intent.putExtra(Constants.SOURCE_NAME, mNewsDetail.getSource_info().getName());
                intent.putExtra(Constants.SOURCETYPE_QUERY_BY, "");
                startActivity(intent);
            }
        }

        @JavascriptInterface
        public void onImgClick(String tag, String[] imgUrl) {
            // tag is the index of the tapped image within imgUrl; it must be a decimal integer, or
            // parseInt throws.
            NewsPhotoDetailActivity.startAction(getActivity(), newsItem, imgUrl, Integer.parseInt(tag));
        }

        @JavascriptInterface
        public boolean hasSourceOriginal() {
            CLog.i("YWQ", "hasSourceClick isVideo:" + isVideo);
            // The link to the original is offered for text articles only.
            return !isVideo;
        }

        @JavascriptInterface
        public boolean hasSourceIcon() {
            return mNewsDetail != null && !TextUtils.isEmpty(mNewsDetail.getSource_info().getProfile());
        }

        @JavascriptInterface
        public boolean hasRelatedNotNull() {
            return !TextUtils.isEmpty(related);
        }

        @JavascriptInterface
        public void onLoadFinished() {

        }

        @JavascriptInterface
        public boolean isNoImg() {
            return SharePreferUtil.getBoolean("sp_no_image", false);
        }

        @JavascriptInterface
        public void shareOnPlatform(int type) {
            // The page numbers its choices differently from onMessageEvent: 0 WhatsApp, 1
            // Facebook, 2 Twitter, 3 system chooser. mShareDialog is closed only if btn_share
            // opened one, and the chooser case leaves it open.
            switch (type) {
                case 0:
                    //WhatsApp
                    shareToPlatform(getActivity(), WhatsApp.NAME);
                    if (mShareDialog != null) {
                        mShareDialog.dismiss();
                    }
                    break;
                case 1:
                    //FaceBook
                    isPermission = false;
                    shareFacebook();
                    if (mShareDialog != null) {
                        mShareDialog.dismiss();
                    }
                    break;
                case 2:
                    //Twitter
                    shareToPlatform(getActivity(), Twitter.NAME);
                    if (mShareDialog != null) {
                        mShareDialog.dismiss();
                    }
                    break;
                case 3:
                    shareToSystem();
                    break;
            }
        }

        @JavascriptInterface
        public void onCommentClick() {

        }

        @JavascriptInterface
        public void onAdShow() {

        }

        @JavascriptInterface
        public void onAdClick(String str) {


        }

        @JavascriptInterface
        public String getAdTitle() {
            return "getFontsize";
        }

        @JavascriptInterface
        public String getAdSrc() {
            return "";
        }

        @JavascriptInterface
        public String getAdUrl() {
            return "";
        }

        @JavascriptInterface
        public String getDisplaytime() {
            return "";
        }

        @JavascriptInterface
        public String getComment() {
            return "getComment";
        }

    }

    /**
     * Logs the share, then creates a CallbackManager and keeps it in the field so onActivityResult
     * can pass the dialog's result on; each outcome shows a toast. When the dialog cannot show
     * link content nothing appears, although the share has already been logged.
     */
    public void shareFacebook() {
        AgentTools.agentShareAction(getActivity(), newsItem, "facbook", listID);
        UMAgentUtil.agentShareAction(getActivity(), newsItem, "facbook", listID);
        callbackManager = CallbackManager.Factory.create();
        FacebookSdk.sdkInitialize(FacebookSdk.getApplicationContext());
        ShareDialog shareDialog = new ShareDialog(NewsDetailFragment.this);
        shareDialog.registerCallback(
                callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        ToastUtil.showShort(getString(R.string.success));
                    }

                    @Override
                    public void onCancel() {
                        ToastUtil.showShort(getString(R.string.cancel));
                    }

                    @Override
                    public void onError(FacebookException error) {
                        ToastUtil.showShort(getString(R.string.error));
                    }
                });
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(mNewsDetail.getTitle())
                    .setContentUrl(Uri.parse(mNewsDetail.getShare_link()))
                    .build();
            shareDialog.show(linkContent);
        }
    }

    /**
     * Sends the title, the share link, the share message and the app download link as plain text
     * through a chooser, so any app that accepts ACTION_SEND text/plain can receive it.
     */
    public void shareToSystem() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        String shareText = mNewsDetail.getTitle() + "\n" + mNewsDetail.getShare_link() +
                "\n" + getActivity().getResources().getString(R.string.share_message) + "\nhttps://news-app.example/app/download.html";
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.setType("text/plain");//设置分享内容的类型
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_to)));
    }

    /**
     * Each branch logs the share under its own label and sends the title and link on two lines
     * through OnekeyShare. Twitter reports results as CALLBACK_SHARE_TYPE events that
     * onMessageEvent turns into toasts, WhatsApp shows toasts directly, and SMS and email set no
     * callback. Any other platform name does nothing.
     */
    public void shareToPlatform(Context context, String platName) {
        if (platName.equals(Twitter.NAME)) {
            AgentTools.agentShareAction(getActivity(), newsItem, "twitter", listID);
            UMAgentUtil.agentShareAction(getActivity(), newsItem, "twitter", listID);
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
            oks.setText(mNewsDetail.getTitle() + "\n" + mNewsDetail.getShare_link());
            oks.setPlatform(platName);
            oks.show(context);
        } else if (platName.equals(WhatsApp.NAME)) {
            AgentTools.agentShareAction(getActivity(), newsItem, "whatapp", listID);
            UMAgentUtil.agentShareAction(getActivity(), newsItem, "whatapp", listID);
            OnekeyShare oks = new OnekeyShare();
            oks.setCallback(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    ToastUtil.showShort(getActivity().getResources().getString(R.string.success));
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    ToastUtil.showShort(getActivity().getResources().getString(R.string.error));
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    ToastUtil.showShort(getActivity().getResources().getString(R.string.cancel));
                }
            });
            oks.setText(mNewsDetail.getTitle() + "\n" + mNewsDetail.getShare_link());
            oks.setPlatform(platName);
            oks.show(context);
        } else if (platName.equals(ShortMessage.NAME)) {
            AgentTools.agentShareAction(getActivity(), newsItem, "sms", listID);
            UMAgentUtil.agentShareAction(getActivity(), newsItem, "sms", listID);
            OnekeyShare oks = new OnekeyShare();
            oks.setText(mNewsDetail.getTitle() + "\n" + mNewsDetail.getShare_link());
            oks.setPlatform(platName);
            oks.show(context);
        } else if (platName.equals(Email.NAME)) {
            AgentTools.agentShareAction(getActivity(), newsItem, "mail", listID);
            UMAgentUtil.agentShareAction(getActivity(), newsItem, "mail", listID);
            OnekeyShare oks = new OnekeyShare();
            oks.setText(mNewsDetail.getTitle() + "\n" + mNewsDetail.getShare_link());
            oks.setPlatform(platName);
            oks.show(context);
        }
    }

    /**
     * Copies the same text that shareToSystem sends; the clipboard service is taken from the
     * context passed in, while the toast text comes from the fragment's activity.
     */
    public void shareAppCopy(Context context) {
        AgentTools.agentShareAction(getActivity(), newsItem, "copy", listID);
        UMAgentUtil.agentShareAction(getActivity(), newsItem, "copy", listID);
        ClipboardManager myClipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        String shareText = mNewsDetail.getTitle() + "\n" + mNewsDetail.getShare_link() +
                "\n" + context.getResources().getString(R.string.share_message) + "\nhttps://news-app.example/app/download.html";
        myClipboard.setText(shareText);
        ToastUtil.showShort(getActivity().getResources().getString(R.string.copy_success));
    }

    /**
     * The URL is HTML-escaped before it goes into the single-quoted src attribute, so for example
     * a&b becomes a&amp;b. An empty or null URL gives an empty string. The frame fills the page
     * width with a fixed height of 240.
     */
    public String getIframe(String url) {
        String html = "";
        if (!TextUtils.isEmpty(url)) {
            html = "<iframe src='" + TextUtils.htmlEncode(url) + "' width='100%' height='240' style='border:none;overflow:hidden' scrolling='yes' frameborder='0' allowTransparency='true' allowFullScreen='true' webkitallowfullscreen='true' mozallowfullscreen='true' allowscriptaccess='always' wmode='opaque'> </iframe>";
        }
        return html;
    }


    /**
     * Shows the brightness dialog; it is reached directly below API 23, or through the
     * dispatcher's check on later versions.
     */
    void openWriteSettings() {
        new SetLightDialog(getActivity()).builder().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isPermission) {
            NewsDetailFragmentPermissionsDispatcher.onActivityResult(NewsDetailFragment.this, requestCode);
        } else {
            if (data != null && callbackManager != null) {
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    //show dialog when not wifi
    private void networkCaution() {
        // Compares the type string with "Wifi" exactly; any other value shows the warning with its
        // checkbox. Both listener callbacks are empty, so the dialog only informs.
        String networkType = InfoUtil.getNetworkType();
        if (networkType.equals("Wifi")) {
        } else {
            DialogUtil.getInstance(getActivity()).showPromptWithCheckBox(getResources().getString(R.string.caution),
                    getResources().getString(R.string.no_wifi_now), getResources().getString(R.string.iknow),
                    new DialogUtil.DialogListener() {
                        @Override
                        public void onSure() {
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
        }
    }

}
