/*
 * Gives every screen a fixed startup order and shared wiring. onCreate registers with EventBus
 * before the subclass sets its layout, and looks up the common title only after that layout
 * exists. Only then does it call initView and initData, so subclasses may use tvBaseBar and
 * mContext there. setContentView is redirected into the swipe-back container, and onDestroy undoes
 * both registrations.
 */
package app.framework.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.framework.customview.SwipeBackLayout;
import app.framework.entity.MessageEvent;
import app.framework.utils.BarUtil;

import com.torletix.news.R;
import com.zhy.changeskin.SkinManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's screens: onActivityCreated sets the content view, then initView, then
 * initData. The content sits in a SwipeBackLayout, the screen is registered with SkinManager (night
 * skin), and MessageEvents reach onMessageEvent on the main thread while the screen lives.
 */
public abstract class BaseActivity extends AppCompatActivity {
    protected Context mContext;
    protected Activity mActivity;
    /**
     * The title of layouts that include title_bar_base, else null.
     */
    protected TextView tvBaseBar;
    private SwipeBackLayout mSwipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        // Must exist before onActivityCreated runs, since the overridden setContentView inflates
        // the subclass layout into it.
        mSwipeBackLayout = new SwipeBackLayout(this);
        EventBus.getDefault().register(this);
        onActivityCreated(savedInstanceState);
        // Looked up only after onActivityCreated has set the layout; a layout without tv_base_bar
        // leaves the field null.
        tvBaseBar = findViewById(R.id.tv_base_bar);
        SkinManager.getInstance().register(this);
        // Screens that colour the bars themselves return false from isEnableCommonBarSetting to
        // skip this step.
        if (isEnableCommonBarSetting()) {
            BarUtil.commonBarInit(this, getStatusBarColor(), R.color.white);
        }
        initView();
        initData();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The subclass layout becomes a child of the swipe-back container, and that container is
        // what the window actually shows.
        getLayoutInflater().inflate(layoutResID, mSwipeBackLayout, true);
        super.setContentView(mSwipeBackLayout);
    }

    @Override
    protected void onDestroy() {
        // Both registrations end before super.onDestroy, so the bus and the skin manager stop
        // reaching a screen that is being torn down.
        EventBus.getDefault().unregister(this);
        SkinManager.getInstance().unregister(this);
        super.onDestroy();
    }

    protected abstract void onActivityCreated(Bundle savedInstanceState);

    protected abstract void initView();

    protected abstract void initData();

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }

    /**
     * Whether this screen colours the status bar with getStatusBarColor().
     */
    protected boolean isEnableCommonBarSetting() {
        return true;
    }

    /**
     * Colour resource of the status bar.
     */
    protected int getStatusBarColor() {
        return R.color.main_green;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventMain(MessageEvent event) {
        onMessageEvent(event);
    }

    public void onMessageEvent(MessageEvent event) {
    }
}
