/*
 * Serves a fixed list of fragments to a ViewPager by position; as a state adapter it may destroy
 * pages that leave the screen and keep only their saved state.
 */
package app.framework.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.framework.ui.fragment.BaseFragment;

import java.util.List;

/**
 * Pages of the news detail screen, one fragment per news item.
 */
public class NewsDetailStatePagerAdapter extends FragmentStatePagerAdapter {
    private List<BaseFragment> mFragments;

    public NewsDetailStatePagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
        super(fm);
        // The caller's list is kept, not copied, and the page count follows its size.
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
