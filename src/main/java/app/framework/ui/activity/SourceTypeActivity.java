/*
 * Shows subscription categories as a vertical radio group beside a view pager that holds one
 * SourceFragment per category. initView loads the cached categories from the SnappyDB source store
 * and builds both widgets if the cache is not empty. initData, when TimeUtil allows, wipes that
 * cache and asks the presenter for fresh categories. The presenter answers through loadSubChannels
 * or loadErrorSubChannels, and both rebuild the radio group and the pager from the list they
 * receive. Each radio button's id equals its list position, so a checked id doubles as a pager
 * page index.
 */
package app.framework.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.framework.config.Constants;
import app.framework.customview.CustomViewpager;
import app.framework.customview.SwipeBackLayout;
import app.framework.entity.MessageEvent;
import app.framework.entity.data.SourceType;
import app.framework.mvp.presenters.SourcePresenter;
import app.framework.mvp.presenters.SourceTypePresenter;
import app.framework.mvp.presenters.impl.SourceTypePresenterImpl;
import app.framework.mvp.views.SourceTypeView;
import app.framework.ui.adapter.SourcePagerAdapter;
import app.framework.ui.fragment.SourceFragment;
import app.framework.utils.SharePreferUtil;
import app.framework.utils.SnappyDBUtil;
import app.framework.utils.TimeUtil;
import app.framework.utils.UiUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.google.firebase.appindexing.Action;
import com.google.firebase.appindexing.FirebaseUserActions;
import com.google.firebase.appindexing.builders.Actions;
import com.torletix.news.R;

import java.util.ArrayList;

/**
 * 订阅类别列表/右滑
 */

public class SourceTypeActivity extends BaseActivity implements SourceTypeView {

    /**
     * Its item clicks switch the pager to the clicked position, so list rows and pager pages must
     * share one order.
     */
    private RecyclerView rvSourceType;
    private CustomViewpager vpSource;
    private RadioGroup rgSourceType;
    /**
     * Replaced as a whole, first by the cached list in initView and then by whatever list the
     * presenter delivers.
     */
    private ArrayList<SourceType> sourceTypeList = new ArrayList<>();
    private SourceTypePresenter mSourceTypePresenter;
    private SourcePresenter mSourcePresenter;
    private ArrayList<Fragment> fragmentList;
    /**
     * Passed unchanged to the presenter as the kind of categories to request.
     */
    private String source_type = "site";
    private String sourceTypeId;
    private String sourceTypeName; //订阅类别名称
    private RelativeLayout rlError;
    private RelativeLayout rlLoading;
    private ProgressBar mProgressBar;

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        // The presenter is built here with this activity as its view, so it exists before initData
        // asks it to load.
        setContentView(R.layout.activity_subscribe_type);
        mSourceTypePresenter = new SourceTypePresenterImpl(this);

    }

    @Override
    protected void initView() {
        SwipeBackLayout swipeBackLayout = getSwipeBackLayout();
        // Swiping back is only tracked from a 50-wide strip along the right edge.
        swipeBackLayout.setEdgeSize(50);
        swipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_RIGHT);
        rlError = findViewById(R.id.rl_error);
        rlLoading = findViewById(R.id.rl_loading);
        mProgressBar = findViewById(R.id.progressbar);
        rlError.setVisibility(View.GONE);
        rlLoading.setVisibility(View.VISIBLE);
        tvBaseBar.setText(getString(R.string.subsrcibe_type));
        rvSourceType = findViewById(R.id.rv_source_type);
        vpSource = findViewById(R.id.vp_source);
        rgSourceType = findViewById(R.id.rg_source_type);
        // Keeps up to eight pages on each side of the current one alive, so switching between
        // nearby categories does not recreate their fragments.
        vpSource.setOffscreenPageLimit(8);
        fragmentList = new ArrayList<>();

        rvSourceType.setLayoutManager(new LinearLayoutManager(this));
        rgSourceType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Button ids are list positions, so the checked id also names the pager page; for
                // example, the third button has id 2 and opens page 2.
                RadioButton radioButton = findViewById(checkedId);
                // Cleared by setupSourceType before a rebuild; no button is checked then.
                if (radioButton == null)
                    return;
                // false switches pages with no scroll animation.
                vpSource.setCurrentItem(radioButton.getId(), false);

            }
        });
        rvSourceType.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                vpSource.setCurrentItem(position, false);

            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                super.onItemLongClick(adapter, view, position);
            }
        });
        // The source store is opened before reading, because the load reads from whichever store
        // is open.
        SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_SOURCE);
        sourceTypeList = SnappyDBUtil.loadSourceType();

        // With an empty cache the loading view stays up until the presenter answers.
        if (sourceTypeList.size() > 0) {
            setupSourceType(sourceTypeList);
            setViewPagerData(sourceTypeList);
            rlLoading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without this, getIntent would keep returning the intent that first started the activity.
        setIntent(intent);
    }

    @Override
    protected void initData() {
        // rlLoading is only assigned in initView, so initView must have run before this.
        if (TimeUtil.canRefreshSourceType()) {
            SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_SOURCE);
            // Only the stored categories are wiped; the list already on screen stays until the
            // presenter answers.
            SnappyDBUtil.cleanSourceType();
            rlLoading.setVisibility(View.VISIBLE);
            mSourceTypePresenter.loadSubChannels(source_type);
        }
    }

    @Override
    public void loadSubChannels(ArrayList<SourceType> sourceTypes) {
        sourceTypeList = sourceTypes;
        setupSourceType(sourceTypes);
        setViewPagerData(sourceTypes);

        // Records when this successful load happened, in the control store, under the refresh-time
        // key with a ":0" suffix.
        SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_CONTROL);
        SnappyDBUtil.saveLongValue(SnappyDBUtil.SORT_SOURCE_TYPE_REFRESH_TIME + ":0", TimeUtil.getTimestamp());
        rlError.setVisibility(View.GONE);
        rlLoading.setVisibility(View.GONE);
    }

    /**
     * Builds one SourceFragment for each category, in list order, and passes its id, name and
     * query mode as arguments. A new adapter is set each time, so the pager shows exactly the
     * current list.
     */
    private void setViewPagerData(ArrayList<SourceType> sourceTypeList) {
        // The fragments are cleared so that a second call does not append a new set after the old
        // one.
        if (fragmentList.size() > 0) {
            fragmentList.clear();
        }

        for (SourceType sourceType : sourceTypeList) {
            SourceFragment sourceTypeFragment = new SourceFragment();
            Bundle bundle = new Bundle();
            bundle.putString(Constants.SOURCETYPE_ID, sourceType.getId());
            bundle.putString(Constants.SOURCETYPE_NAME, sourceType.getName());
            bundle.putString(Constants.SOURCETYPE_QUERY_BY, sourceType.getQuery_by());
            sourceTypeFragment.setArguments(bundle);
            fragmentList.add(sourceTypeFragment);
        }
        vpSource.setAdapter(new SourcePagerAdapter(getSupportFragmentManager(), fragmentList));
    }

    /**
     * The error view is shown, yet the pager and buttons are still rebuilt from whatever list the
     * presenter passed back with the error.
     */
    @Override
    public void loadErrorSubChannels(ArrayList<SourceType> sourceTypes, String error) {
        rlError.setVisibility(View.VISIBLE);
        rlLoading.setVisibility(View.GONE);
        sourceTypeList = sourceTypes;
        setupSourceType(sourceTypes);
        setViewPagerData(sourceTypes);
    }

    /**
     * Each button is 64 dp tall, fills the group's width, has no radio circle, and takes its
     * background from the night mode preference.
     */
    public void setupSourceType(ArrayList<SourceType> sourceTypeList) {
        // The group is rebuilt from scratch on every call, so cached and freshly loaded lists
        // never stack their buttons. The old check is cleared first, or check(0) below would see
        // id 0 as already checked and leave the new first button unchecked.
        rgSourceType.clearCheck();
        rgSourceType.removeAllViews();

        for (final SourceType sourceType : sourceTypeList) {
            RadioButton rbSourceType = new RadioButton(this);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, UiUtil.dip2px(64));
            layoutParams.setMargins(0, 0, 0, 0);

            rbSourceType.setPadding(0, 0, 0, 0);

            rbSourceType.setLayoutParams(layoutParams);
            rbSourceType.setText(sourceType.getName());
            // indexOf gives positions 0 to n-1, which match the pager pages and the recycler
            // positions.
            rbSourceType.setId(sourceTypeList.indexOf(sourceType));
            rbSourceType.setTextSize(16);
            rbSourceType.setButtonDrawable(android.R.color.transparent);

            //居中
            rbSourceType.setGravity(Gravity.CENTER);
            rbSourceType.setTextColor(getResources().getColorStateList(R.color.selector_text_source_type));
            if (SharePreferUtil.getBoolean("sp_night_mode", false)) {
                rbSourceType.setBackgroundResource(R.drawable.selector_rb_source_type_night);
            } else {
                rbSourceType.setBackgroundResource(R.drawable.selector_rb_source_type);
            }

            rgSourceType.addView(rbSourceType);

        }
        // check(0) fires the change listener, which moves the pager to page 0; an empty list
        // checks nothing.
        if (rgSourceType.getChildCount() > 0) {
            rgSourceType.check(0);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * A new view action is built on each call, one for onStart and one for onStop.
     */
    public Action getIndexApiAction() {
        return Actions.newView("SourceType Page", Uri.parse("http://[ENTER-YOUR-URL-HERE]").toString());
    }

    @Override
    public void onStart() {
        super.onStart();

        // Starts the user action here, and onStop ends it, so the pair follows the activity's
        // visible time.
        FirebaseUserActions.getInstance().start(getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        FirebaseUserActions.getInstance().end(getIndexApiAction());
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);

        // Any other event type leaves the progress bar as it is.
        if (event.getType().equals("open_loading")) {   //网络请求等 打开进度条
            mProgressBar.setVisibility(View.VISIBLE);
        }
        if (event.getType().equals("close_loading")) {  //网络请求等 关闭进度条
            mProgressBar.setVisibility(View.GONE);
        }

    }
}
