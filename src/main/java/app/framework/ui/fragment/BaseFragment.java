/*
 * Runs onCreateView through initView and onViewCreated through initData, registering with EventBus
 * in between and unregistering when the view goes. Resume, pause, the pager's visible hint and
 * hide or show all call checkVisible. It recomputes visibility from three flags and acts only when
 * visibility turns on, so onVisible and lazyLoad run once per appearance, not on every callback.
 */
package app.framework.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.framework.entity.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the app's fragments: initView builds the view, initData follows. Each time the page
 * becomes visible (resumed, not hidden, and the current page of its pager) onVisible and then
 * lazyLoad run. MessageEvents reach onMessageEvent on the main thread while the view lives.
 */
public abstract class BaseFragment extends Fragment {
    protected Context mContext;
    protected Activity mActivity;
    /**
     * The last computed visibility; it starts false, so the first visible check fires.
     */
    private boolean mVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // getActivity is read after super.onAttach, once the fragment is attached.
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered only once the view exists and dropped with it, so onMessageEvent never runs
        // while the view is gone.
        EventBus.getDefault().register(this);
        initData();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    protected abstract View initView();

    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        checkVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        checkVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pagers can call this before the fragment is resumed; isResumed is then false and nothing
        // runs until onResume checks again.
        checkVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        checkVisible();
    }

    private void checkVisible() {
        // For example, a resumed, shown page that is not the pager's current one stays invisible
        // until setUserVisibleHint(true) arrives.
        boolean visible = isResumed() && getUserVisibleHint() && !isHidden();
        // Turning invisible only stores false; no callback runs for it.
        if (visible != mVisible) {
            mVisible = visible;
            if (visible) {
                onVisible();
                // onVisible runs before lazyLoad, so bar colouring happens before data loading
                // starts.
                lazyLoad();
            }
        }
    }

    /**
     * The page became visible; fragments that colour the bars themselves do it here.
     */
    public void onVisible() {
    }

    /**
     * Loads the page's data when it becomes visible.
     */
    protected void lazyLoad() {
    }

    /**
     * False for fragments that colour the status bar themselves in onVisible.
     */
    public boolean immersionBarEnabled() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventMain(MessageEvent event) {
        onMessageEvent(event);
    }

    public void onMessageEvent(MessageEvent event) {
    }
}
