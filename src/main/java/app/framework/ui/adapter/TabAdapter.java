/*
 * Backs a ViewPager with a caller-owned list of fragments, returning each by position and counting
 * pages by the list's size; FragmentPagerAdapter keeps visited fragments in the manager.
 */
package app.framework.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One page per fragment of the list (the main screen's tabs). The pages get setUserVisibleHint,
 * which BaseFragment reads to tell the shown page.
 */
public class TabAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;

    public TabAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // Kept without copying, so the pages follow whatever the caller's list holds.
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
