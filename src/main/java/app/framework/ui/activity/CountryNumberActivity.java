/*
 * Builds the list of dialing codes from two parallel string arrays and shows each country's name
 * in the device's language. A tap stores the code under KEY_COUNTRY_CODE, posts it as
 * EVENT_COUNTRY_CODE so an open screen can take it at once, and then closes the picker.
 */
package app.framework.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.framework.bean.CountryNumberBean;
import app.framework.config.Constants;
import app.framework.entity.MessageEvent;
import app.framework.ui.adapter.CountryNumberAdapter;
import app.framework.utils.SharePreferUtil;
import app.framework.utils.UiUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torletix.news.R;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Picks the phone number's country code; the pick is stored and posted as EVENT_COUNTRY_CODE.
 */
public class CountryNumberActivity extends BaseActivity {

    @Override
    protected void onActivityCreated(Bundle savedInstanceState) {
        setContentView(R.layout.activity_country_number);
    }

    @Override
    protected void initView() {
        tvBaseBar.setText(R.string.country_number_title);
        String[] codes = UiUtil.getStringArray(R.array.country_number_code);
        String[] isos = UiUtil.getStringArray(R.array.country_number_iso);
        ArrayList<CountryNumberBean> list = new ArrayList<>();
        // Codes and ISO codes are paired by index, so country_number_iso needs at least as many
        // entries as country_number_code.
        for (int i = 0; i < codes.length; i++) {
            // A Locale with an empty language and only a region gives that region's name in the
            // default locale. For example, "EG" reads as Egypt on an English device.
            list.add(new CountryNumberBean(new Locale("", isos[i]).getDisplayCountry(), codes[i]));
        }
        final CountryNumberAdapter adapter = new CountryNumberAdapter(list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                // Stored before the event is posted, so a screen that reads the preference later
                // sees the same code as one that takes the event.
                String code = adapter.getItem(position).getCountryCode();
                SharePreferUtil.putString(Constants.KEY_COUNTRY_CODE, code);
                EventBus.getDefault().post(new MessageEvent(Constants.EVENT_COUNTRY_CODE, code));
                // Returns to the caller at once; the whole list is built in initView, so initData
                // has nothing to do.
                finish();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.rv_country_number);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
    }
}
