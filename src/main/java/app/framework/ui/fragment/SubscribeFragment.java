/*
 * Shows the user's subscriptions grouped under one header per source type, rebuilt from SnappyDB
 * on first load, on resume and whenever a REFRESH_SUBSCRIBE event arrives. getSubscribeData turns
 * the stored subscriptions into ssList, the flat list of header and item sections that
 * SubscribeAdapter renders, and toggles the empty-state text inside the footer. Tapping an item
 * opens its detail screen. A long press offers to remove the subscription. The offline icon
 * downloads and saves that source's news through a NetworkJob run by TaskManager. The toolbar
 * button and the footer both open SourceTypeActivity for adding subscriptions.
 */
package app.framework.ui.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.framework.config.Constants;
import app.framework.entity.MessageEvent;
import app.framework.entity.data.SourceOffLine;
import app.framework.entity.data.SourceOffLineRet;
import app.framework.entity.data.Subscribe;
import app.framework.entity.data.SubscribeSection;
import app.framework.manager.TaskManager;
import app.framework.net.API;
import app.framework.net.NetworkJob;
import app.framework.net.NetworkListener;
import app.framework.ui.activity.SourceTypeActivity;
import app.framework.ui.activity.SourceTypeDetailActivity;
import app.framework.ui.adapter.SubscribeAdapter;
import app.framework.utils.BarUtil;
import app.framework.utils.DataOffLineUtil;
import app.framework.utils.DialogUtil;
import app.framework.utils.SnappyDBUtil;
import app.framework.utils.ToastUtil;
import app.framework.utils.UiUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torletix.news.R;

import java.util.ArrayList;
import java.util.Date;

import okhttp3.Request;
import okhttp3.Response;

public class SubscribeFragment extends BaseFragment implements View.OnClickListener {
    private Toolbar toolbar;
    private Button btnSubscribe;
    private ImageView ivDoubt;
    private RecyclerView rvSubscribe;
    /**
     * Backing list of subscribeAdapter; it is only cleared and refilled, never reassigned, so the
     * adapter keeps seeing it.
     */
    private ArrayList<SubscribeSection> ssList = new ArrayList<>();
    private SubscribeAdapter subscribeAdapter;
    private String pageSize = "20";
    private String offLine = "on";
    private LinearLayout llCopywriting;
    private ProgressBar progressbar;
    private DialogUtil dialogUtil;
    /**
     * Holds the subscriptions last read from the database by getSubscribeData.
     */
    private ArrayList<Subscribe> subscribes;
    /**
     * Refilled by getSubscribeData with the first subscription met for each type whose header was
     * not yet in ssList.
     */
    private ArrayList<Subscribe> SubscribeList = new ArrayList<>();

    @Override
    protected View initView() {
        View view = View.inflate(getActivity(), R.layout.fragment_subscribe, null);
        btnSubscribe = view.findViewById(R.id.btn_subscribe);
        toolbar = view.findViewById(R.id.toolbar);
        ivDoubt = view.findViewById(R.id.iv_doubt);

        rvSubscribe = view.findViewById(R.id.rv_subscibe);
        progressbar = view.findViewById(R.id.progressbar01);

        subscribeAdapter = new SubscribeAdapter(R.layout.subscribe_item, R.layout.section_head_view, ssList);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        rvSubscribe.setLayoutManager(manager);
        rvSubscribe.setAdapter(subscribeAdapter);

        // The footer holds llCopywriting, which getSubscribeData shows or hides. initView
        // therefore has to run before any rebuild of the list.
        View footerView = getFooterView(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SourceTypeActivity.class);
                startActivity(intent);
            }
        });
        llCopywriting = footerView.findViewById(R.id.ll_copywriting);
        subscribeAdapter.addFooterView(footerView);
        // Header rows carry no subscription, so only item rows offer removal. Returning false
        // leaves the long press unconsumed.
        subscribeAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                if (!ssList.get(position).isHeader) {
                    removeSubscribe(position);
                }
                return false;
            }
        });
        subscribeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.img_offline:
                        // The progress bar is hidden again by either network callback in
                        // getOffLineData.
                        progressbar.setVisibility(View.VISIBLE);
                        if (!ssList.get(position).isHeader) {
                            // 获取离线数据
                            Subscribe subscribe = ssList.get(position).t;
                            getOffLineData(subscribe);
                        }
                        break;
                }
            }
        });
        // 跳转到详情咨询
        subscribeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Any exception while reading the row or starting the activity is caught and
                // dropped, so a failed tap simply does nothing.
                try {
                    if (!ssList.get(position).isHeader) {
                        Subscribe subscribe = ssList.get(position).t;
                        Intent intent = new Intent(UiUtil.getContext(), SourceTypeDetailActivity.class);
                        intent.putExtra(Constants.SOURCETYPE_ID, subscribe.getTypeId());
                        intent.putExtra(Constants.SOURCE_ID, subscribe.getId());
                        intent.putExtra(Constants.SOURCETYPE_NAME, subscribe.getTypeName());
                        intent.putExtra(Constants.PROFILE, subscribe.getProfile());
                        intent.putExtra(Constants.SOURCETYPE_QUERY_BY, subscribe.getQuery_by());
                        intent.putExtra(Constants.SOURCE_NAME, subscribe.getName());
                        startActivity(intent);
                    }
                } catch (Exception e) {

                }
            }
        });
        btnSubscribe.setOnClickListener(this);
        ivDoubt.setOnClickListener(this);
        return view;
    }

    // 获取离线数据
    private void getOffLineData(final Subscribe subscribe) {
        // Offset "0","0", pageSize and the offline flag "on", using the subscription's own
        // type and query.
        NetworkJob sourceNewsNet = new NetworkJob(API.getSourceNews(subscribe.getId(), "0", "0", pageSize, subscribe.getTypeId(), subscribe.getQuery_by(), offLine), new NetworkListener() {
            @Override
            public void onHttpOKOnUIThread(Request request, Response response, Object data) {
                super.onHttpOKOnUIThread(request, response, data);
                SourceOffLineRet result = (SourceOffLineRet) data;
                ArrayList<SourceOffLine> sourceOffLine = result.getSourceOffLine();
                //保存离线数据
                DataOffLineUtil.saveOffLineNewsListAndNews(new Date().getTime(), subscribe.getTypeId(), subscribe.getId(), sourceOffLine);
                subscribeAdapter.notifyDataSetChanged();
                progressbar.setVisibility(View.GONE);
                ToastUtil.showShort(UiUtil.getContext().getString(R.string.load_source_offline_ok));
            }

            @Override
            public void onHttpErrorOnUIThread(Request request, Response response) {
                // On HTTP failure nothing is saved; the spinner is hidden and a
                // network-unavailable toast is shown.
                super.onHttpErrorOnUIThread(request, response);
                progressbar.setVisibility(View.GONE);
                ToastUtil.showShort(UiUtil.getContext().getString(R.string.network_is_not_available));
            }
        });
        TaskManager.getInstance().startHttpTask(sourceNewsNet);
    }

    /**
     * Confirming flips the row's subscribe flag, deletes it from storage and rebuilds ssList from
     * the database before redrawing. position must still index an item row when the dialog is
     * confirmed, since headers have no subscription.
     */
    public void removeSubscribe(final int position) {
        dialogUtil = DialogUtil.getInstance(getActivity());
        dialogUtil.showPrompt(getResources().getString(R.string.sure_to_del_subsrcibe), "", getResources().getString(R.string.pushnop), getResources().getString(R.string.pushyes), new DialogUtil.DialogListener() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onSure() {
                Subscribe subscribe = ssList.get(position).t;
                subscribe.setSubscribe(!subscribe.isSubscribe());

                SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_SOURCE);
                SnappyDBUtil.removeSubscribe(subscribe);
                getSubscribeData();

                subscribeAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        // The first build of the list happens here; onResume and REFRESH_SUBSCRIBE repeat it
        // later.
        getSubscribeData();
    }

    private View getFooterView(View.OnClickListener onClickListener) {
        View noDataView = getActivity().getLayoutInflater().inflate(R.layout.footer_view, (ViewGroup) rvSubscribe.getParent(), false);
        noDataView.setOnClickListener(onClickListener);
        return noDataView;
    }

    private void getSubscribeData() {
        // Rebuilds from scratch on every call. For stored subscriptions A and B of type News and C
        // of type Sports, the result is header News, A, B, header Sports, C, provided headers with
        // the same name compare equal.
        if (ssList.size() > 0) {
            ssList.clear();
        }
        SubscribeList.clear();
        SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_SOURCE);
        subscribes = SnappyDBUtil.loadSubscribeList();

        for (Subscribe subscribe : subscribes) {
            SubscribeSection header = new SubscribeSection(true, subscribe.getTypeName());
            // The duplicate check relies on SubscribeSection's equals. A header is added only
            // before the first subscription of a type not yet present in ssList.
            if (!ssList.contains(header)) {
                SubscribeList.add(subscribe);
                ssList.add(header);
            }
            SubscribeSection subscribeSection = new SubscribeSection(new Subscribe(subscribe));
            ssList.add(subscribeSection);
        }

        // With no subscriptions ssList stays empty and the footer's copywriting block is shown
        // instead.
        if (ssList.size() > 0) {
            llCopywriting.setVisibility(View.GONE);
        } else {
            llCopywriting.setVisibility(View.VISIBLE);
        }
    }

    private void showContactDialog() {
        Resources resources = getResources();
        // Both buttons do nothing, so the dialog only displays the contact text.
        DialogUtil.getInstance(mContext).showPrompt(resources.getString(R.string.contact_us), resources.getString(R.string.contact_us_mail), resources.getString(R.string.pushnop), resources.getString(R.string.pushyes), new DialogUtil.DialogListener() {

            @Override
            public void onCancel() {
            }

            @Override
            public void onSure() {
            }
        });
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // SUBSCRIBE_BACK_TO_TOP scrolls the list to its first row. REFRESH_SUBSCRIBE, posted by
        // SourceFragment after a subscription change, rebuilds and redraws it.
        if (event.getType().equals(Constants.SUBSCRIBE_BACK_TO_TOP)) {
            rvSubscribe.smoothScrollToPosition(0);
        } else if (event.getType().equals(Constants.REFRESH_SUBSCRIBE)) {
            getSubscribeData();
            subscribeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_doubt:
                showContactDialog();
                break;
            case R.id.btn_subscribe:
                startActivity(new Intent(getActivity(), SourceTypeActivity.class));
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // subscribeAdapter is null until initView has run, which keeps this rebuild from touching
        // views and a footer that do not exist yet.
        if (subscribeAdapter != null) {
            getSubscribeData();
            subscribeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean immersionBarEnabled() {
        return false;
    }

    @Override
    public void onVisible() {
        // Applies the green status bar with white content each time the fragment becomes visible,
        // since the immersion bar is switched off for it.
        BarUtil.commonBarInit(this, R.color.main_green, R.color.white);
    }
}
