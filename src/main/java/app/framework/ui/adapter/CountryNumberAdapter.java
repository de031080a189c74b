/*
 * Binds country entries, each a country name and its dialing code, into rows of a multi-type list
 * that registers a single row type.
 */
package app.framework.ui.adapter;

import android.text.TextUtils;

import app.framework.bean.CountryNumberBean;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torletix.news.R;

import java.util.List;

/**
 * ----描述:国家码的适配器
 */
public class CountryNumberAdapter extends BaseMultiItemQuickAdapter<CountryNumberBean, BaseViewHolder> {

    public CountryNumberAdapter(List<CountryNumberBean> data) {
        super(data);
        addItemType(CountryNumberBean.TYPE_COUNTRY, R.layout.item_country_number);
    }

    @Override
    protected void convert(BaseViewHolder helper, CountryNumberBean countryNumberBean) {
        switch (helper.getItemViewType()) {
            case CountryNumberBean.TYPE_COUNTRY:
                // Each field is set only when non-empty, so an empty or null name or code leaves
                // that text view untouched.
                if (!TextUtils.isEmpty(countryNumberBean.getCountryName())) {
                    helper.setText(R.id.tv_pnumber_country, countryNumberBean.getCountryName());
                }
                if (!TextUtils.isEmpty(countryNumberBean.getCountryCode())) {
                    helper.setText(R.id.tv_pnumber_code, countryNumberBean.getCountryCode());
                }
                break;

            // Any view type other than the country type gets no binding here.
            default:
                break;
        }

    }
}
