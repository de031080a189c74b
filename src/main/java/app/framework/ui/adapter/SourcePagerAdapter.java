/*
 * Passes its fragment list to TabAdapter and changes only how pages are identified.
 */
package app.framework.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * One SourceFragment page per source type.
 */
public class SourcePagerAdapter extends TabAdapter {

    public SourcePagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
        super(fm, fragmentList);
    }

    /**
     * Per fragment, so a new adapter over new fragments does not take up the old pages' fragments.
     */
    @Override
    public long getItemId(int position) {
        // Two adapters over the same fragment objects give the same ids.
        return System.identityHashCode(getItem(position));
    }
}
