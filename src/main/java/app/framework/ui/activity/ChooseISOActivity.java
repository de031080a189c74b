/*
 * Lists the default countries as Iso rows kept in isoList, with a separate "other" box that means
 * no country. A row tap, or checking "other", rewrites the check flags so that at most one country
 * is set. saveIso then derives the stored values from isoList and rebuilds the country channels.
 * The adapter and both listeners read and write isoList, so notifyDataSetChanged follows every
 * change to it.
 */
package app.framework.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.framework.config.Constants;
import app.framework.entity.ChannelTab;
import app.framework.entity.MessageEvent;
import app.framework.entity.data.Iso;
import app.framework.ui.adapter.ISOAdapter;
import app.framework.utils.CLog;
import app.framework.utils.SharePreferUtil;
import app.framework.utils.SnappyDBUtil;
import app.framework.utils.UiUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torletix.news.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * The guide's country choice again, from Settings: each change saves guide_country_iso and
 * iso_control, rebuilds the country channels and posts REFRESH_CHANNEL.
 */
public class ChooseISOActivity extends BaseActivity {

    private RecyclerView rvCountry;
    private CheckBox cbOtherIso;
    private ISOAdapter mISOAdapter;
    /**
     * Shared by the adapter and both listeners; its order matches the arrays read in initData.
     */
    private ArrayList<Iso> isoList = new ArrayList<>();

    public static void startAction(Context context) {
        context.startActivity(new Intent(context, ChooseISOActivity.class));
    }

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_choose_iso);
    }

    @Override
    protected void initView() {
        tvBaseBar.setText(getResources().getString(R.string.choose_iso));
        rvCountry = findViewById(R.id.rv_country);
        cbOtherIso = findViewById(R.id.cb_other_iso);
    }

    @Override
    protected void initData() {
        // Same countries and flags as GuidanceOnceActivity; the stored choice is checked, else "other".
        String[] channels = UiUtil.getStringArray(R.array.default_country_channel_names);
        // Names, ISO codes and flags are paired by index as the loop walks the names, so all three
        // must list the countries in the same order.
        String[] channelCountryIso = UiUtil.getStringArray(R.array.default_channel_country_iso);
        int flags[] = new int[]{R.drawable.flag_eg, R.drawable.flag_sy, R.drawable.flag_irq, R.drawable
                .flag_sa, R.drawable.flag_ye, R.drawable.flag_ma, R.drawable.flag_ae, R.drawable.flag_sd};
        String chosen = SharePreferUtil.getString("guide_country_iso", "");
        for (int i = 0; i < channels.length; i++) {
            isoList.add(new Iso(channelCountryIso[i], channels[i], channelCountryIso[i].equals(chosen), flags[i]));
        }
        // An empty stored choice, as on first use, checks "other". This runs before its listener
        // is attached, so opening the screen saves nothing.
        cbOtherIso.setChecked(TextUtils.isEmpty(chosen));
        rvCountry.setLayoutManager(new LinearLayoutManager(this));
        mISOAdapter = new ISOAdapter(isoList);
        rvCountry.setAdapter(mISOAdapter);
        mISOAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped box has already toggled by the time this runs. For example, checking
                // row 2 leaves only row 2 set, while unchecking it clears every row and leaves
                // "other" unchecked too.
                boolean checked = ((CheckBox) view).isChecked();
                for (int i = 0; i < isoList.size(); i++) {
                    isoList.get(i).setCheck(checked && position == i);
                }
                mISOAdapter.notifyDataSetChanged();
                if (checked)
                    cbOtherIso.setChecked(false);
                saveIso();
            }
        });
        cbOtherIso.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking "other" by hand saves nothing; only checking it clears the countries
                // and saves.
                if (isChecked) {
                    for (Iso iso : isoList) {
                        iso.setCheck(false);
                    }
                    mISOAdapter.notifyDataSetChanged();
                    saveIso();
                }
            }
        });
    }

    /**
     * iso_control by the guide's rule: the chosen country, then "all", or "all_" + the SIM country
     * when that is not the chosen one (e.g. "EG_all_SA").
     */
    private void saveIso() {
        // Stays empty when no country is checked; if several were checked the last one would win,
        // though the listeners keep at most one.
        String isoStr = "";
        for (Iso iso : isoList) {
            if (iso.isCheck())
                isoStr = iso.getIso();
        }
        SharePreferUtil.putString("guide_country_iso", isoStr);
        String sim = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
        // The SIM code is uppercased before a substring test. For example, the choice "EG" with
        // SIM "eg" gives "EG_all", and no choice with SIM "sa" gives "all_SA".
        String tail = TextUtils.isEmpty(sim) || isoStr.contains(sim.toUpperCase()) ? "all" : "all_" + sim.toUpperCase();
        String isoControl = TextUtils.isEmpty(isoStr) ? tail : isoStr + "_" + tail;
        SharePreferUtil.putString("iso_control", isoControl);
        CLog.i("ISO", "ISO -> " + isoControl);
        SnappyDBUtil.openNormalDB(SnappyDBUtil.DBN_CHANNEL);
        // The country channel list is rebuilt from the new iso_control and stored, and the News
        // tab is then told to rebuild its pages.
        SnappyDBUtil.initCountryChannelList(new ChannelTab().getInitCountryList(isoControl));
        EventBus.getDefault().post(new MessageEvent(Constants.REFRESH_CHANNEL));
    }
}
