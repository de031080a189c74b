/*
 * Serves a ViewPager its pages from a caller-supplied fragment list with matching tab titles.
 * setFragments replaces titles and pages together: the old fragments are removed in a transaction
 * executed at once, then notifyDataSetChanged, combined with getItemPosition returning
 * POSITION_NONE, makes the pager recreate each page from the new list.
 */
package app.framework.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import app.framework.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends FragmentPagerAdapter {
    List<Fragment> fragmentList = new ArrayList<>();
    private List<String> mTitles;

    /**
     * This constructor keeps no titles, so getPageTitle gives an empty string until setFragments
     * supplies some.
     */
    public NewsAdapter(FragmentManager fragmentManager, List<Fragment> fragmentList) {
        super(fragmentManager);
        this.fragmentList = fragmentList;
    }

    public NewsAdapter(FragmentManager fragmentManager, List<Fragment> fragmentList, List<String> titles) {
        super(fragmentManager);
        this.fragmentList = fragmentList;
        this.mTitles = titles;

    }


    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are looked up by page index, so a non-empty list needs at least as many entries
        // as there are fragments.
        return UiUtil.isNullOrEmpty(mTitles) ? "" : mTitles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }

    /**
     * Every page counts as changed, so after setFragments the pager drops its old pages and asks
     * for the new ones.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * 提供更新adapter中viewpager的内容
     */
    public void setFragments(FragmentManager fragmentManager, List<Fragment> fragmentList, List<String> titles) {
        this.mTitles = titles;
        if (this.fragmentList != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment f : this.fragmentList) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            // Executing the removal before notifyDataSetChanged means none of the old fragments
            // are still attached when the new pages are requested.
            fragmentManager.executePendingTransactions();
        }
        this.fragmentList = fragmentList;

        notifyDataSetChanged();
    }
}
