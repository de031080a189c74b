/*
 * Feeds a ViewPager its pages from a caller-built list of fragments, answering getCount and
 * getItem from that list. setFragments swaps the whole list: it removes the old fragments from the
 * FragmentManager, then calls notifyDataSetChanged so the pager rebuilds every page from the new
 * list.
 */
package app.framework.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import app.framework.utils.UiUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseFragmentAdapter extends FragmentPagerAdapter {

    List<Fragment> fragmentList = new ArrayList<>();

    private List<String> mTitles;

    public BaseFragmentAdapter(FragmentManager fragmentManager, List<Fragment> fragmentList) {
        super(fragmentManager);
        this.fragmentList = fragmentList;

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A null or empty title list gives an empty title for every page; otherwise the list needs
        // an entry at each page index.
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
    public void setFragments(FragmentManager fragmentManager, List<Fragment> fragmentList) {
        if (this.fragmentList != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (Fragment f : this.fragmentList) {
                ft.remove(f);
            }
            ft.commitAllowingStateLoss();
            // Running the removal at once means the old fragments are already detached when
            // notifyDataSetChanged makes the pager ask getItem for the new ones.
            fragmentManager.executePendingTransactions();
        }
        this.fragmentList = fragmentList;

        notifyDataSetChanged();
    }

}
