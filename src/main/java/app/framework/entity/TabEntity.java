/*
 * Immutable tab description handed to the tab bar library. The library reads the title and the two
 * drawable resource ids to draw each tab as selected or unselected.
 */
package app.framework.entity;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * One tab of the main screen's tab bar: its title and its selected and unselected icons.
 */
public class TabEntity implements CustomTabEntity {
    private String mTitle;
    private int mSelectedIcon;
    private int mUnSelectedIcon;

    public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
        mTitle = title;
        mSelectedIcon = selectedIcon;
        mUnSelectedIcon = unSelectedIcon;
    }

    @Override
    public String getTabTitle() {
        return mTitle;
    }

    @Override
    public int getTabSelectedIcon() {
        return mSelectedIcon;
    }

    @Override
    public int getTabUnselectedIcon() {
        return mUnSelectedIcon;
    }
}
