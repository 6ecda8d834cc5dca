/*
 * Serves the pager a fixed list: getItem returns the fragment at a position and getCount the list
 * size, so positions run from 0 to size minus one.
 */
package co.talsarix.beijinglife.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages over the fragments of the list passed in, in its order.
 */
public class MianFragmentPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> mFragments;

    public MianFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.mFragments = fragments;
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
