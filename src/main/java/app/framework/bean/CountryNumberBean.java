/*
 * Immutable picker row holding a country name and its calling code; every instance reports the
 * same item type, so the multi-item adapter uses one layout for all rows.
 */
package app.framework.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the country code picker: the country's name and its calling code.
 */
public class CountryNumberBean implements MultiItemEntity {
    /**
     * Returned by getItemType for every row, so the adapter needs a layout registered under this
     * value.
     */
    public static final int TYPE_COUNTRY = 1001;
    private String countryName;
    private String countryCode;

    public CountryNumberBean(String countryName, String countryCode) {
        this.countryName = countryName;
        this.countryCode = countryCode;
    }

    public String getCountryName() {
        return countryName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    @Override
    public int getItemType() {
        return TYPE_COUNTRY;
    }
}
