/*
 * Runs a guide where the user picks one country from a list, or checks a separate box for none of
 * them, before reaching the main screen. Each change to the country rows, and the activity's
 * destruction, calls saveAllIso. It writes the chosen ISO to preferences, subscribes to a Firebase
 * topic derived from the SIM country, builds the iso_control string and seeds the channel database
 * from it. The skip button requires a choice, marks the first install of this version as done and
 * opens MainActivity.
 */
package app.framework.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.framework.entity.ChannelTab;
import app.framework.entity.data.Iso;
import app.framework.ui.adapter.ISOAdapter;
import app.framework.utils.CLog;
import app.framework.utils.GetAppInfo;
import app.framework.utils.SharePreferUtil;
import app.framework.utils.SnappyDBUtil;
import app.framework.utils.ToastUtil;
import app.framework.utils.UiUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.firebase.messaging.FirebaseMessaging;
import com.torletix.news.R;

import java.util.ArrayList;

/**
 * 引导页
 */
public class GuidanceOnceActivity extends AppCompatActivity implements View.OnClickListener{


    private RecyclerView rvCountry;
    private Button btnSkip;
    private ISOAdapter mISOAdapter;
    private CheckBox cbOtherIso;

    private TelephonyManager telManager;

    /**
     * Backs the adapter. getAllIso rebuilds the rows, and each row's check flag is the selection
     * state that saveAllIso and onClick read.
     */
    private ArrayList<Iso> isoList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guidance_once);
        Window window = getWindow();
        // 全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 初始化
        initView();
        // 初始化数据
        initData();

        // Runs on every creation of the guide, so the video network popup flag is re-enabled each
        // time the guide is shown.
        clearSharePrefer();
    }

    /**
     * 重置偏好设置
     */
    private void clearSharePrefer(){
        SharePreferUtil.putBoolean("sp_video_network_not_popup",false);
    }

    protected void initView() {
        rvCountry = findViewById(R.id.rv_country);
        btnSkip = findViewById(R.id.btn_skip);
        cbOtherIso = findViewById(R.id.cb_iso);
        cbOtherIso.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Acts only on checking, so unchecking this box leaves the rows untouched; this
                // lets the row handler call setChecked(false) without clearing its selection.
                // mISOAdapter is assigned in initData, which onCreate runs right after initView.
                if(isChecked) {
                    for (Iso iso:isoList) {
                        iso.setCheck(false);
                    }
                    SharePreferUtil.putString("guide_country_iso","");
                    mISOAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    protected void initData() {
        telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        getAllIso();
        rvCountry.setLayoutManager(new LinearLayoutManager(UiUtil.getContext()));
        mISOAdapter = new ISOAdapter(isoList);
        rvCountry.setAdapter(mISOAdapter);
        mISOAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(!(view instanceof  CheckBox))
                    return;
                CheckBox cb = (CheckBox)view;
                // Enforces single choice. If the tapped box ended up checked, only its position
                // stays true; for example, tapping row 2 leaves rows 0, 1, 3 and the rest false.
                // If the tapped box was unchecked, every row is cleared.
                for (int i = 0; i < isoList.size() ; i++) {
                    if(cb.isChecked()) {
                        isoList.get(i).setCheck(position == i);
                    }else{
                        isoList.get(i).setCheck(false);
                    }
                }
                mISOAdapter.notifyDataSetChanged();
                if(cb.isChecked())
                    cbOtherIso.setChecked(false);
                // Persists after every row change, so the preferences and the channel list follow
                // the current selection.
                saveAllIso();
            }
        });
        mISOAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {

                return false;
            }
        });
        btnSkip.setOnClickListener(this);
    }

    /**
     * 获得支持国家
     */
    private void getAllIso(){
        if(isoList.size() > 0)
            isoList.clear();

        String[] channels = UiUtil.getStringArray(R.array.default_country_channel_names);
        String[] channelCountryIso = UiUtil.getStringArray(R.array.default_channel_country_iso);
        // The loop indexes channelCountryIso and flags with the same i as channels. Both arrays
        // need at least channels.length entries, or an ArrayIndexOutOfBoundsException is thrown.
        // Flags are matched to rows by position.
        int flags[] = new int[]{R.drawable.flag_eg,R.drawable.flag_sy,R.drawable.flag_irq,R.drawable
                .flag_sa,R.drawable.flag_ye,R.drawable.flag_ma,R.drawable.flag_ae,R.drawable.flag_sd};
        for (int i = 0; i < channels.length; i++) {
            Iso iso = new Iso(channelCountryIso[i],channels[i],false,flags[i]);
            isoList.add(isoList.size(),iso);
        }
    }

    private void saveAllIso(){
        String isoStr = "";
        SharePreferUtil.putString("guide_country_iso","");
        for (Iso iso : isoList) {
            CLog.i("iso = " + iso.toString());
            if(iso.isCheck()) {
                // The saved guide ISO is the last checked one (with single choice the only one),
                // or empty when no row is checked.
                isoStr += iso.getIso() + "_";
                SharePreferUtil.putString("guide_country_iso",iso.getIso());
            }
        }
        // Drops the trailing separator, so checked rows "AA" and "BB" give "AA_BB".
        if(isoStr.endsWith("_"))
            isoStr = isoStr.substring(0,isoStr.length() - 1);

        // The notification topic is the SIM country only when that country appears in
        // default_country_iso. Otherwise, including when there is no SIM country, it is "default".
        // The topic is stored under notifition_iso and subscribed on Firebase on every save.
        String countryIso = telManager.getSimCountryIso();
        String defaultIso = "default";
        if(!TextUtils.isEmpty(countryIso)){
            String[] isos = UiUtil.getStringArray(R.array.default_country_iso);
            for (String iso : isos) {
                if(countryIso.equals(iso))
                    defaultIso = countryIso;
            }
        }
        SharePreferUtil.putString("notifition_iso",defaultIso);
        FirebaseMessaging.getInstance().subscribeToTopic(defaultIso);

        // Builds the channel control string from the saved ISO and the SIM country. With isoStr
        // "AA" and SIM "bb" the result is "AA_all_BB"; with SIM "aa" it is "AA_all". With no SIM
        // country it is "AA_all", or "all" when nothing is checked.
        String isoControl = "all";
        if(!TextUtils.isEmpty(countryIso)) {
            // This is a substring test on the joined string; the SIM ISO is lowercase and the
            // saved ISOs uppercase, so it is compared in uppercase.
            if(isoStr.contains(countryIso.toUpperCase())){
                if(TextUtils.isEmpty(isoStr)){
                    isoControl = "all";
                }else{
                    isoControl = isoStr + "_" + "all";
                }
            }else{
                if(TextUtils.isEmpty(isoStr)){
                    isoControl = getDefaultIso();
                }else {
                    isoControl = isoStr + "_" + getDefaultIso();
                }
            }
        } else {
            if(TextUtils.isEmpty(isoStr)){
                isoControl = "all";
            }else{
                isoControl = isoStr + "_" + "all";
            }
        }
        SharePreferUtil.putString("iso_control", isoControl);
        CLog.i("ISO","ISO -> " + isoControl);
        // Opens the channel DB before initCountryChannelList writes the list derived from
        // isoControl.
        SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_CHANNEL);
        SnappyDBUtil.initCountryChannelList(new ChannelTab().getInitCountryList(isoControl));
    }

    private String getDefaultIso(){
        // Returns "all" when there is no SIM country, else "all_" plus the uppercased SIM ISO; for
        // example, "bb" gives "all_BB".
        String countryIso = telManager.getSimCountryIso();
        String defaultIso = "";
        if(TextUtils.isEmpty(countryIso)){
            defaultIso = "all";
        }else{
            defaultIso = "all" + "_" + countryIso.toUpperCase();
        }
        return defaultIso;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Saves once more, so the final selection is persisted even if the user leaves without
        // changing a row. The finish() call in onClick also leads here.
        saveAllIso();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btn_skip:
                boolean isChecked = false;
                for (Iso iso:isoList) {
                    if(iso.isCheck()) {
                        isChecked = true;
                    }
                }
                // Leaving requires a checked country row or the other box. Otherwise a tip toast
                // is shown and the guide stays open.
                if(!isChecked && !cbOtherIso.isChecked()) {
                    ToastUtil.showShort(getResources().getString(R.string.guience_once_tips_03));
                    return;
                }

                // The flag key includes the version code, so this marks the guide as done only for
                // the installed version.
                SharePreferUtil.putBoolean("first_install" + GetAppInfo.getVersionCode(this),false);
                startActivity(new Intent(this,MainActivity.class));
                finish();
                break;
            default:
                break;
        }
    }
}
