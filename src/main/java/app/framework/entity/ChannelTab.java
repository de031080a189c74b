/*
 * Describes one news channel tab (display name, id, query mode and visibility) and builds the
 * default tab lists from string-array resources. Each builder pairs a names array with an ids
 * array by index and tags every tab with a query constant. getDefaultList puts the fixed, country
 * and normal lists together in that order. Equality and hashing look only at the id, so tabs with
 * the same id but different names match in sets and in list lookups.
 */
package app.framework.entity;

import app.framework.config.Constants;
import app.framework.utils.CLog;
import app.framework.utils.UiUtil;

import com.torletix.news.R;

import java.util.ArrayList;

public class ChannelTab {
    public String name = "";
    public String id = "";
    public String query_by ="";
    public boolean show = false;

    public ChannelTab(){

    }

    public ChannelTab(String name, String id, String queryBy, boolean show) {
        this.name = name;
        this.id = id;
        this.query_by = queryBy;
        this.show = show;
    }

    /**
     * Compares classes with getClass, not instanceof, so a subclass instance never equals a plain
     * ChannelTab. Two tabs whose ids are both null are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ChannelTab other = (ChannelTab) obj;
        return getId() == null ? other.getId() == null : getId().equals(other.getId());
    }

    @Override
    public int hashCode() {
        // Agrees with equals: it hashes only the id and gives 0 when the id is null.
        return getId() == null ? 0 : getId().hashCode();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public String getQuery_by() {
        return query_by;
    }

    public void setQuery_by(String query_by) {
        this.query_by = query_by;
    }
    
    /**
     * Passing list.size() as the index appends, so the order is fixed tabs, then country tabs
     * (hidden), then category tabs. If a builder throws NullPointerException, the exception is
     * logged and the partly filled list is returned. For example, a failure in the country builder
     * leaves only the fixed tabs.
     */
    public ArrayList getDefaultList() {
        ArrayList list = new ArrayList();
        try {

            list.addAll(list.size(), getDefaultFixedList());

            list.addAll(list.size(), getDefaultCountryList());


            list.addAll(list.size(), getDefaultNormalList());
        } catch (NullPointerException e) {
            CLog.e(e.toString());
        }
        return list;
    }




    /**
     * Builds one visible category tab per name. The ids array must be at least as long as the
     * names array, or indexing throws ArrayIndexOutOfBoundsException, which getDefaultList does
     * not catch.
     */
    public  ArrayList getDefaultNormalList() {
        String[] names=UiUtil.getStringArray(R.array.default_channel_names);
        String[] ids=UiUtil.getStringArray(R.array.default_channel_ids);
        ArrayList channels=new ArrayList();
        for (int i=0;i<names.length;i++){
            ChannelTab channelTab=new ChannelTab(names[i],ids[i], Constants.QUERY_BY_CATEGORY,true);
            channels.add(channelTab);
        }
        return channels;
    }

    /**
     * Uses the same country names and ids as getInitCountryList, but every tab starts hidden no
     * matter what the country code is.
     */
    public  ArrayList getDefaultCountryList() {
        String[] names=UiUtil.getStringArray(R.array.default_country_channel_names);
        String[] ids=UiUtil.getStringArray(R.array.default_country_channel_ids);
        ArrayList channels=new ArrayList();
        for (int i=0;i<names.length;i++){
            ChannelTab channelTab = new ChannelTab(names[i],ids[i], Constants.QUERY_BY_COUNTRY,false);
            channels.add(channelTab);
        }
        return channels;
    }

    /**
    * 第一次加载，根据当前的国家码，显示这个国家码下面的新闻。
    */
    public ArrayList getInitCountryList(String countryCodes) {
        String[] names = UiUtil.getStringArray(R.array.default_country_channel_names);
        String[] ids = UiUtil.getStringArray(R.array.default_country_channel_ids);
        String[] countryISOs = UiUtil.getStringArray(R.array.default_channel_country_iso);//这些国家的ISO码
        // A null countryCodes throws NullPointerException at the contains call on the first pass,
        // unless the names array is empty.
        ArrayList channels = new ArrayList();
        for (int i = 0; i < names.length; i++) {

            // This is a substring test, so countryCodes may carry several codes. For example,
            // "US,IN" shows the channels whose ISO entry is "US" or "IN". ISO codes are paired
            // with names by index.
            boolean isShow = countryCodes.contains(countryISOs[i]);
            ChannelTab channelTab = new ChannelTab(names[i], ids[i], Constants.QUERY_BY_COUNTRY, isShow);
            channels.add(channelTab);
        }
        return channels;
    }



    /**
     * Builds visible category tabs from the fixed arrays. getDefaultList places these ahead of all
     * other tabs.
     */
    public  ArrayList getDefaultFixedList() {
        String[] names = UiUtil.getStringArray(R.array.default_fixed_channel_names);
        String[] ids = UiUtil.getStringArray(R.array.default_fixed_channel_ids);
        ArrayList channels=new ArrayList();
        for (int i=0;i<names.length;i++){
            ChannelTab channelTab=new ChannelTab(names[i],ids[i], Constants.QUERY_BY_CATEGORY,true);
            channels.add(channelTab);
        }
        return channels;
    }

    @Override
    public String toString() {
        return "ChannelTab{" +
                "name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", query_by='" + query_by + '\'' +
                ", show=" + show +
                '}';
    }
}
